/*
 * Draws a scrollable week grid of appointments inside a JavaFX pane: a title bar with previous and
 * next buttons, a header row with one column per day, and one row per hour whose cells stack the
 * appointments that start in that hour. The owner must call _initialize before
 * _designercreateview, because the inner pane of the scroll view that _getbase2 returns is created
 * in _initialize. _setselectedweek or the two buttons set _selweek to a Monday and call _drawweek,
 * which reads the day and hour range from user settings and rebuilds the whole grid. Clicks reach
 * the owner through _mcallback as <eventname>_AppointmentClicked and
 * <eventname>_SelectedWeekChanged. Right-clicking a cell stores its start time, and
 * _customerselected then uses that time in ResumableSub_CustomerSelected to prefill the
 * new-appointment form.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class calendarweekview extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Two-step state machine behind _customerselected. State 0 opens the new-appointment form for
	 * the chosen customer, prefills it with the stored cell time and the calendar's assignment,
	 * and then suspends. State 1 runs when appointment_done arrives and refreshes the container.
	 * State -1 ends the sub.
	 */
	public static class ResumableSub_CustomerSelected extends BA.ResumableSub {

		public ResumableSub_CustomerSelected(de.mitaria.terminapp.calendarweekview parent,
				databasev2._customer _cm) {
			this.parent = parent;
			this._cm = _cm;
		}

		de.mitaria.terminapp.calendarweekview parent;
		databasev2._customer _cm;
		/**
		 * Created in state 0 and copied into the form. The form therefore starts with
		 * _newappointmenttime, which _hourpanel_mouseclicked set from the right-clicked cell.
		 */
		databasev2._appointment _app = null;
		String _newid = "";

		@Override
		public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception {

			// Loops so that a case which only sets state and breaks falls through to the next case
			// within one resume call. Returning leaves the state stored for the next resume.
			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					state = -1;
					// The form is shown before the appointment is built and copied in. This order
					// keeps _copyfrom working on a form that has been given this view as its
					// parent.
					parent._newappointment._show(_cm, anywheresoftware.b4a.keywords.Common.True, parent);
					_app = new databasev2._appointment();
					_app.Initialize();
					// Holds whatever cell was right-clicked last. If no cell has been
					// right-clicked yet, this is the 0 set in _class_globals.
					_app.Time = parent._newappointmenttime;
					_app.AssignmentID = parent._container._calendar._assignmentid;
					parent._newappointment._copyfrom(_app);
					// continues in state 1 once appointment_done is raised
					anywheresoftware.b4a.keywords.Common.WaitFor("appointment_done", ba, this, null);
					// The state is set to 1 only after WaitFor is registered. The next resume of
					// this object therefore continues with the result of the event.
					this.state = 1;
					return;
				case 1:
					this.state = -1;
					// result holds the event arguments, and the first one is the id string passed
					// with appointment_done.
					_newid = (String) result[0];
					// Reloads the container so the new appointment appears in the grid.
					parent._container._refresh(anywheresoftware.b4a.keywords.Common.True);
					 // Leaves the switch with state -1, so the next pass of the loop returns.
					 if (true) break;

				}
			}
		}
	}

	/**
	 * Method table shared by every instance. It is loaded once for the class in innerInitialize
	 * and then attached to each new BA.
	 */
	public static HashMap<String, Method> htSubs;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public anywheresoftware.b4j.objects.JFX _fx = null;
	/**
	 * Prefix for the callback sub names, such as <prefix>_AppointmentClicked and
	 * <prefix>_SelectedWeekChanged.
	 */
	public String _meventname = "";
	public Object _mcallback = null;
	/**
	 * Outer pane supplied by the designer. The top panel and the scroll view are placed on it.
	 */
	public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _mbase = null;
	public de.mitaria.terminapp.calendarview _container = null;
	public anywheresoftware.b4j.objects.ScrollPaneWrapper _basescrollview = null;
	public de.mitaria.terminapp.calendardata _cal = null;
	/**
	 * Ticks of the displayed week's first day. _setselectedweek normalises this value to a Monday,
	 * and the buttons move it in steps of seven days.
	 */
	public long _selweek = 0L;
	/**
	 * Inclusive day offsets from _selweek. _drawweek always starts at 0, and the same offsets
	 * index the hourpanel array and the rotated day-name list.
	 */
	public int[] _displaydaysstartend = null;
	/**
	 * Inclusive first and last hour of the grid. For example, {8, 19} gives 12 rows.
	 */
	public int[] _displayhoursstartend = null;
	/**
	 * Raw JavaFX nodes of the appointment views from the last _drawweek. They are cleared on each
	 * redraw and used to reset the selection borders.
	 */
	public anywheresoftware.b4a.objects.collections.List _appointmentviews = null;
	public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _selectedview = null;
	public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _toppanel = null;
	public anywheresoftware.b4j.objects.ButtonWrapper _previousbutton = null;
	public anywheresoftware.b4j.objects.LabelWrapper _titlelabel = null;
	public anywheresoftware.b4j.objects.ButtonWrapper _nextbutton = null;
	/**
	 * Start time of the last right-clicked hour cell, read when the new appointment is built.
	 */
	public long _newappointmenttime = 0L;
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
	 * Sets up the BA for this instance only on the first call. Then it always runs _class_globals,
	 * either by reflection in shell mode or as an event, which resets every field to its default.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new anywheresoftware.b4j.objects.FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.calendarweekview", this);
			// The method table is built only once per class and then reused by later instances.
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
			
		}
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", de.mitaria.terminapp.calendarweekview.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

