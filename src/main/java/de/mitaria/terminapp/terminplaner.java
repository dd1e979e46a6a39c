/*
 * Builds and drives the planner window: a JavaFX form whose tab pane holds one calendar view for
 * the general calendar plus one per entry of the "Assignments" user setting. show initializes the
 * form once, then on every call rebuilds the tabs through displayCalendars, which loads the
 * CalendarView layout into each tab and collects each resulting calendarview1 into the
 * calendarviews list. Toolbar and menu handlers then loop over that list (today, current month,
 * week view, refresh) or open other windows. Key presses on the root pane are passed to utils. The
 * resumable subs pause with Sleep(0) so a layout load or a window raise can finish before their
 * next step.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4j.example.cssutils;

public class terminplaner {
    public static terminplaner mostCurrent = new terminplaner();
    public static BA ba = new anywheresoftware.b4j.objects.FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.terminplaner", null);
    static {
        ba.loadHtSubs(terminplaner.class);
        // SHELL and CREATE are raised only when the BA class name ends with ShellBA; otherwise the
        // static block only loads the subs.
        if (ba.getClass().getName().endsWith("ShellBA")) {

			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.terminplaner", ba);
			
        }
    }

	public static Class<?> getObject() {
		return terminplaner.class;
	}

	public static Common __c = null;
	public static anywheresoftware.b4j.objects.JFX _fx = null;
	public static anywheresoftware.b4j.objects.Form _planerform = null;
	public static anywheresoftware.b4j.objects.TabPaneWrapper _calendartabs = null;
	public static de.mitaria.terminapp.calendarview _calendarview1 = null;
	/**
	 * Holds the views in the same order as the tabs, so the tab at index i shows the view at index
	 * i; exportbutton2_action relies on this to find the selected tab's view.
	 */
	public static anywheresoftware.b4a.objects.collections.List _calendarviews = null;
	public static anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _switchkmbutton = null;
	public static anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _gotocurrentmonthbutton = null;
	public static cssutils _cssutils = null;
	public static de.mitaria.terminapp.main _main = null;
	public static de.mitaria.terminapp.database_old _database_old = null;
	public static de.mitaria.terminapp.customerselector _customerselector = null;
	public static de.mitaria.terminapp.licensecheck _licensecheck = null;
	public static de.mitaria.terminapp.databasev2 _databasev2 = null;
	public static de.mitaria.terminapp.ltdbutils _ltdbutils = null;
	public static de.mitaria.terminapp.home _home = null;
	public static de.mitaria.terminapp.serverconnector _serverconnector = null;
	public static de.mitaria.terminapp.newcustomer _newcustomer = null;
	public static de.mitaria.terminapp.userview _userview = null;
	public static de.mitaria.terminapp.utils _utils = null;
	public static de.mitaria.terminapp.addoreditassignment _addoreditassignment = null;
	public static de.mitaria.terminapp.addoreditmessage _addoreditmessage = null;
	public static de.mitaria.terminapp.bookingdeactivations _bookingdeactivations = null;
	public static de.mitaria.terminapp.bookingrequests _bookingrequests = null;
	public static de.mitaria.terminapp.bookingsettings _bookingsettings = null;
	public static de.mitaria.terminapp.customcontextmenu _customcontextmenu = null;
	public static de.mitaria.terminapp.dateutils _dateutils = null;
	public static de.mitaria.terminapp.editappointment _editappointment = null;
	public static de.mitaria.terminapp.importexport _importexport = null;
	public static de.mitaria.terminapp.loadingscreen _loadingscreen = null;
	public static de.mitaria.terminapp.newappointment _newappointment = null;
	public static de.mitaria.terminapp.newmessage _newmessage = null;
	public static de.mitaria.terminapp.passwordenter _passwordenter = null;
	public static de.mitaria.terminapp.settings _settings = null;
	public static de.mitaria.terminapp.singledayexport _singledayexport = null;
	public static httputils2service _httputils2service = null;
/**
 * Reads the form's root pane, so it must run after planerform is initialized; show is the only
 * caller shown here.
 */
public static String  _addkeypressedlistener() throws Exception{
anywheresoftware.b4j.agraham.reflection.Reflection _r = null;
_r = new anywheresoftware.b4j.agraham.reflection.Reflection();
_r.Target = (java.lang.Object)(_planerform.getRootPane().getObject());
// routes key presses on the root pane to keypressed_Event
_r.AddEventHandler(ba,"keypressed","javafx.scene.input.KeyEvent.KEY_PRESSED");
return "";
}
/**
 * Fired when one view has refreshed; every other view is then refreshed too. For example, with
 * three views where view 1 raises the event, views 0 and 2 call refresh(False) and view 1 is
 * skipped because it has already refreshed.
 */
