/*
 * Shows one day of a calendar as a scrollable grid: a fixed title bar with previous and next day
 * buttons above a scroll pane whose inner pane holds a header row of assignment columns and one
 * row per display hour, each cell filled with cards for that hour's appointments. _initialize must
 * run first to create the scroll pane and its inner pane; _designercreateview then supplies the
 * base pane, and _base_resize, the day buttons or _setselecteddate trigger _drawbase and _drawday.
 * Clicks on cards go to the owner through the callback and event name given at initialization.
 * Clicks and the context menu on hour cells store that cell's hour and open customer selection,
 * which leads into the new-appointment dialog and a refresh of the container.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Each instance owns its BA and handles the events named in the subs below.
 */
public class calendardayview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance: the sub table is loaded by reflection only once per class and then
     * assigned to each new BA.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the BA only on the first call per instance, so a later call just reruns the class
     * globals and resets the fields set in _class_globals. In shell mode _class_globals is invoked
     * by reflection; otherwise it is raised as an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.calendardayview", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", de.mitaria.terminapp.calendardayview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public JFX _fx = null;
public String _meventname = "";
public java.lang.Object _mcallback = null;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _mbase = null;
/**
 * Owning view: switched to its month view, refreshed after a new appointment is saved, and source
 * of the assignment id for that appointment.
 */
public de.mitaria.terminapp.calendarview _container = null;
/**
 * Calendar data queried per hour and column; an empty assignment id on it makes _drawday show
 * every assignment.
 */
public de.mitaria.terminapp.calendardata _cal = null;
/**
 * Ticks of the displayed day; hour rows are placed at this value plus whole hours, and the title,
 * week number and month name are derived from it.
 */
public long _seldate = 0L;
/**
 * Inclusive first and last hour shown; the 6 and 19 from _class_globals are replaced on every
 * _drawday by the user settings, with 8 and 19 as fallbacks.
 */
public int[] _displayhoursstartend = null;
public anywheresoftware.b4j.objects.ScrollPaneWrapper _basescrollview = null;
/**
 * Nodes of the appointment cards added by _drawday, walked by _appointmentview_mousepressed to
 * reset their borders.
 */
public anywheresoftware.b4a.objects.collections.List _appointmentviews = null;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _selectedview = null;
/**
 * Hour tick value copied from the clicked hour cell's tag and later used as the time of the
 * appointment built in ResumableSub_CustomerSelected.
 */
public long _newappointmenttime = 0L;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _toppanel = null;
public anywheresoftware.b4j.objects.ButtonWrapper _previousbutton = null;
public anywheresoftware.b4j.objects.LabelWrapper _titlelabel = null;
public anywheresoftware.b4j.objects.ButtonWrapper _nextbutton = null;
public b4j.example.cssutils _cssutils = null;
public de.mitaria.terminapp.main _main = null;
public de.mitaria.terminapp.database_old _database_old = null;
public de.mitaria.terminapp.customerselector _customerselector = null;
public de.mitaria.terminapp.licensecheck _licensecheck = null;
public de.mitaria.terminapp.databasev2 _databasev2 = null;
public de.mitaria.terminapp.ltdbutils _ltdbutils = null;
public de.mitaria.terminapp.home _home = null;
public de.mitaria.terminapp.serverconnector _serverconnector = null;
public de.mitaria.terminapp.newcustomer _newcustomer = null;
public de.mitaria.terminapp.userview _userview = null;
public de.mitaria.terminapp.utils _utils = null;
public de.mitaria.terminapp.addoreditassignment _addoreditassignment = null;
public de.mitaria.terminapp.addoreditmessage _addoreditmessage = null;
public de.mitaria.terminapp.bookingdeactivations _bookingdeactivations = null;
public de.mitaria.terminapp.bookingrequests _bookingrequests = null;
public de.mitaria.terminapp.bookingsettings _bookingsettings = null;
public de.mitaria.terminapp.customcontextmenu _customcontextmenu = null;
public de.mitaria.terminapp.dateutils _dateutils = null;
public de.mitaria.terminapp.editappointment _editappointment = null;
public de.mitaria.terminapp.importexport _importexport = null;
public de.mitaria.terminapp.loadingscreen _loadingscreen = null;
public de.mitaria.terminapp.newappointment _newappointment = null;
public de.mitaria.terminapp.newmessage _newmessage = null;
public de.mitaria.terminapp.passwordenter _passwordenter = null;
public de.mitaria.terminapp.settings _settings = null;
public de.mitaria.terminapp.singledayexport _singledayexport = null;
public de.mitaria.terminapp.terminplaner _terminplaner = null;
public de.mitaria.terminapp.httputils2service _httputils2service = null;
/**
 * Bound to the AppointmentView event name of the cards. The sender becomes _selectedview, and
 * after the borders change the callback receives _AppointmentClicked with the card's appointment
 * tag and true when the click count is above 1.
 */