/**
 * Handles a press on a pane created in _createappointmentview with the event name
 * "AppointmentView". Sender is that pane, and its tag is the appointment.
 */
public String  _appointmentview_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _pv = null;
_selectedview = (anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper(), (javafx.scene.layout.Pane)(anywheresoftware.b4a.keywords.Common.Sender(ba))));
_pv = new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper();
// clear the highlight of all appointment views, then mark the clicked one
{
final anywheresoftware.b4a.BA.IterableList group7 = _appointmentviews;
final int groupLen7 = group7.getSize()
;int index7 = 0;
;
for (; index7 < groupLen7;index7++){
_pv = (anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(group7.Get(index7))));
// Sets the border width to 0 on every view so that only one view stays highlighted.
_cssutils._setborder(_pv,(double) (0),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.White))),(double) (0));
 }
};
_cssutils._setborder((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_selectedview.getObject()))),(double) (2),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.Red))),(double) (0));
// Passes the appointment object from the tag to the owner.
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_AppointmentClicked",_selectedview.getTag());
return "";
}
/**
 * The frame is laid out again on every resize. The week is redrawn only once _cal has been
 * initialized, so a resize before data is loaded only resizes the title bar and the scroll view.
 */
public String  _base_resize(double _width,double _height) throws Exception{
_drawbase();
if (_cal.IsInitialized()) { 
_drawweek();
 };
return "";
}
public String  _callweekchange() throws Exception{
// The week start is passed as ticks. Only the two buttons raise this event. _setselectedweek does
// not.
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_SelectedWeekChanged",(Object)(_selweek));
return "";
}
/**
 * Default values that _initialize and _drawweek overwrite. The day range 0..6 and hour range 6..19
 * apply only until settings are read.
 */
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_meventname = "";
_mcallback = new Object();
_mbase = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_container = new de.mitaria.terminapp.calendarview();
_basescrollview = new anywheresoftware.b4j.objects.ScrollPaneWrapper();
_cal = new de.mitaria.terminapp.calendardata();
_selweek = 0L;
_displaydaysstartend = new int[(int) (2)];
;
_displaydaysstartend[(int) (0)] = (int) (0);
_displaydaysstartend[(int) (1)] = (int) (6);
_displayhoursstartend = new int[(int) (2)];
;
_displayhoursstartend[(int) (0)] = (int) (6);
_displayhoursstartend[(int) (1)] = (int) (19);
_appointmentviews = new anywheresoftware.b4a.objects.collections.List();
_selectedview = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_toppanel = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_previousbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_titlelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_nextbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_newappointmenttime = 0L;
return "";
}
public Object  _copyobject(Object _obj) throws Exception{
anywheresoftware.b4a.randomaccessfile.B4XSerializator _fastserial = null;
// deep copy through serialization
_fastserial = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
// Used on the shared list of day names, so that the rotation in _drawweek does not reorder the
// source list.
return _fastserial.ConvertBytesToObject(_fastserial.ConvertObjectToBytes(_obj));
}
/**
 * Builds a card for one appointment: a fixed 40 dip wide time label at (4, 4), with the title at x
 * 48 and the customer name at y 20 to its right. Both text labels get the card width minus 52 dip.
 * For example, a 160 dip column gives a 152 dip card and 100 dip text labels.
 */
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _createappointmentview(databasev2._appointment _a,int _width,anywheresoftware.b4j.objects.JFX.PaintWrapper _assignmentcolor) throws Exception{
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _appointmentbase = null;
anywheresoftware.b4j.objects.LabelWrapper _lb_time = null;
anywheresoftware.b4j.objects.LabelWrapper _lb_title = null;
anywheresoftware.b4j.objects.LabelWrapper _lb_customer = null;
_appointmentbase = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_lb_time = new anywheresoftware.b4j.objects.LabelWrapper();
_lb_title = new anywheresoftware.b4j.objects.LabelWrapper();
_lb_customer = new anywheresoftware.b4j.objects.LabelWrapper();
// The event name "AppointmentView" routes clicks to _appointmentview_mousepressed.
_appointmentbase.Initialize(ba,"AppointmentView");
_appointmentbase.SetLayoutAnimated((int) (0),(double) (0),(double) (0),(double) (_width),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_appointmentbase.getObject()))),_assignmentcolor);
// The tag carries the appointment, which the mouse handler returns to the owner.
_appointmentbase.setTag((Object)(_a));
_lb_time.Initialize(ba,"");
_lb_time.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (13),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
_lb_time.setAlignment("CENTER_LEFT");
_lb_time.setText(anywheresoftware.b4a.keywords.Common.DateTime.Time(_a.Time));
_lb_time.setTextColor(_fx.Colors.White);
// The CSS border-style order is top, right, bottom, left. Only the right edge is drawn, which
// separates the time from the text.
_cssutils._setstyleproperty((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_lb_time.getObject()))),"-fx-border-style","hidden solid hidden hidden");
_cssutils._setstyleproperty((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_lb_time.getObject()))),"-fx-border-width","1");
_cssutils._setstyleproperty((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_lb_time.getObject()))),"-fx-border-color","white");
_appointmentbase.AddNode((javafx.scene.Node)(_lb_time.getObject()),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))));
_lb_title.Initialize(ba,"");
_lb_title.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (13),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
_lb_title.setAlignment("CENTER_LEFT");
_lb_title.setText(_a.Title);
_lb_title.setTextColor(_fx.Colors.White);
// The width is derived from getWidth, which SetLayoutAnimated fixed above, so the label ends 4 dip
// before the card edge.
_appointmentbase.AddNode((javafx.scene.Node)(_lb_title.getObject()),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))),(double) (_appointmentbase.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48))-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16))));
_lb_customer.Initialize(ba,"");
_lb_customer.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (11),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False));
_lb_customer.setAlignment("CENTER_LEFT");
_lb_customer.setText(_a.CustomerName);
_lb_customer.setTextColor(_fx.Colors.White);
_appointmentbase.AddNode((javafx.scene.Node)(_lb_customer.getObject()),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),(double) (_appointmentbase.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48))-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16))));
return _appointmentbase;
}
/**
 * Starts the resumable sub. It runs synchronously up to the WaitFor, then returns, and finishes
 * when appointment_done is raised.
 */