public static String  _calendarview1_refreshed() throws Exception{
de.mitaria.terminapp.calendarview _caller = null;
de.mitaria.terminapp.calendarview _cv = null;
int _i = 0;
_caller = (de.mitaria.terminapp.calendarview)(Common.Sender(ba));
{
final int step2 = 1;
// An empty list gives a limit of -1, so the loop body never runs; the same holds for the other
// loops over calendarviews.
final int limit2 = (int) (_calendarviews.getSize()-1);
_i = (int) (0) ;
 for (;_i <= limit2 ;_i = _i + step2 ) {
_cv = (de.mitaria.terminapp.calendarview)(_calendarviews.Get(_i));
if (_caller.equals((Object)(_cv))==Common.False) {
_cv._refresh(Common.False);
 };
 }
};
return "";
}
/**
 * Starts the resumable sub, which returns to the caller at its first Sleep, so the tabs are still
 * being filled after this method returns.
 */
public static void  _displaycalendars() throws Exception{
ResumableSub_displayCalendars rsub = new ResumableSub_displayCalendars(null);
rsub.resume(ba, null);
}
/**
 * Follows this state path: 0 builds the general tab, 5 registers it and reads the assignments, 1
 * starts iterating over the keys, 6 checks the index, 3 and 8 build one assignment tab, 7 advances
 * the index, and 4 ends. For example, two assignments give three tabs and a calendarviews size of
 * 3.
 */
public static class ResumableSub_displayCalendars extends BA.ResumableSub {
public ResumableSub_displayCalendars(de.mitaria.terminapp.terminplaner parent) {
this.parent = parent;
}
de.mitaria.terminapp.terminplaner parent;
de.mitaria.terminapp.calendardata _cal = null;
anywheresoftware.b4a.objects.collections.Map _assignments = null;
String _assignmentid = "";
Object[] _assignmentdata = null;
BA.IterableList group11;
int index11;
int groupLen11;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
// Clearing both the list and the tabs keeps their indexes aligned when show or reload runs this
// again.
parent._calendarviews.Initialize();
parent._calendarviews.Clear();
parent._calendartabs.getTabs().Clear();
_cal = new de.mitaria.terminapp.calendardata();
// An empty id marks the general calendar, which gets the tab title "Allgemein" below.
_cal._initialize(ba,"");
parent._calendartabs.LoadLayout(ba,"CalendarView","Allgemein");
// let the freshly loaded layout settle before calendarview1 is used
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 5;
return;
case 5:
this.state = 1;
// After the layout loads, calendarview1 refers to the view that was just created, so it is
// captured into the list before the next LoadLayout replaces it.
parent._calendarview1._setcalendardata(_cal);
parent._calendarviews.Add((Object)(parent._calendarview1));
_assignments = new anywheresoftware.b4a.objects.collections.Map();
// Each key of the Assignments setting is an assignment id, and its value is an array whose element
// 0 is used as the tab title.
_assignments = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(parent._databasev2._getusersetting("Assignments"))));
if (true) break;

case 1:
this.state = 4;
group11 = _assignments.Keys();
index11 = 0;
groupLen11 = group11.getSize();
this.state = 6;
if (true) break;

case 3:
this.state = 7;
_assignmentdata = (Object[])(_assignments.Get((Object)(_assignmentid)));
_cal = new de.mitaria.terminapp.calendardata();
_cal._initialize(ba,_assignmentid);
parent._calendartabs.LoadLayout(ba,"CalendarView",BA.ObjectToString(_assignmentdata[(int) (0)]));
// let the freshly loaded layout settle before calendarview1 is used
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 8;
return;
case 8:
this.state = 7;
parent._calendarview1._setcalendardata(_cal);
parent._calendarviews.Add((Object)(parent._calendarview1));
if (true) break;

case 6:
this.state = 4;
// When index11 reaches groupLen11, the state stays 4 and the sub finishes; an empty map therefore
// leaves only the general tab.
if (index11 < groupLen11) {
this.state = 3;
_assignmentid = BA.ObjectToString(group11.Get(index11));}
if (true) break;

case 7:
this.state = 6;
index11++;
if (true) break;

case 4:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Passes False where importbutton_action passes True.
 */