public String  _appointmentview_mousepressed(NodeWrapper.MouseEventWrapper _event) throws Exception{
NodeWrapper.ConcreteNodeWrapper _pan = null;
_selectedview = (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) Common.Sender(ba));
// clear the highlight of all appointment views, then highlight the selected one
{
final anywheresoftware.b4a.BA.IterableList group7 = _appointmentviews;
final int groupLen7 = group7.getSize()
;int index7 = 0;
;
for (; index7 < groupLen7;index7++){
_pan = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) group7.Get(index7));
// A zero-width white border is the unselected look of every card.
_cssutils._setborder(_pan,(double) (0),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.White),(double) (0));
 }
};
// Only the sender keeps a 2-wide red border.
_cssutils._setborder((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _selectedview.getObject()),(double) (2),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.Red),(double) (0));
Common.CallSubNew3(ba,_mcallback,_meventname+"_AppointmentClicked",_selectedview.getTag(),_event.getClickCount()>1);
return "";
}
/**
 * Raised by both corner labels of the grid, which share the backToMonth event name.
 */
public String  _backtomonth_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception{
_container._showmonthview();
return "";
}
/**
 * Rebuilds the title bar and scroll pane size on every resize; the day grid is drawn only once the
 * calendar data has been initialized.
 */
public String  _base_resize(double _width,double _height) throws Exception{
_drawbase();
if (_cal.IsInitialized()) { 
_drawday();};
return "";
}
/**
 * Passes the new tick value to _SelectedDayChanged on the callback; only the day buttons call
 * this, not _setselecteddate.
 */
public String  _calldaychange() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_SelectedDayChanged",_seldate);
return "";
}
/**
 * Gives each field a fresh object so later code can test IsInitialized instead of null; the view
 * wrappers created here are still uninitialized.
 */
