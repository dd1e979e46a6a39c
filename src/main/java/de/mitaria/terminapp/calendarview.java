package de.mitaria.terminapp;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.PaneWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Container that owns the month, week, day and appointment sub-views; it keeps one selectedDate
 * and shows exactly one of the month, week or day views at a time.
 */
public class calendarview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    /**
     * The sub table is loaded once per class into the static htSubs and shared by every instance,
     * so later instances skip the reflection scan.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.calendarview", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // In shell mode class_globals is invoked by reflection; otherwise it is raised as an
        // event. Either way the globals are reset before Initialize assigns its own fields.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", calendarview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public JFX _fx = null;
public String _meventname = "";
public Object _mcallback = null;
public PaneWrapper.ConcretePaneWrapper _mbase = null;
public long _selecteddate = 0L;
public de.mitaria.terminapp.calendardata _calendar = null;
public de.mitaria.terminapp.calendarmonthview _calendarmonthview1 = null;
public de.mitaria.terminapp.calendarweekview _calendarweekview1 = null;
public de.mitaria.terminapp.calendardayview _calendardayview1 = null;
public de.mitaria.terminapp.calendarappointmentview _calendarappointmentview1 = null;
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
public String  _base_resize(double _width,double _height) throws Exception{
 //BA.debugLine="Private Sub Base_Resize (Width As Double, Height As Double)";
 //BA.debugLine="End Sub";
return "";
}
public void  _calendardayview1_appointmentclicked(de.mitaria.terminapp.databasev2._appointment _app,boolean _doubleclick) throws Exception{
ResumableSub_CalendarDayView1_AppointmentClicked rsub = new ResumableSub_CalendarDayView1_AppointmentClicked(this,_app,_doubleclick);
rsub.resume(ba, null);
}
/**
 * State machine for the clicked-appointment handler. State 0 shows the appointment, 1 tests
 * DoubleClick, 3 opens the editor and suspends, 5 resumes with the result and 4 ends. A single
 * click goes straight from 1 to 4.
 */
public static class ResumableSub_CalendarDayView1_AppointmentClicked extends BA.ResumableSub {
public ResumableSub_CalendarDayView1_AppointmentClicked(de.mitaria.terminapp.calendarview parent,de.mitaria.terminapp.databasev2._appointment _app,boolean _doubleclick) {
this.parent = parent;
this._app = _app;
this._doubleclick = _doubleclick;
}
de.mitaria.terminapp.calendarview parent;
de.mitaria.terminapp.databasev2._appointment _app;
boolean _doubleclick;
String _newid = "";
de.mitaria.terminapp.databasev2._appointment _newapp = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
 //BA.debugLine="CalendarAppointmentView1.SetAppointment (App)";
parent._calendarappointmentview1._setappointment /*String*/ (_app);
 //BA.debugLine="If DoubleClick Then";
if (true) break;

case 1:
this.state = 4;
if (_doubleclick) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
 //BA.debugLine="EditAppointment.Show(App, Me)";
parent._editappointment._show /*String*/ (_app,parent);
 //BA.debugLine="Wait For Appointment_Done(NewID As String)";
parent.__c.WaitFor("appointment_done", ba, this, null);
// Returning here suspends the sub. The next resume call enters state 5 with result[0] holding the
// NewID passed to Appointment_Done.
this.state = 5;
return;
case 5:
this.state = 4;
// NewID is used without a check, so whatever value the editor returns is passed straight to
// GetAppointmentById.
_newid = (String) result[0];
;
 //BA.debugLine="Refresh(True)";
parent._refresh(parent.__c.True);
 //BA.debugLine="NewApp = database.GetAppointmentById(NewID)";
_newapp = parent._databasev2._getappointmentbyid /*de.mitaria.terminapp.databasev2._appointment*/ (_newid);
 //BA.debugLine="CalendarAppointmentView1.SetAppointment(NewApp)";
parent._calendarappointmentview1._setappointment /*String*/ (_newapp);
 if (true) break;

case 4:
this.state = -1;
;
 //BA.debugLine="End Sub";
if (true) break;
}
}
}
}
/**
 * This empty sub is the target that Wait For Appointment_Done resumes on; removing or renaming it
 * would leave the wait unmatched.
 */
public void  _appointment_done(String _newid) throws Exception{
 //BA.debugLine="Public Sub Appointment_Done(NewID As String)";
 //BA.debugLine="End Sub";
}
/**
 * Only the stored date changes here; the other views are not redrawn until an Update sub runs.
 */