public void  _customerselected(databasev2._customer _cm) throws Exception{
ResumableSub_CustomerSelected rsub = new ResumableSub_CustomerSelected(this,_cm);
rsub.resume(ba, null);
}
/**
 * Body is empty. The appointment_done event resumes ResumableSub_CustomerSelected at state 1 and
 * passes the id in result[0].
 */
public void  _appointment_done(String _newid) throws Exception{
}
/**
 * The outer pane and the scroll view's inner pane get the same background colour. This call needs
 * _initialize to have run first, because _getbase2 reads the scroll view's inner node.
 */
public String  _designercreateview(anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _base,anywheresoftware.b4j.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
_mbase = _base;
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_getbase().getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.RGB((int) (245),(int) (245),(int) (245))))));
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_getbase2().getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.RGB((int) (245),(int) (245),(int) (245))))));
return "";
}
/**
 * Lays out the frame: a 56 dip title panel at the top and the scroll view filling the rest. It can
 * run again on each resize.
 */
public String  _drawbase() throws Exception{
// The title layout is loaded only once. The label and buttons come from that layout, which is why
// their texts are set only after it loads.
if (_toppanel.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_toppanel.Initialize(ba,"");
_toppanel.LoadLayout(ba,"CalendarSubViewTitlePanel");
_getbase().AddNode((javafx.scene.Node)(_toppanel.getObject()),(double) (0),(double) (0),_getbase().getPrefWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (56)));
_titlelabel.setText("Kalenderwoche "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_getweekofyear(_selweek)))+" / "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_selweek+3*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay))));
_previousbutton.setText("Vorherige Woche");
_nextbutton.setText("N\u00e4chste Woche");
 };