public static String  _exportbutton_action() throws Exception{
_importexport._show(Common.False);
return "";
}
public static String  _exportbutton2_action() throws Exception{
de.mitaria.terminapp.calendarview _cv = null;
try {
// The selected tab index picks the view. With no selection the index is -1, Get throws, and the
// catch logs the error through main._log2 rather than passing it on.
_cv = (de.mitaria.terminapp.calendarview)(_calendarviews.Get(_calendartabs.getSelectedIndex()));
_singledayexport._show(_cv._selecteddate);
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_main._log2(BA.ObjectToString(Common.LastException(ba)));
 };
return "";
}
public static String  _gotocurrentday() throws Exception{
de.mitaria.terminapp.calendarview _cv = null;
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (_calendarviews.getSize()-1);
_i = (int) (0) ;
 for (;_i <= limit2 ;_i = _i + step2 ) {
_cv = (de.mitaria.terminapp.calendarview)(_calendarviews.Get(_i));
_cv._gotocurrentday();
 }
};
return "";
}
public static String  _gotocurrentmonth() throws Exception{
de.mitaria.terminapp.calendarview _cv = null;
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (_calendarviews.getSize()-1);
_i = (int) (0) ;
 for (;_i <= limit2 ;_i = _i + step2 ) {
_cv = (de.mitaria.terminapp.calendarview)(_calendarviews.Get(_i));
_cv._gotocurrentmonth();
 }
};
return "";
}
/**
 * Behaves the same as gotocurrentmonth, moving every view to the current month.
 */
public static String  _gotocurrentmonthbutton_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
de.mitaria.terminapp.calendarview _cv = null;
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (_calendarviews.getSize()-1);
_i = (int) (0) ;
 for (;_i <= limit2 ;_i = _i + step2 ) {
_cv = (de.mitaria.terminapp.calendarview)(_calendarviews.Get(_i));
_cv._gotocurrentmonth();
 }
};
return "";
}
public static String  _importbutton_action() throws Exception{
_importexport._show(Common.True);
return "";
}
public static String  _keypressed_event(anywheresoftware.b4j.objects.NodeWrapper.ConcreteEventWrapper _evtdata) throws Exception{
String _key = "";
anywheresoftware.b4j.object.JavaObject _ev = null;
_ev = new anywheresoftware.b4j.object.JavaObject();
_ev = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _evtdata.getObject()));
// getCode returns a JavaFX KeyCode, and its string form (for example ENTER) is what utils
// receives.
_key = BA.ObjectToString(_ev.RunMethod("getCode",(Object[])(Common.Null)));
_utils._handlekeypress(_key);
return "";
}
public static String  _newcustomerbutton_action() throws Exception{
_newcustomer._show(Common.True);
return "";
}
/**
 * The settings page index depends on the handler: basic gives 0, assignments 1, security 2 and
 * messages 3.
 */
public static String  _opensettingsassignments_action() throws Exception{
_settings._show((int) (1));
return "";
}
public static String  _opensettingsbasic_action() throws Exception{
_settings._show((int) (0));
return "";
}
public static String  _opensettingsbooking_action() throws Exception{
_bookingsettings._show();
return "";
}
public static String  _opensettingsbooking2_action() throws Exception{
_bookingdeactivations._show();
return "";
}
public static String  _opensettingsmessages_action() throws Exception{
_settings._show((int) (3));
return "";
}
public static String  _opensettingssecurity_action() throws Exception{
_settings._show((int) (2));
return "";
}
/**
 * Creates the wrapper objects that show and the other handlers use; until this runs, these fields
 * are null.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_planerform = new anywheresoftware.b4j.objects.Form();
_calendartabs = new anywheresoftware.b4j.objects.TabPaneWrapper();
_calendarview1 = new de.mitaria.terminapp.calendarview();
_calendarviews = new anywheresoftware.b4a.objects.collections.List();
_switchkmbutton = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_gotocurrentmonthbutton = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
return "";
}
public static String  _refreshcalendars() throws Exception{
de.mitaria.terminapp.calendarview _cv = null;
int _i = 0;
// The view list is only filled once the form has been shown, so a hidden or uninitialized form
// returns without refreshing anything.
if (_planerform.IsInitialized()==Common.False || _planerform.getShowing()==Common.False) { 
if (true) return "";
 };
{
final int step3 = 1;
final int limit3 = (int) (_calendarviews.getSize()-1);
_i = (int) (0) ;
 for (;_i <= limit3 ;_i = _i + step3 ) {
_cv = (de.mitaria.terminapp.calendarview)(_calendarviews.Get(_i));
_cv._refresh(Common.False);
 }
};
return "";
}
/**
 * Returns early when the form is hidden; the next show rebuilds the calendars anyway.
 */