public String  _calendardayview1_selecteddaychanged(long _date) throws Exception{
 //BA.debugLine="Sub CalendarDayView1_SelectedDayChanged (Date As Long)";
 //BA.debugLine="selectedDate = Date";
_selecteddate = _date;
 //BA.debugLine="End Sub";
return "";
}
/**
 * selectedDate has to be set before UpdateDayView, because that sub reads it to position the day
 * view.
 */
public String  _calendarmonthview1_dateclicked(long _date) throws Exception{
 //BA.debugLine="Sub CalendarMonthView1_DateClicked(Date As Long)";
 //BA.debugLine="selectedDate = Date";
_selecteddate = _date;
 //BA.debugLine="UpdateDayView";
_updatedayview();
 //BA.debugLine="ShowDayView";
_showdayview();
 //BA.debugLine="End Sub";
return "";
}
/**
 * The date is pinned to day 1 of the new month, so a later switch to day or week view starts at
 * the first of the month.
 */
public String  _calendarmonthview1_selectedmonthchanged(int _newmonth,int _newyear) throws Exception{
 //BA.debugLine="Sub CalendarMonthView1_SelectedMonthChanged(NewMonth As Int, NewYear As Int)";
 //BA.debugLine="selectedDate = DateUtils.SetDate(NewYear, NewMonth, 1)";
_selecteddate = _dateutils._setdate /*long*/ (_newyear,_newmonth,(int) (1));
 //BA.debugLine="End Sub";
return "";
}
/**
 * A week click only shows the appointment. Unlike the day view, a double click does not open the
 * editor.
 */
public String  _calendarweekview1_appointmentclicked(de.mitaria.terminapp.databasev2._appointment _app) throws Exception{
 //BA.debugLine="Sub CalendarWeekView1_AppointmentClicked (App As Appointment)";
 //BA.debugLine="CalendarAppointmentView1.SetAppointment (App)";
_calendarappointmentview1._setappointment /*String*/ (_app);
 //BA.debugLine="End Sub";
return "";
}
public String  _calendarweekview1_selectedweekchanged(long _date) throws Exception{
 //BA.debugLine="Sub CalendarWeekView1_SelectedWeekChanged (Date As Long)";
 //BA.debugLine="selectedDate = Date";
_selecteddate = _date;
 //BA.debugLine="End Sub";
return "";
}
public String  _class_globals() throws Exception{
 //BA.debugLine="Sub Class_Globals";
 //BA.debugLine="Private fx As JFX";
_fx = new JFX();
 //BA.debugLine="Private mEventName As String";
_meventname = "";
 //BA.debugLine="Private mCallback As Object";
_mcallback = new Object();
 //BA.debugLine="Private mBase As Pane";
_mbase = new PaneWrapper.ConcretePaneWrapper();
 //BA.debugLine="Public selectedDate As Long";
_selecteddate = 0L;
 //BA.debugLine="Public Calendar As CalendarData";
_calendar = new de.mitaria.terminapp.calendardata();
 //BA.debugLine="Private CalendarMonthView1 As CalendarMonthView";
_calendarmonthview1 = new de.mitaria.terminapp.calendarmonthview();
 //BA.debugLine="Private CalendarWeekView1 As CalendarWeekView";
_calendarweekview1 = new de.mitaria.terminapp.calendarweekview();
 //BA.debugLine="Private CalendarDayView1 As CalendarDayView";
_calendardayview1 = new de.mitaria.terminapp.calendardayview();
 //BA.debugLine="Private CalendarAppointmentView1 As CalendarAppointmentView";
_calendarappointmentview1 = new de.mitaria.terminapp.calendarappointmentview();
 //BA.debugLine="End Sub";
return "";
}
/**
 * The sub-views are created by LoadLayout, so their Container back-references can only be set
 * after the layout has loaded.
 */