_toppanel.setPrefWidth(_getbase().getPrefWidth());
// If the scroll view is already on a parent, it is detached first. Re-adding it with the new size
// then does not try to attach it twice.
if (_basescrollview.getParent().IsInitialized()) { 
_basescrollview.RemoveNodeFromParent();
 };
_basescrollview.setFitToWidth(anywheresoftware.b4a.keywords.Common.True);
// Placed at y 56, directly under the title panel. Its height is the base height minus that 56.
_getbase().AddNode((javafx.scene.Node)(_basescrollview.getObject()),(double) (0),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (56))),_getbase().getPrefWidth(),_getbase().getPrefHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (56)));
return "";
}
/**
 * Rebuilds the whole grid on the scroll view's inner pane. It draws a header row, then for each
 * hour a label and one cell per day. The cells in a row are stretched to the tallest cell, and the
 * inner pane's height is set to the total so the view can scroll.
 */
public String  _drawweek() throws Exception{
int _daywidth = 0;
int _hourheight = 0;
int _daycount = 0;
int _hourcount = 0;
int _columnleft = 0;
int _rowtop = 0;
int _row = 0;
int _column = 0;
anywheresoftware.b4a.objects.collections.List _dayname = null;
String _firstday = "";
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _pv = null;
anywheresoftware.b4j.objects.LabelWrapper _lb_date = null;
anywheresoftware.b4j.objects.LabelWrapper _lb_day = null;
anywheresoftware.b4j.objects.LabelWrapper _lb_hour = null;
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper[] _hourpanel = null;
int _day = 0;
anywheresoftware.b4a.objects.collections.List _hourlist = null;
databasev2._appointment _a = null;
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _newpv = null;
int _maxheight = 0;
// The settings are read on every draw, so changes take effect at the next redraw. With the default
// of 5 days, the range is {0, 4}. With 7 days, it is {0, 6}.
_displaydaysstartend = new int[]{0,(int) ((double)(BA.ObjectToNumber(_databasev2._getusersettingdefault("WeekViewDaysInWeek",(Object)(5))))-1)};
// With the defaults of 8 and 19, the grid shows 12 hour rows from 08:00 to 19:00.
_displayhoursstartend = new int[]{(int) (BA.ObjectToNumber(_databasev2._getusersettingdefault("DisplayHoursStart",(Object)(8)))),(int) (BA.ObjectToNumber(_databasev2._getusersettingdefault("DisplayHoursEnd",(Object)(19))))};
// The old nodes are removed here, and _appointmentviews is cleared below. Together these keep the
// selection list in step with the visible views.
_getbase2().RemoveAllNodes();
// A week belongs to the year of its Thursday, so week 1 can start in December.
_titlelabel.setText("Kalenderwoche "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_getweekofyear(_selweek)))+" / "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_selweek+3*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay))));
_daywidth = 0;
_hourheight = 0;
_daycount = 0;
// The ranges are inclusive. For {0, 4}, this gives 5 columns.
_daycount = (int) (_displaydaysstartend[(int) (1)]-_displaydaysstartend[(int) (0)]+1);
_hourcount = 0;
_hourcount = (int) (_displayhoursstartend[(int) (1)]-_displayhoursstartend[(int) (0)]+1);
// The 80 dip hour-label column is subtracted first. For example, a width of 880 with 5 days gives
// (880 − 80) / 5 = 160 per day.
_daywidth = (int) ((_getbase().getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)))/(double)_daycount);
// Spreads the space left after the title panel, an 18 dip margin and the 52 dip header over the
// hours, with a floor of 52. For example, (800 − 56 − 18 − 52) / 12 = 56.1, which becomes 56. A
// small window gives 52.
_hourheight = (int) (anywheresoftware.b4a.keywords.Common.Max((_getbase().getPrefHeight()-_toppanel.getPrefHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (18))-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (52)))/(double)_hourcount,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (52))));
_columnleft = 0;
_rowtop = 0;
_row = 0;
_column = 0;
_appointmentviews.Clear();
_dayname = new anywheresoftware.b4a.objects.collections.List();
// Copying is needed because the list is rotated in place on the next lines.
_dayname = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_copyobject(_dateutils._getdaysnames().getObject()))));
// move the first day name to the end so the columns start on Monday
_firstday = BA.ObjectToString(_dayname.Get((int) (0)));
_dayname.RemoveAt((int) (0));
_dayname.Add((Object)(_firstday));
_row = (int) (0);
_rowtop = (int) (0);
_column = (int) (0);
// Day columns start after the 80 dip hour column. The corner panel added below fills that space in
// the header row.
_columnleft = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80));
_pv = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_pv.Initialize(ba,"");
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pv.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.From32Bit((int) (0xff95c11f))))));
// Empty corner cell above the hour labels, 80 by 52 dip.
_getbase2().AddNode((javafx.scene.Node)(_pv.getObject()),(double) (0),(double) (_rowtop),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (52))));
// header row: one panel per displayed day with date and day name
{
final int step36 = 1;
// Column indexes are day offsets from _selweek. They pick both the date and the name in the
// rotated list.
final int limit36 = _displaydaysstartend[(int) (1)];
_column = _displaydaysstartend[(int) (0)] ;
for (;_column <= limit36 ;_column = _column + step36 ) {
_pv = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_pv.Initialize(ba,"");
_pv.SetLayoutAnimated((int) (0),(double) (0),(double) (0),(double) (_daywidth),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (52)));
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pv.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.From32Bit((int) (0xff95c11f))))));
_cssutils._setborder((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pv.getObject()))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.From32Bit((int) (0xff7fa31b))))),(double) (0));
_lb_date = new anywheresoftware.b4j.objects.LabelWrapper();
_lb_date.Initialize(ba,"");
_lb_date.setAlignment("CENTER");
// Adds whole days in ticks. Column 2 shows the date two days after _selweek.
_lb_date.setText(anywheresoftware.b4a.keywords.Common.DateTime.Date(_selweek+anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay*_column));
_lb_date.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (13),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False));
_lb_date.setTextColor(_fx.Colors.White);
_pv.AddNode((javafx.scene.Node)(_lb_date.getObject()),(double) (0),(double) (0),_pv.getPrefWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)));
_lb_day = new anywheresoftware.b4j.objects.LabelWrapper();
_lb_day.Initialize(ba,"");
_lb_day.setAlignment("CENTER");
_lb_day.setText(BA.ObjectToString(_dayname.Get(_column)));
_lb_day.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (17),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
_lb_day.setTextColor(_fx.Colors.White);
_pv.AddNode((javafx.scene.Node)(_lb_day.getObject()),(double) (0),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),_pv.getPrefWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (28)));
_getbase2().AddNode((javafx.scene.Node)(_pv.getObject()),(double) (_columnleft),(double) (_rowtop),_pv.getPrefWidth(),_pv.getPrefHeight());
// Each header panel's preferred width is the _daywidth given by SetLayoutAnimated, so columns sit
// side by side.
_columnleft = (int) (_columnleft+_pv.getPrefWidth());
 }
};
_columnleft = (int) (0);
// pv is the last header panel, at top 0 and 52 dip high. The first hour row therefore starts at y
// 52.
_rowtop = (int) (_rowtop+_pv.getTop()+_pv.getPrefHeight());
// one row per hour: hour label followed by a panel per day holding that hour's appointments
{
final int step62 = 1;
final int limit62 = _displayhoursstartend[(int) (1)];
_row = _displayhoursstartend[(int) (0)] ;
for (;_row <= limit62 ;_row = _row + step62 ) {
_lb_hour = new anywheresoftware.b4j.objects.LabelWrapper();
_lb_hour.Initialize(ba,"");
_lb_hour.setAlignment("CENTER");
// The hour number is padded by _formathour. For example, 8 becomes "08:00 Uhr".
_lb_hour.setText(_formathour(BA.NumberToString(_row))+" Uhr");
_lb_hour.setTextColor(_fx.Colors.White);
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_lb_hour.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.From32Bit((int) (0xff95c11f))))));
_cssutils._setborder((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_lb_hour.getObject()))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.From32Bit((int) (0xff7fa31b))))),(double) (0));
_getbase2().AddNode((javafx.scene.Node)(_lb_hour.getObject()),(double) (_columnleft),(double) (_rowtop),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))),(double) (_hourheight));
_columnleft = (int) (_columnleft+_lb_hour.getPrefWidth());
// A new set of cells is created for every row. The array index equals the day offset, which holds
// because the day range always starts at 0.
_hourpanel = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper[_daycount];
{
int d0 = _hourpanel.length;
for (int i0 = 0;i0 < d0;i0++) {
_hourpanel[i0] = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
}
}
;
{
final anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper[] group73 = _hourpanel;
final int groupLen73 = group73.length
;

for (int index73 = 0;index73 < groupLen73;index73++){
_pv = group73[index73];
// The event name "HourPanel" routes clicks to _hourpanel_mouseclicked and menu choices to
// _hourpanel_menuitemclick.
_pv.Initialize(ba,"HourPanel");
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pv.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.White))));
_cssutils._setborder((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pv.getObject()))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(_fx.Colors.From32Bit((int) (0xff7fa31b))))),(double) (0));
 }
};
{
final int step84 = 1;
final int limit84 = _displaydaysstartend[(int) (1)];
_day = _displaydaysstartend[(int) (0)] ;
for (;_day <= limit84 ;_day = _day + step84 ) {
_hourlist = new anywheresoftware.b4a.objects.collections.List();
// Start of this cell: the week start plus _day days plus _row hours. For example, day 1, row 9 is
// Tuesday 09:00 when _selweek is a Monday.
_hourlist = _getappointmentsinhour(_selweek+anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay*_day+_row*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour);
if (_hourlist.getSize()>0) { 
// Starts the stack with 4 dip of top padding. A cell without appointments skips this, and the Max
// below sets its height.
_hourpanel[_day].setPrefHeight((double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))));
{
final anywheresoftware.b4a.BA.IterableList group88 = _hourlist;
final int groupLen88 = group88.getSize()
;int index88 = 0;
;
for (; index88 < groupLen88;index88++){
_a = (databasev2._appointment)(group88.Get(index88));
_newpv = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_newpv = _createappointmentview(_a,(int) (_daywidth-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8))),_databasev2._getassignmentcolor(_a.AssignmentID));
// Each card is placed at the current preferred height, so the cards stack downward.
_hourpanel[_day].AddNode((javafx.scene.Node)(_newpv.getObject()),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))),_hourpanel[_day].getPrefHeight(),_newpv.getPrefWidth(),(double) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))));
// The height grows by the card height plus a 4 dip gap. Two 40 dip cards give 4 + 44 + 44 = 92.
_hourpanel[_day].setPrefHeight(_hourpanel[_day].getPrefHeight()+_newpv.getPrefHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)));
_newpv.setTag((Object)(_a));
_appointmentviews.Add((Object)(_newpv.getObject()));
 }
};
 };