public static String  _reload() throws Exception{
if (_planerform.IsInitialized()==Common.False || _planerform.getShowing()==Common.False) { 
if (true) return "";
 };
_calendartabs.getTabs().Clear();
_calendarviews.Clear();
_displaycalendars();
return "";
}
public static String  _show() throws Exception{
if (_planerform.IsInitialized()==Common.False) { 
// The form is initialized with a size of 1000 by 580 before the stylesheet, layout, title and icon
// are applied; all of this happens only on the first call.
_planerform.Initialize(ba,"Form",(double) (1000),(double) (580));
_planerform.getStylesheets().Add(Common.File.GetUri(Common.File.getDirAssets(),"green-style.css"));
_planerform.getRootPane().LoadLayout(ba,"TerminPlaner");
_planerform.setTitle("Terminplaner");
_planerform.setIcon((javafx.scene.image.Image)(_main._appicon.getObject()));
// the key listener stays with the form, so it is added once
_addkeypressedlistener();
 };
// Cursors are set on each call, including calls after the first initialization.
_switchkmbutton.setMouseCursor(_fx.Cursors.HAND);
_gotocurrentmonthbutton.setMouseCursor(_fx.Cursors.HAND);
_planerform.Show();
// Maximizing is done after Show so it applies to a window that is already open.
_utils._setmaximized(_planerform);
// Each call to show rebuilds the calendars.
_displaycalendars();
return "";
}
/**
 * Shows the home form if it is hidden, otherwise raises it; the work runs in the resumable sub
 * below.
 */
public static void  _showcustomermanager_action() throws Exception{
ResumableSub_ShowCustomerManager_Action rsub = new ResumableSub_ShowCustomerManager_Action(null);
rsub.resume(ba, null);
}
public static class ResumableSub_ShowCustomerManager_Action extends BA.ResumableSub {
public ResumableSub_ShowCustomerManager_Action(de.mitaria.terminapp.terminplaner parent) {
this.parent = parent;
}
de.mitaria.terminapp.terminplaner parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
if (true) break;

case 1:
this.state = 6;
// A hidden home form is shown through home._show, while a visible one is briefly pinned on top and
// then released.
if (parent._home._homeform.getShowing()==Common.False) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._home._show();
if (true) break;

case 5:
this.state = 6;
// briefly pin the window on top to bring it to the front
parent._home._homeform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
// The pause lets the always-on-top setting take effect before it is turned off again in state 7.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 7;
return;
case 7:
this.state = 6;
parent._home._homeform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 6:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Shows the planner through show when it is uninitialized or hidden; otherwise it raises the open
 * window without rebuilding the calendars.
 */
public static void  _showorbringtofront() throws Exception{
ResumableSub_ShowOrBringToFront rsub = new ResumableSub_ShowOrBringToFront(null);
rsub.resume(ba, null);
}
public static class ResumableSub_ShowOrBringToFront extends BA.ResumableSub {
public ResumableSub_ShowOrBringToFront(de.mitaria.terminapp.terminplaner parent) {
this.parent = parent;
}
de.mitaria.terminapp.terminplaner parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
if (true) break;

case 1:
this.state = 6;
// Unlike a direct call to show, a planner that is already showing keeps its tabs, and only the
// window is raised.
if (parent._planerform.IsInitialized()==Common.False || parent._planerform.getShowing()==Common.False) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_show();
 if (true) break;

case 5:
this.state = 6;
// briefly pin the window on top to bring it to the front
parent._planerform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 7;
return;
case 7:
this.state = 6;
parent._planerform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 6:
this.state = -1;
if (true) break;

            }
        }
    }
}
public static String  _showterminplaner_action() throws Exception{
return "";
}
/**
 * Switches every view, not only the selected tab, to the week view.
 */
public static String  _showweekview_action() throws Exception{
de.mitaria.terminapp.calendarview _cv = null;
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (_calendarviews.getSize()-1);
_i = (int) (0) ;
 for (;_i <= limit2 ;_i = _i + step2 ) {
_cv = (de.mitaria.terminapp.calendarview)(_calendarviews.Get(_i));
_cv._showweekview();
 }
};
return "";
}
/**
 * Clicking this button opens or raises the home window through ShowCustomerManager.
 */
public static String  _switchkmbutton_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_showcustomermanager_action();
return "";
}
}