public String  _class_globals() throws Exception{
_fx = new JFX();
_meventname = "";
_mcallback = new Object();
_mbase = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_container = new de.mitaria.terminapp.calendarview();
_cal = new de.mitaria.terminapp.calendardata();
_seldate = 0L;
_displayhoursstartend = new int[]{6,19};
_basescrollview = new anywheresoftware.b4j.objects.ScrollPaneWrapper();
_appointmentviews = new anywheresoftware.b4a.objects.collections.List();
_selectedview = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_newappointmenttime = 0L;
_toppanel = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_previousbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_titlelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_nextbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
return "";
}
/**
 * Builds a card of _width by _height filled with _color and tagged with the appointment. A 40 dip
 * time label sits at the left, and the span from 48 dip to 4 dip before the right edge is split
 * into a bold title in the top half and the customer name in the bottom half. Example at scale 1:
 * width 200 gives text labels 200 - 48 - 4 = 148 wide.
 */
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _createappointmentview(de.mitaria.terminapp.databasev2._appointment _app,int _width,int _height,JFX.PaintWrapper _color) throws Exception{
anywheresoftware.b4j.objects.LabelWrapper _timelabel = null;
anywheresoftware.b4j.objects.LabelWrapper _titlelabel2 = null;
anywheresoftware.b4j.objects.LabelWrapper _customerlabel = null;
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _pan = null;
_pan = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
// The AppointmentView event name routes mouse presses to _appointmentview_mousepressed.
_pan.Initialize(ba,"AppointmentView");
_pan.SetLayoutAnimated((int) (0),(double) (0),(double) (0),(double) (_width),(double) (_height));
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _pan.getObject()),_color);
_pan.setTag(_app);
_timelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_timelabel.Initialize(ba,"");
_timelabel.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (13),true,false));
_timelabel.setAlignment("CENTER_LEFT");
_timelabel.setText(DateTime.Time(_app.Time));
_timelabel.setTextColor(_fx.Colors.White);
// The four border styles apply to top, right, bottom and left, so only the right edge shows a line
// between time and text.
_cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _timelabel.getObject()),"-fx-border-style","hidden solid hidden hidden");
_cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _timelabel.getObject()),"-fx-border-width","1");
_cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _timelabel.getObject()),"-fx-border-color","white");
// Inset 4 dip on every side, so the label height is the card height minus 8.
_pan.AddNode(_timelabel.getObject(),Common.DipToCurrent((int) (4)),Common.DipToCurrent((int) (4)),Common.DipToCurrent((int) (40)),_height-Common.DipToCurrent((int) (8)));
_titlelabel2 = new anywheresoftware.b4j.objects.LabelWrapper();
_titlelabel2.Initialize(ba,"");
_titlelabel2.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (11),true,false));
_titlelabel2.setAlignment("CENTER_LEFT");
_titlelabel2.setText(_app.Title);
_titlelabel2.setTextColor(_fx.Colors.White);
_pan.AddNode(_titlelabel2.getObject(),Common.DipToCurrent((int) (48)),Common.DipToCurrent((int) (1)),_pan.getWidth()-Common.DipToCurrent((int) (48))-Common.DipToCurrent((int) (4)),_height/(double)2);
_customerlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_customerlabel.Initialize(ba,"");
_customerlabel.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (10),false,false));
_customerlabel.setAlignment("CENTER_LEFT");
_customerlabel.setText(_app.CustomerName);
_customerlabel.setTextColor(_fx.Colors.White);
// Starts 2 dip above the middle so the two text lines sit close together.
_pan.AddNode(_customerlabel.getObject(),Common.DipToCurrent((int) (48)),_height/(double)2-Common.DipToCurrent((int) (2)),_pan.getWidth()-Common.DipToCurrent((int) (48))-Common.DipToCurrent((int) (4)),_height/(double)2);
return _pan;
}
/**
 * Receives the chosen customer and runs the resumable sub below, which returns to the caller at
 * its first wait.
 */
public void  _customerselected(de.mitaria.terminapp.databasev2._customer _cm) throws Exception{
ResumableSub_CustomerSelected rsub = new ResumableSub_CustomerSelected(this,_cm);
rsub.resume(ba, null);
}
/**
 * State 0 opens the new-appointment dialog for the customer, fills a fresh appointment with the
 * stored hour and the calendar's assignment and waits; state 1 receives the event result and
 * refreshes the container; state -1 ends the sub.
 */
public static class ResumableSub_CustomerSelected extends BA.ResumableSub {
public ResumableSub_CustomerSelected(de.mitaria.terminapp.calendardayview parent,de.mitaria.terminapp.databasev2._customer _cm) {
this.parent = parent;
this._cm = _cm;
}
de.mitaria.terminapp.calendardayview parent;
de.mitaria.terminapp.databasev2._customer _cm;
de.mitaria.terminapp.databasev2._appointment _app = null;
String _newid = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
parent._newappointment._show(_cm,true,parent);
_app = new de.mitaria.terminapp.databasev2._appointment();
_app.Initialize();
_app.Time = parent._newappointmenttime;
_app.AssignmentID = parent._container._calendar._assignmentid;
// The prepared appointment is copied into the dialog after it has been shown.
parent._newappointment._copyfrom(_app);
// wait until the new appointment dialog reports Appointment_Done
Common.WaitFor("appointment_done", ba, this, null);
this.state = 1;
return;
case 1:
this.state = -1;
// result holds the Appointment_Done arguments; index 0 is the new id.
_newid = (String) result[0];
// Refreshes the whole container so the new appointment appears.
parent._container._refresh(true);
continue;
default:
continue;
            }
        }
    }
}
/**
 * Body is empty; the event's argument reaches ResumableSub_CustomerSelected through WaitFor.
 */