// An empty or short cell is raised to at least _hourheight.
_hourpanel[_day].setPrefHeight(anywheresoftware.b4a.keywords.Common.Max(_hourheight,_hourpanel[_day].getPrefHeight()));
_getbase2().AddNode((javafx.scene.Node)(_hourpanel[_day].getObject()),(double) (_columnleft),(double) (_rowtop),(double) (_daywidth),_hourpanel[_day].getPrefHeight());
// The menu has one item, index 0, which _hourpanel_menuitemclick handles.
_customcontextmenu._addcontextmenutonode((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_hourpanel[_day].getObject()))),this,"HourPanel",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"Neuer Termin"}));
// the tag holds the start time of this cell, used when creating a new appointment
_hourpanel[_day].setTag((Object)(_selweek+anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay*_day+anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour*_row));
_columnleft = (int) (_columnleft+_daywidth);
 }
};
_maxheight = 0;
// Expects the non-empty array of this row's cells. Index 0 seeds the maximum.
_maxheight = _getmaxheight(_hourpanel);
{
final anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper[] group104 = _hourpanel;
final int groupLen104 = group104.length
;

for (int index104 = 0;index104 < groupLen104;index104++){
_pv = group104[index104];
// Every cell in the row gets the tallest cell's height, so the columns stay aligned.
_pv.setPrefHeight((double) (_maxheight));
 }
};
// The hour label is matched to the row. rowtop then moves by that height for the next hour.
_lb_hour.setPrefHeight((double) (_maxheight));
_columnleft = (int) (0);
_rowtop = (int) (_rowtop+_maxheight);
 }
};
// Setting the inner pane's height to the sum of all rows lets the scroll view scroll through the
// grid.
_getbase2().setPrefHeight((double) (_rowtop));
return "";
}
/**
 * Zero-pads single-digit hours: "8" becomes "08:00" and "14" becomes "14:00". Longer input is kept
 * as it is.
 */