public String  _designercreateview(PaneWrapper.ConcretePaneWrapper _base,anywheresoftware.b4j.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
 //BA.debugLine="Public Sub DesignerCreateView (Base As Pane, Lbl As Label, Props As Map)";
 //BA.debugLine="mBase = Base";
_mbase = _base;
 //BA.debugLine="mBase.LoadLayout(\"CalendarViewBase\")";
_mbase.LoadLayout(ba,"CalendarViewBase");
 //BA.debugLine="CalendarAppointmentView1.Container = Me";
_calendarappointmentview1._container /*de.mitaria.terminapp.calendarview*/  = this;
 //BA.debugLine="CalendarDayView1.Container = Me";
_calendardayview1._container /*de.mitaria.terminapp.calendarview*/  = this;
 //BA.debugLine="CalendarWeekView1.Container = Me";
_calendarweekview1._container /*de.mitaria.terminapp.calendarview*/  = this;
 //BA.debugLine="CalendarMonthView1.Container = Me";
_calendarmonthview1._container /*de.mitaria.terminapp.calendarview*/  = this;
 //BA.debugLine="End Sub";
return "";
}
public PaneWrapper.ConcretePaneWrapper  _getbase() throws Exception{
 //BA.debugLine="Public Sub getBase As Pane";
 //BA.debugLine="Return mBase";
return _mbase;
}
/**
 * The current date is rebuilt from year, month and day, so the time of day is dropped before it is
 * handed on as if the day had been clicked.
 */
public String  _gotocurrentday() throws Exception{
 //BA.debugLine="Public Sub GotoCurrentDay";
 //BA.debugLine="CalendarMonthView1_DateClicked(DateUtils.SetDate(DateTime.GetYear(DateTime.Now), _";
_calendarmonthview1_dateclicked(_dateutils._setdate /*long*/ (__c.DateTime.GetYear(__c.DateTime.getNow()),__c.DateTime.GetMonth(__c.DateTime.getNow()),__c.DateTime.GetDayOfMonth(__c.DateTime.getNow())));
 //BA.debugLine="End Sub";
return "";
}
/**
 * UpdateMonthView reads selectedDate, so it must run after SelectedMonthChanged has set that date
 * to the first of the current month.
 */
public String  _gotocurrentmonth() throws Exception{
 //BA.debugLine="Public Sub GotoCurrentMonth";
 //BA.debugLine="CalendarMonthView1_SelectedMonthChanged(DateTime.GetMonth(DateTime.Now), DateTime";
_calendarmonthview1_selectedmonthchanged(__c.DateTime.GetMonth(__c.DateTime.getNow()),__c.DateTime.GetYear(__c.DateTime.getNow()));
 //BA.debugLine="UpdateMonthView";
_updatemonthview();
 //BA.debugLine="ShowMonthView";
_showmonthview();
 //BA.debugLine="End Sub";
return "";
}
/**
 * innerInitialize must run first, because it resets every global through class_globals, which
 * would overwrite the values set below.
 */
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
 //BA.debugLine="Public Sub Initialize(Callback As Object, EventName As String)";
 //BA.debugLine="mEventName = EventName";
_meventname = _eventname;
 //BA.debugLine="mCallback = Callback";
_mcallback = _callback;
 //BA.debugLine="selectedDate = DateUtils.SetDate(DateTime.GetYear(DateTime.Now), DateTime.GetMonth";
_selecteddate = _dateutils._setdate /*long*/ (__c.DateTime.GetYear(__c.DateTime.getNow()),__c.DateTime.GetMonth(__c.DateTime.getNow()),__c.DateTime.GetDayOfMonth(__c.DateTime.getNow()));
 //BA.debugLine="End Sub";
return "";
}
/**
 * Redraws every view, visible or not. The Refreshed event name is the EventName given to
 * Initialize followed by "_Refreshed".
 */
public String  _refresh(boolean _raiseevent) throws Exception{
 //BA.debugLine="Public Sub Refresh(RaiseEvent As Boolean)";
 //BA.debugLine="CalendarMonthView1.DrawMonth";
_calendarmonthview1._drawmonth /*String*/ ();
 //BA.debugLine="CalendarWeekView1.DrawWeek";
_calendarweekview1._drawweek /*String*/ ();
 //BA.debugLine="CalendarDayView1.DrawDay";
_calendardayview1._drawday /*String*/ ();
 //BA.debugLine="If RaiseEvent Then";
if (_raiseevent) { 
 //BA.debugLine="CallSubNew(mCallback, mEventName & \"_Refreshed\")	";
__c.CallSubNew(ba,_mcallback,_meventname+"_Refreshed");
 };
 //BA.debugLine="End Sub";
return "";
}
/**
 * All three views share the same CalendarData object, so a change to it shows up in each of them
 * on their next draw.
 */