public void  _appointment_done(String _newid) throws Exception{
}
/**
 * Needs _initialize to have run so _getbase2 finds the scroll pane's inner pane; both the base and
 * the inner pane get a light gray background.
 */
public String  _designercreateview(anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _base,anywheresoftware.b4j.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
_mbase = _base;
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _getbase().getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.RGB((int) (245),(int) (245),(int) (245))));
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _getbase2().getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.RGB((int) (245),(int) (245),(int) (245))));
return "";
}
/**
 * The title panel is created and its layout loaded only on the first call; later calls only resize
 * it and re-add the scroll pane below its 56 dip height, filling the rest of the base.
 */
public String  _drawbase() throws Exception{
if (_toppanel.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_toppanel.Initialize(ba,"");
_toppanel.LoadLayout(ba,"CalendarSubViewTitlePanel");
_getbase().AddNode(_toppanel.getObject(),0,0,_getbase().getPrefWidth(),Common.DipToCurrent((int) (56)));
_titlelabel.setText(DateTime.Date(_seldate));
_previousbutton.setText("Vorheriger Tag");
_nextbutton.setText("Nächster Tag");
 };
_toppanel.setPrefWidth(_getbase().getPrefWidth());
// Detaching first keeps a repeated call from adding the scroll pane twice.
if (_basescrollview.getParent().IsInitialized()) { 
_basescrollview.RemoveNodeFromParent();};
// The inner pane keeps the width set by _drawday, so a wide grid scrolls horizontally instead of
// being squeezed.
_basescrollview.setFitToWidth(anywheresoftware.b4a.keywords.Common.False);
_getbase().AddNode(_basescrollview.getObject(),0,Common.DipToCurrent((int) (56)),_getbase().getPrefWidth(),_getbase().getPrefHeight()-Common.DipToCurrent((int) (56)));
return "";
}
/**
 * Rebuilds the whole grid in the inner pane: a corner cell with the back-to-month labels, one
 * header per assignment column, then a row per display hour with a time label and one cell per
 * column holding that hour's cards. Column width and base row height come from the base size, rows
 * grow to fit their cards, and the inner pane is finally sized to the last row and the widest
 * header.
 */
public String  _drawday() throws Exception{
Map _users = null;
List _keys = null;
int _imax = 0;
float _paneprefwidth = 0f;
int _hourcount = 0;
float _panelheight = 0f;
float _y = 0f;
float _x = 0f;
float _maxx = 0f;
PaneWrapper.ConcretePaneWrapper _dayheaderpanel = null;
PaneWrapper.ConcretePaneWrapper _dayheaderbasepanel = null;
LabelWrapper _usernamelabel = null;
LabelWrapper _lblback = null;
LabelWrapper _lblmonth = null;
int _u = 0;
int _i = 0;
LabelWrapper _lblhour = null;
float _panelleft = 0f;
PaneWrapper.ConcretePaneWrapper[] _pan = null;
List _appointments = null;
de.mitaria.terminapp.databasev2._appointment _ap = null;
PaneWrapper.ConcretePaneWrapper _appview = null;
float _maxheight = 0f;
// Read on every redraw, so changed settings show on the next resize or day change.
_displayhoursstartend = new int[]{(int) (BA.ObjectToNumber(_databasev2._getusersettingdefault("DisplayHoursStart",8))),(int) (BA.ObjectToNumber(_databasev2._getusersettingdefault("DisplayHoursEnd",19)))};
_titlelabel.setText(DateTime.Date(_seldate)+" | KW "+BA.NumberToString(_getweekofyear(_seldate)));
_getbase2().RemoveAllNodes();
// The map's keys are assignment ids; each value is an array whose element 0 becomes the column
// title.
_users = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _databasev2._getusersetting("Assignments"));
_keys = new List();
_keys.Initialize();
// one column per assignment, or only the calendar's own assignment
if ((_cal._assignmentid).equals("")) { 
_imax = _users.getSize();
final anywheresoftware.b4a.BA.IterableList group20 = _users.Keys();
final int groupLen20 = group20.getSize()
;int index20 = 0;
;
for (; index20 < groupLen20;index20++){
_keys.Add(BA.ObjectToString(group20.Get(index20)));
 }
 }else {
_imax = (int) (1);
_keys.Add((Object)(_cal._assignmentid));
 };