public String  _formathour(String _input) throws Exception{
if (_input.length()==1) { 
return "0"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_input))+":00";
 }else {
return anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_input))+":00";
 }
}
/**
 * Turns a click position local to a view into window coordinates for the context menu. For
 * example, a click at (10, 5) on a cell at (240, 52), whose parent is at (0, 56), gives (250,
 * 113).
 */
public int[]  _getabsolutepositionclick(int _x,int _y,anywheresoftware.b4a.objects.B4XViewWrapper _view) throws Exception{
int _posx = 0;
int _posy = 0;
_posx = (int) (_x+_view.getLeft());
_posy = (int) (_y+_view.getTop());
// add the offsets of all parents to get the position in the window
while (_view.getParent().IsInitialized()) {
_view = _view.getParent();
_posx = (int) (_posx+_view.getLeft());
_posy = (int) (_posy+_view.getTop());
 }
;
return new int[]{_posx,_posy};
}
/**
 * Builds the start from year, month, day and hour with minutes and seconds set to zero. Any time
 * within an hour therefore maps to the same one-hour window, which is passed to _cal.
 */
public anywheresoftware.b4a.objects.collections.List  _getappointmentsinhour(long _startdate) throws Exception{
long _tmpstart = 0L;
long _tmpend = 0L;
_tmpstart = _dateutils._setdateandtime(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_startdate),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_startdate),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_startdate),anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_startdate),(int) (0),(int) (0));
_tmpend = (long) (_tmpstart+anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour);
return _cal._getappointmentsinrange(_tmpstart,_tmpend);
}
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _getbase() throws Exception{
return _mbase;
}
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _getbase2() throws Exception{
// This is the scroll view's inner pane, where every grid node goes. It exists only after
// _initialize.
return (anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper(), (javafx.scene.layout.Pane)(_basescrollview.getInnerNode().getObject())));
}
public int  _getmaxheight(anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper[] _panels) throws Exception{
int _max = 0;
int _i = 0;
_max = (int) (_panels[(int) (0)].getPrefHeight());
{
final int step2 = 1;
final int limit2 = (int) (_panels.length-1);
_i = (int) (1) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
if (_panels[_i].getPrefHeight()>_max) { 
_max = (int) (_panels[_i].getPrefHeight());
 };
 }
};
return _max;
}
/**
 * Walks backwards day by day until GetDayOfWeek returns 2. For example, a Thursday steps back
 * three days.
 */