public String  _setcalendardata(de.mitaria.terminapp.calendardata _calendardata) throws Exception{
 //BA.debugLine="Public Sub SetCalendarData(CalendarData As CalendarData)";
 //BA.debugLine="Calendar = CalendarData";
_calendar = _calendardata;
 //BA.debugLine="CalendarMonthView1.Cal = Calendar";
_calendarmonthview1._cal /*de.mitaria.terminapp.calendardata*/  = _calendar;
 //BA.debugLine="CalendarWeekView1.Cal = Calendar";
_calendarweekview1._cal /*de.mitaria.terminapp.calendardata*/  = _calendar;
 //BA.debugLine="CalendarDayView1.Cal = Calendar";
_calendardayview1._cal /*de.mitaria.terminapp.calendardata*/  = _calendar;
 //BA.debugLine="UpdateMonthView";
_updatemonthview();
 //BA.debugLine="UpdateWeekView";
_updateweekview();
 //BA.debugLine="UpdateDayView";
_updatedayview();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Only the visibility changes here; callers run UpdateDayView first if the content needs to follow
 * selectedDate.
 */
public String  _showdayview() throws Exception{
 //BA.debugLine="Public Sub ShowDayView";
 //BA.debugLine="CalendarMonthView1.GetBase.Visible = False";
_calendarmonthview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.False);
 //BA.debugLine="CalendarWeekView1.GetBase.Visible = False";
_calendarweekview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.False);
 //BA.debugLine="CalendarDayView1.GetBase.Visible = True";
_calendardayview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.True);
 //BA.debugLine="end Sub";
return "";
}
public String  _showmonthview() throws Exception{
 //BA.debugLine="Public Sub ShowMonthView";
 //BA.debugLine="CalendarMonthView1.GetBase.Visible = True";
_calendarmonthview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.True);
 //BA.debugLine="CalendarDayView1.GetBase.Visible = False";
_calendardayview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.False);
 //BA.debugLine="CalendarWeekView1.GetBase.Visible = False";
_calendarweekview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.False);
 //BA.debugLine="End Sub";
return "";
}
public String  _showweekview() throws Exception{
 //BA.debugLine="Public Sub ShowWeekView";
 //BA.debugLine="CalendarMonthView1.GetBase.Visible = False";
_calendarmonthview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.False);
 //BA.debugLine="CalendarDayView1.GetBase.Visible = False";
_calendardayview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.False);
 //BA.debugLine="CalendarWeekView1.GetBase.Visible = True";
_calendarweekview1._getbase /*anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper*/ ().setVisible(__c.True);
 //BA.debugLine="end Sub";
return "";
}
public String  _updatedayview() throws Exception{
 //BA.debugLine="Private Sub UpdateDayView";
 //BA.debugLine="CalendarDayView1.SetSelectedDate(selectedDate)";
_calendardayview1._setselecteddate /*String*/ (_selecteddate);
 //BA.debugLine="CalendarDayView1.DrawDay";
_calendardayview1._drawday /*String*/ ();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Month and year are taken from selectedDate, so the day part has no effect on the month view.
 */
public String  _updatemonthview() throws Exception{
 //BA.debugLine="Private Sub UpdateMonthView";
 //BA.debugLine="CalendarMonthView1.SelectedMonth = DateTime.GetMonth(selectedDate)";
_calendarmonthview1._selectedmonth /*int*/  = __c.DateTime.GetMonth(_selecteddate);
 //BA.debugLine="CalendarMonthView1.SelectedYear = DateTime.GetYear(selectedDate)";
_calendarmonthview1._selectedyear /*int*/  = __c.DateTime.GetYear(_selecteddate);
 //BA.debugLine="CalendarMonthView1.DrawMonth";
_calendarmonthview1._drawmonth /*String*/ ();
 //BA.debugLine="End Sub";
return "";
}
public String  _updateweekview() throws Exception{
 //BA.debugLine="Private Sub UpdateWeekView";
 //BA.debugLine="CalendarWeekView1.setSelectedWeek(selectedDate)";
_calendarweekview1._setselectedweek /*String*/ (_selecteddate);
 //BA.debugLine="CalendarWeekView1.DrawWeek";
_calendarweekview1._drawweek /*String*/ ();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Every sub call reports SubNotFound after recording the sender, so calls made by name fall back
 * to the reflection table htSubs.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