// Columns share the width right of the 80 dip time column. Example: base width 880 and 4
// assignments give (880 - 80) / 4 = 200 each; a single column loses another 2, giving 798.
_paneprefwidth = (float) (((_getbase().getPrefWidth()-Common.DipToCurrent((int) (80)))/(double)_imax));
if (_imax==1) { 
_paneprefwidth = (float) (_paneprefwidth-Common.DipToCurrent((int) (2)));};
// Inclusive range: hours 8 to 19 make 12 rows.
_hourcount = _displayhoursstartend[(int) (1)]-_displayhoursstartend[(int) (0)]+1;
// Example: base height 708 with a 56 high title panel gives (708 - 56 - 52) / 12 = 50 per row, the
// 52 being the header row.
_panelheight = (float) ((_getbase().getPrefHeight()-_toppanel.getPrefHeight()-Common.DipToCurrent((int) (52)))/(double)_hourcount);
_y = (float) (0);
_maxx = (float) (0);
_dayheaderpanel = new PaneWrapper.ConcretePaneWrapper();
_dayheaderpanel.Initialize(ba,"");
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _dayheaderpanel.getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (-6962913))));
_getbase2().AddNode(_dayheaderpanel.getObject(),0,(double) (_y),Common.DipToCurrent((int) (80)),Common.DipToCurrent((int) (52)));
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _getbase2().getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.White));
// Headers start right of the time column; each advances x by its width minus 1 so neighbouring
// borders overlap, and _maxx ends at the right edge of the last header.
_x = (float) (Common.DipToCurrent((int) (80)));
{
final int step40 = 1;
final int limit40 = _imax;
_u = (int) (1) ;
for (;_u <= limit40 ;_u = _u + step40 ) {
_dayheaderbasepanel = new PaneWrapper.ConcretePaneWrapper();
_dayheaderbasepanel.Initialize(ba,"");
_dayheaderbasepanel.SetLayoutAnimated((int) (0),(double) (0),(double) (0),(double) (_paneprefwidth),Common.DipToCurrent((int) (52)));
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _dayheaderbasepanel.getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (-6962913))));
_cssutils._setborder((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _dayheaderbasepanel.getObject()),(double) (Common.DipToCurrent((int) (1))),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (-8412389))),(double) (0));
_usernamelabel = new LabelWrapper();
_usernamelabel.Initialize(ba,"");
_usernamelabel.setAlignment("CENTER");
_usernamelabel.setText(BA.ObjectToString(((Object[])_users.Get(_keys.Get(_u-1)))[(int) (0)]));
_usernamelabel.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (13),false,false));
_usernamelabel.setTextColor(_fx.Colors.White);
_dayheaderbasepanel.AddNode(_usernamelabel.getObject(),0,0,_dayheaderbasepanel.getPrefWidth(),_dayheaderbasepanel.getPrefHeight());
_getbase2().AddNode(_dayheaderbasepanel.getObject(),(double) (_x),(double) (_y),_dayheaderbasepanel.getPrefWidth()-Common.DipToCurrent((int) (1)),_dayheaderbasepanel.getPrefHeight()-Common.DipToCurrent((int) (1)));
_x = (float) (_x+_dayheaderbasepanel.getPrefWidth()-Common.DipToCurrent((int) (1)));
_maxx = (float) (Common.Max(_maxx,_x));
 }
};
_x = (float) (0);
// Rows start just below the header, overlapping it by 2 dip; this reads the last header panel, so
// at least one column must exist.
_y = (float) (_dayheaderbasepanel.getTop()+_dayheaderbasepanel.getPrefHeight()-Common.DipToCurrent((int) (2)));
_lblback = new LabelWrapper();
// Clicking either corner label calls _backtomonth_mouseclicked.
_lblback.Initialize(ba,"backToMonth");
_lblback.setFont(_fx.CreateMaterialIcons((double) (24)));
_lblback.setAlignment("CENTER");
_lblback.setText(BA.ObjectToString(Common.Chr((int) (0xe5c4))));
_lblback.setTextColor(_fx.Colors.White);
_lblback.setMouseCursor(_fx.Cursors.HAND);
_getbase2().AddNode(_lblback.getObject(),0,Common.DipToCurrent((int) (2)),Common.DipToCurrent((int) (80)),_dayheaderbasepanel.getPrefHeight()-Common.DipToCurrent((int) (20)));
_lblmonth = new LabelWrapper();
_lblmonth.Initialize(ba,"backToMonth");
_lblmonth.setFont(_fx.DefaultFont((double) (10)));
_lblmonth.setText(_dateutils._getmonthname(_seldate));
_lblmonth.setTextColor(_fx.Colors.White);
_lblmonth.setAlignment("CENTER");
_getbase2().AddNode(_lblmonth.getObject(),0,_dayheaderbasepanel.getPrefHeight()-Common.DipToCurrent((int) (24)),Common.DipToCurrent((int) (80)),Common.DipToCurrent((int) (20)));
{
final int step106 = 1;
final int limit106 = _displayhoursstartend[(int) (1)];
_i = _displayhoursstartend[(int) (0)] ;
// One row per display hour; x restarts at 0 and y moves down after each row.
for (;_i <= limit106 ;_i = _i + step106 ) {
_lblhour = new LabelWrapper();
_lblhour.Initialize(ba,"");
_lblhour.setAlignment("CENTER");
// _formathour pads single digits, so 8 shows as 08:00 Uhr.
_lblhour.setText(_formathour(BA.NumberToString(_i))+" Uhr");
_lblhour.setTextColor(_fx.Colors.White);
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _lblhour.getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (-6962913))));
_cssutils._setborder((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _lblhour.getObject()),(double) (Common.DipToCurrent((int) (1))),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (-8412389))),(double) (0));
_getbase2().AddNode(_lblhour.getObject(),(double) (_x),(double) (_y),Common.DipToCurrent((int) (80)),(double) (_panelheight));
_panelleft = (float) (_x+_lblhour.getPrefWidth());
// New cells for this row, one per column in _keys order.
_pan = new PaneWrapper.ConcretePaneWrapper[_imax];
{
final int limit113 = _pan.length;
for (int _h = 0;_h < limit113 ;_h++) {
_pan[_h] = new PaneWrapper.ConcretePaneWrapper();
}
};
for (PaneWrapper.ConcretePaneWrapper _hourpanel : _pan) {
// The HourPanel event name routes clicks to _hourpanel_mouseclicked and menu choices to
// _hourpanel_menuitemclick.
_hourpanel.Initialize(ba,"HourPanel");
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _hourpanel.getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.White));
_cssutils._setborder((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _hourpanel.getObject()),(double) (Common.DipToCurrent((int) (1))),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (-8412389))),(double) (0));
}
{
final int step165 = 1;
final int limit165 = (int) (_keys.getSize()-1);
_u = (int) (0) ;
for (;_u <= limit165 ;_u = _u + step165 ) {
// Appointments in the whole hour starting at this row's tick value, for this column's assignment.
_appointments = _getappointmentsinhour((long) (_seldate+_i*DateTime.TicksPerHour),BA.ObjectToString(_keys.Get(_u)));
if (_appointments.getSize()>0) { 
// Cards stack from a 4 dip top margin and each adds its height plus 4; two cards 42 high give 4 +
// 46 + 46 = 96.
_pan[_u].setPrefHeight((double) (Common.DipToCurrent((int) (4))));
final anywheresoftware.b4a.BA.IterableList group171 = _appointments;
final int groupLen171 = group171.getSize()
;int index171 = 0;
;
for (; index171 < groupLen171;index171++){
_ap = (de.mitaria.terminapp.databasev2._appointment)(group171.Get(index171));
// Cards are 9 dip narrower than the column and 8 dip shorter than a base row, coloured by their
// own assignment.
_appview = _createappointmentview(_ap,(int) (_paneprefwidth-Common.DipToCurrent((int) (9))),(int) (_panelheight-Common.DipToCurrent((int) (8))),_databasev2._getassignmentcolor(_ap.AssignmentID));
_pan[_u].AddNode(_appview.getObject(),Common.DipToCurrent((int) (4)),_pan[_u].getPrefHeight(),_appview.getPrefWidth(),_appview.getPrefHeight());
_pan[_u].setPrefHeight(_pan[_u].getPrefHeight()+_appview.getPrefHeight()+Common.DipToCurrent((int) (4)));
_appview.setTag((Object)(_ap));
_appointmentviews.Add((Object)(_appview.getObject()));
 }
 };
// A cell is never shorter than a base row, even when it holds no cards.
_pan[_u].setPrefHeight(Common.Max(_panelheight,_pan[_u].getPrefHeight()));
_getbase2().AddNode(_pan[_u].getObject(),(double) (_panelleft),(double) (_y),_paneprefwidth-Common.DipToCurrent((int) (1)),_pan[_u].getPrefHeight());
// The context menu has one entry, at index 0.
_customcontextmenu._addcontextmenutonode((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _pan[_u].getObject()),this,"HourPanel",Common.ArrayToList(new String[]{"Neuer Termin"}));
// The tag is the hour's tick value, read back as the new appointment time when the cell is
// clicked.
_pan[_u].setTag((Object)(_seldate+DateTime.TicksPerHour*_i));
// Cells advance by width minus 2 while drawn 1 narrower, so adjacent borders overlap.
_panelleft = (float) (_panelleft+_paneprefwidth-Common.DipToCurrent((int) (2)));
 }
};
// all panels of one hour row get the height of the tallest one
_maxheight = _getmaxheight(_pan);
for (PaneWrapper.ConcretePaneWrapper _hourpanel : _pan) {
_hourpanel.setPrefHeight((double) (_maxheight));
}
// The time label stretches to the row height as well.
_lblhour.setPrefHeight((double) (_maxheight));
_x = (float) (0);
// The next row starts 1 dip above this row's bottom edge so their borders coincide.
_y = (float) (_y+_maxheight-Common.DipToCurrent((int) (1)));
 }
};
// The inner pane's size sets the scroll range: total row height by the rightmost header edge.
_getbase2().setPrefHeight((double) (_y));
_getbase2().setPrefWidth((double) (_maxx));
return "";
}
/**
 * Pads only a one-character string; "8" gives "08:00" and "19" gives "19:00".
 */