public long  _getweekfordate(long _time) throws Exception{
int _day = 0;
int _month = 0;
int _year = 0;
_day = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_time);
_month = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_time);
_year = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_time);
// step back to the Monday of the week
while (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(_time)!=2) {
_time = _time-anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay;
_day = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_time);
_month = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_time);
_year = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_time);
 }
;
// Only year, month and day are passed to _setdate, so the time of day of the input is not carried
// over.
return _dateutils._setdate(_year,_month,_day);
}
public int  _getweekofyear(long _time) throws Exception{
int _wk = 0;
_wk = 0;
// The format is global. It is switched to the week-in-year pattern only for the next call and then
// restored to _main._defaultdateformat, so later date text uses the normal format.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("w");
_wk = (int) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.DateTime.Date(_time)));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_main._defaultdateformat);
return _wk;
}
public String  _hourpanel_menuitemclick(int _index) throws Exception{
// Index 0 is the only item added in _drawweek. The selector gets this view as its target.
if (_index==0) { 
_customerselector._show(this,"");
 };
return "";
}
public String  _hourpanel_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _pn = null;
int[] _pos = null;
_pn = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_pn = (anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper(), (javafx.scene.layout.Pane)(anywheresoftware.b4a.keywords.Common.Sender(ba))));
// Only the secondary button acts. A primary click on a cell does nothing here.
if (_event.getSecondaryButtonPressed()) { 
_pos = _getabsolutepositionclick((int) (_event.getX()),(int) (_event.getY()),(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (java.lang.Object)(_pn.getObject()))));
// The cell's start time from its tag is stored before the menu opens. The later customer selection
// builds the appointment at that time.
_newappointmenttime = BA.ObjectToLongNumber(_pn.getTag());
_customcontextmenu._showcontextmenu((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pn.getObject()))),_pos[(int) (0)],_pos[(int) (1)]);
 };