public String  _formathour(String _sstring) throws Exception{
if (_sstring.length()==1) { 
return "0"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_sstring))+":00";
 }
return anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_sstring))+":00";
}
/**
 * Adds the panel's own left and top to the click, then each ancestor's offset until a view has no
 * initialized parent. Example: a click at (10, 5) in a panel at (300, 100) whose parent sits at
 * (0, 56) and has no parent of its own gives (310, 105) and then (310, 161).
 */
public int[]  _getabsolutepositionclick(int _x,int _y,anywheresoftware.b4a.objects.B4XViewWrapper _panel) throws Exception{
int[] _pos = null;
anywheresoftware.b4a.objects.B4XViewWrapper _xview = null;
_pos = new int[(int) (2)];
;
_pos[(int) (0)] = (int) (_x+_panel.getLeft());
_pos[(int) (1)] = (int) (_y+_panel.getTop());
_xview = _panel;
// add the offsets of all parents to get the absolute position
while (_xview.getParent().IsInitialized()) {
_xview = _xview.getParent();
_pos[(int) (0)] = (int) (_pos[(int) (0)]+_xview.getLeft());
_pos[(int) (1)] = (int) (_pos[(int) (1)]+_xview.getTop());
 }
;
return _pos;
}
/**
 * Cuts the time down to the full hour, so 8:37 queries 8:00 to 9:00, and returns what the calendar
 * data holds in that range for the given assignment.
 */
public anywheresoftware.b4a.objects.collections.List  _getappointmentsinhour(long _date,String _assignmentid) throws Exception{
long _dt1 = 0L;
long _dt2 = 0L;
_dt1 = _dateutils._setdateandtime(DateTime.GetYear(_date),DateTime.GetMonth(_date),DateTime.GetDayOfMonth(_date),DateTime.GetHour(_date),(int) (0),(int) (0));
_dt2 = (long) (_dt1+DateTime.TicksPerHour);
return _cal._getappointmentsinrange2(_dt1,_dt2,_assignmentid);
}
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _getbase() throws Exception{
return _mbase;
}
/**
 * The grid's drawing surface: the inner pane set on the scroll pane in _initialize.
 */
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _getbase2() throws Exception{
return (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) _basescrollview.getInnerNode().getObject());
}
/**
 * Expects a non-empty array: element 0 seeds the result and later cells replace it only when
 * strictly taller.
 */
public float  _getmaxheight(anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper[] _pan) throws Exception{
float _res = 0f;
int _i = 0;
_res = (float) (_pan[(int) (0)].getPrefHeight());
{
final int step359 = 1;
final int limit359 = (int) (_pan.length-1);
_i = (int) (1) ;
for (;_i <= limit359 ;_i = _i + step359 ) {
if (_pan[_i].getPrefHeight()>_res) { 
_res = (float) (_pan[_i].getPrefHeight());};
 }
};
return _res;
}
public int  _getweekofyear(long _dt) throws Exception{
int _week = 0;
// "w" formats the date as the week number
DateTime.setDateFormat("w");
// The formatted text is the week number, parsed as a number before the default format from main is
// restored.
_week = (int)(Double.parseDouble(DateTime.Date(_dt)));
DateTime.setDateFormat(_main._defaultdateformat);
return _week;
}
/**
 * Item 0, Neuer Termin, opens the customer selector with this view as the callback; the secondary
 * click that opened the menu has already stored _newappointmenttime.
 */