return "";
}
/**
 * innerInitialize runs first because it resets every field through _class_globals. The assignments
 * after it would be lost otherwise.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _innerpane = null;
_meventname = _eventname;
_mcallback = _callback;
_basescrollview.Initialize(ba,"BaseScrollView");
_innerpane = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_innerpane.Initialize(ba,"");
// Creates the inner pane that _getbase2 returns and that _designercreateview colours.
_basescrollview.setInnerNode((javafx.scene.Node)(_innerpane.getObject()));
_appointmentviews.Initialize();
// Sets the day range before the first draw. With the default of 5, the range is {0, 4}.
_displaydaysstartend = new int[]{0,(int) ((double)(BA.ObjectToNumber(_databasev2._getusersettingdefault("WeekViewDaysInWeek",(Object)(5))))-1)};
return "";
}
public String  _nextbutton_click() throws Exception{
// Moves by seven calendar days, so the week still starts at Monday midnight after a daylight-saving
// change, redraws, and then notifies the callback.
_selweek = anywheresoftware.b4a.keywords.Common.DateTime.Add(_selweek,(int) (0),(int) (0),(int) (7));
_drawweek();
_callweekchange();
return "";
}
public String  _previousbutton_click() throws Exception{
// Works like _nextbutton_click, but moves back seven days.
_selweek = anywheresoftware.b4a.keywords.Common.DateTime.Add(_selweek,(int) (0),(int) (0),(int) (-7));
_drawweek();
_callweekchange();
return "";
}
/**
 * Normalises any time to its Monday and redraws. For example, a Wednesday afternoon shows the week
 * from that Monday. Unlike the buttons, it does not raise _SelectedWeekChanged.
 */
public String  _setselectedweek(long _time) throws Exception{
_selweek = _getweekfordate(_time);
_drawweek();
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
// Stores the sender for Sender calls. Returning SubNotFound leaves the sub lookup to the runtime.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