public String  _hourpanel_menuitemclick(int _index) throws Exception{
if (_index==0) { 
_customerselector._show(this,"");
 };
return "";
}
public String  _hourpanel_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception{
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _pan = null;
int[] _pos = null;
_pan = (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) Common.Sender(ba));
// A secondary click opens the context menu at the absolute position; a primary double click on the
// free cell (not on an appointment in it, which edits that one) goes straight to the customer
// selector. Both store the hour first.
if (_event.getSecondaryButtonPressed()) { 
_pos = _getabsolutepositionclick((int) (_event.getX()),(int) (_event.getY()),(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pan.getObject()));
_newappointmenttime = BA.ObjectToLongNumber(_pan.getTag());
_customcontextmenu._showcontextmenu((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _pan.getObject()),_pos[(int) (0)],_pos[(int) (1)]);
 }else {
if (_event.getClickCount()>1 && _event.getObject().getTarget()==_pan.getObject()) { 
_newappointmenttime = BA.ObjectToLongNumber(_pan.getTag());
_customerselector._show(this,"");
 };
 };
return "";
}
/**
 * Must run before any drawing: it sets up the BA and globals, stores the callback and event name,
 * and builds the scroll pane with an empty inner pane for _drawday to fill.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _innerpane = null;
_innerpane = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_meventname = _eventname;
_mcallback = _callback;
_basescrollview.Initialize(ba,"BaseScrollView");
_innerpane.Initialize(ba,"");
_basescrollview.setInnerNode((javafx.scene.layout.Pane)(_innerpane.getObject()));
_appointmentviews.Initialize();
return "";
}
public String  _nextbutton_click() throws Exception{
// Moves one calendar day forward, also over a daylight-saving change, redraws, then notifies the
// callback with the new date.
_seldate = DateTime.Add(_seldate,(int) (0),(int) (0),(int) (1));
_drawday();
_calldaychange();
return "";
}
/**
 * Same as _nextbutton_click, one calendar day back.
 */
public String  _previousbutton_click() throws Exception{
_seldate = DateTime.Add(_seldate,(int) (0),(int) (0),(int) (-1));
_drawday();
_calldaychange();
return "";
}
/**
 * Redraws for the given day without raising _SelectedDayChanged.
 */
public String  _setselecteddate(long _dt) throws Exception{
_seldate = _dt;
_drawday();
return "";
}
/**
 * Stores the sender for later Sender lookups and returns SubNotFound, so no sub is dispatched by
 * name here.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
