/*
 * Shows one appointment from the databasev2 store in a pane of labels and offers delete,
 * duplicate, edit and move actions on it. A caller first runs _initialize, then designer creation
 * loads the "AppointmentViewBase" layout into the base pane, and setappointment fills the labels
 * or shows an overlay when the appointment is not initialized. Each button handler is a resumable
 * state machine: it opens a dialog or form, suspends on WaitFor until a completion event, then
 * refreshes the calendar container and calls setappointment again. The field _cappointment holds
 * the appointment on display, and every action reads it.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

public class calendarappointmentview extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	/**
	 * Static, so all instances share it: the first instance fills it by reflecting over this
	 * class, and later instances reuse that map instead of scanning again.
	 */
	public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        // The BA is built once per instance, but class_globals below runs on every call, so
        // calling _initialize twice resets every label wrapper and the current appointment.
        if (ba == null) {
            ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.calendarappointmentview", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode class_globals is called by reflection; otherwise it is raised as an event
        // through the BA, and either path resets the fields declared below.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", calendarappointmentview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public String _meventname = "";
public Object _mcallback = null;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _mbase = null;
public de.mitaria.terminapp.calendarview _container = null;
/**
 * The appointment on display; setappointment replaces it, and the customer click and all four
 * button handlers read its ID or CustomerID.
 */
public de.mitaria.terminapp.databasev2._appointment _cappointment = null;
public anywheresoftware.b4j.objects.LabelWrapper _numberlabel = null;
public anywheresoftware.b4j.objects.LabelWrapper _datelabel = null;
public anywheresoftware.b4j.objects.LabelWrapper _timelabel = null;
public anywheresoftware.b4j.objects.LabelWrapper _titlelabel = null;
public anywheresoftware.b4j.objects.LabelWrapper _durationlabel = null;
public anywheresoftware.b4j.objects.LabelWrapper _descriptionlabel = null;
public anywheresoftware.b4j.objects.LabelWrapper _assignmentlabel = null;
public anywheresoftware.b4j.objects.LabelWrapper _customerlabel = null;
/**
 * Label that covers the pane when setappointment gets an appointment whose IsInitialized is not
 * True.
 */
public anywheresoftware.b4j.objects.LabelWrapper _noselectionoverlay = null;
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
return "";
}
/**
 * Replaces every view field with a new wrapper and _cappointment with a new appointment object, so
 * any earlier state is discarded.
 */
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_meventname = "";
_mcallback = new Object();
_mbase = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_container = new de.mitaria.terminapp.calendarview();
_cappointment = new de.mitaria.terminapp.databasev2._appointment();
_numberlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_datelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_timelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_titlelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_durationlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_descriptionlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_assignmentlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_customerlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_noselectionoverlay = new anywheresoftware.b4j.objects.LabelWrapper();
return "";
}
public String  _customerlabel_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
// Looks up the customer by the displayed appointment's CustomerID and opens it in userview, so
// this relies on setappointment having run first.
de.mitaria.terminapp.userview._show(de.mitaria.terminapp.databasev2._getcustomerbyid(_cappointment.CustomerID));
return "";
}
public void  _deleteappointmentbutton_click() throws Exception{
// The first resume call, with no result, runs state 0 synchronously until the first WaitFor
// returns control to the caller.
ResumableSub_DeleteAppointmentButton_Click rsub = new ResumableSub_DeleteAppointmentButton_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_DeleteAppointmentButton_Click extends BA.ResumableSub {
public ResumableSub_DeleteAppointmentButton_Click(de.mitaria.terminapp.calendarappointmentview parent) {
this.parent = parent;
}
de.mitaria.terminapp.calendarappointmentview parent;
de.mitaria.terminapp.customdialog _cd = null;
int _result = 0;
de.mitaria.terminapp.databasev2._appointment _blank = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Shows a yes/no confirmation, registers this sub to wait for cd_dialogresult, and sets state 5 so
// the next resume reads the answer.
case 0:
this.state = 1;
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,parent,"cd");
_cd._show("Sind Sie sicher, dass Sie diesen Termin l\u00f6schen m\u00f6chten?","Best\u00e4tigung","Ja","Nein","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 5;
return;
case 5:
this.state = 1;
// The dialog's response code arrives as the first element of the event arguments.
_result = (Integer) result[0];
;
if (true) break;

case 1:
this.state = 4;
// Only a positive response moves on to state 3; any other answer goes to state 4 and ends the sub
// without deleting.
if (_result==parent._fx.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Deletes by the displayed ID and refreshes the container, then shows a newly built appointment so
// the pane stops showing the deleted record.
de.mitaria.terminapp.databasev2._deleteappointment(parent._cappointment.ID);
parent._container._refresh(parent.__c.True);
_blank = new de.mitaria.terminapp.databasev2._appointment();
parent._setappointment(_blank);
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Empty on purpose: WaitFor in the delete handler resumes on this event name, and the handler
 * reads the result from the event arguments.
 */
public void  _cd_dialogresult(int _result) throws Exception{
}
/**
 * Only _base is used; the layout is loaded into it, and the hand cursor marks the customer label
 * as clickable, matching _customerlabel_mouseclicked.
 */
public String  _designercreateview(anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _base,anywheresoftware.b4j.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
_mbase = _base;
// Needs ba, so _initialize must run before this.
_mbase.LoadLayout(ba,"AppointmentViewBase");
_customerlabel.setMouseCursor(_fx.Cursors.HAND);
return "";
}
public void  _duplicateappointmentbutton_click() throws Exception{
ResumableSub_DuplicateAppointmentButton_Click rsub = new ResumableSub_DuplicateAppointmentButton_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_DuplicateAppointmentButton_Click extends BA.ResumableSub {
public ResumableSub_DuplicateAppointmentButton_Click(de.mitaria.terminapp.calendarappointmentview parent) {
this.parent = parent;
}
de.mitaria.terminapp.calendarappointmentview parent;
de.mitaria.terminapp.databasev2._customer _cm = null;
String _newid = "";
de.mitaria.terminapp.databasev2._appointment _newapp = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Opens the new-appointment form for the same customer, copies the current appointment into it
// after the form is shown, and then waits for appointment_done.
case 0:
this.state = -1;
_cm = de.mitaria.terminapp.databasev2._getcustomerbyid(parent._cappointment.CustomerID);
de.mitaria.terminapp.newappointment._show(_cm,parent.__c.True,parent);
de.mitaria.terminapp.newappointment._copyfrom(parent._cappointment);
parent.__c.WaitFor("appointment_done", ba, this, null);
this.state = 1;
return;
case 1:
this.state = -1;
// The form returns the saved appointment's ID; the container is refreshed before that appointment
// is fetched and displayed.
_newid = (String) result[0];
;
parent._container._refresh(parent.__c.True);
_newapp = de.mitaria.terminapp.databasev2._getappointmentbyid(_newid);
parent._setappointment(_newapp);
if (true) break;

            }
        }
    }
}
/**
 * Empty event target shared by the duplicate, edit and move handlers, which each resume on
 * appointment_done with the resulting ID.
 */
public void  _appointment_done(String _id) throws Exception{
}
public void  _editappointmentbutton_click() throws Exception{
ResumableSub_EditAppointmentButton_Click rsub = new ResumableSub_EditAppointmentButton_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_EditAppointmentButton_Click extends BA.ResumableSub {
public ResumableSub_EditAppointmentButton_Click(de.mitaria.terminapp.calendarappointmentview parent) {
this.parent = parent;
}
de.mitaria.terminapp.calendarappointmentview parent;
String _newid = "";
de.mitaria.terminapp.databasev2._appointment _newapp = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
// Passes the current appointment and this view as parent, so the edit form's appointment_done
// event resumes this sub with the ID to redisplay.
de.mitaria.terminapp.editappointment._show(parent._cappointment,parent);
parent.__c.WaitFor("appointment_done", ba, this, null);
this.state = 1;
return;
case 1:
this.state = -1;
_newid = (String) result[0];
;
parent._container._refresh(parent.__c.True);
_newapp = de.mitaria.terminapp.databasev2._getappointmentbyid(_newid);
parent._setappointment(_newapp);
if (true) break;

            }
        }
    }
}
public String  _formatappointmentduration(long _millis) throws Exception{
int _mins = 0;
int _hrs = 0;
String _ret = "";
_mins = 0;
_hrs = 0;
_ret = "";
// milliseconds to whole minutes
_mins = (int) (_millis/(double)DateTime.TicksPerMinute);
// Above 60 minutes the result is split into hours and leftover minutes; exactly 60 takes its own
// branch. For example 5,400,000 ms is 90 minutes, which gives 1 hour and 30 minutes, so "1 Stunde,
// 30 Minuten".
if (_mins>60) { 
// The int cast truncates, so 150 minutes gives 2 hours with 30 left, which becomes "2 Stunden, 30
// Minuten".
_hrs = (int) (_mins/(double)60);
_mins = (int) (_mins%60);
if (_hrs<2) { 
_ret = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_hrs))+" Stunde";
 }else {
_ret = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_hrs))+" Stunden";
 };
// Leftover minutes are appended only when non-zero, so 120 minutes gives just "2 Stunden".
if (_mins>0) { 
_ret = _ret+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_mins))+" Minuten";
 };
 }else 
{ if (_mins==60) { 
_ret = "1 Stunde";
 }else {
// Anything under 60 minutes prints as a plain count, so 45 gives "45 Minuten" and 0 gives "0
// Minuten".
_ret = BA.NumberToString(_mins)+" Minuten";
 };
 };
return _ret;
}
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _getbase() throws Exception{
return _mbase;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
// Must run before designer creation, because that method loads the layout through ba.
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
public void  _moveappointmentbutton_click() throws Exception{
ResumableSub_MoveAppointmentButton_Click rsub = new ResumableSub_MoveAppointmentButton_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_MoveAppointmentButton_Click extends BA.ResumableSub {
public ResumableSub_MoveAppointmentButton_Click(de.mitaria.terminapp.calendarappointmentview parent) {
this.parent = parent;
}
de.mitaria.terminapp.calendarappointmentview parent;
de.mitaria.terminapp.databasev2._customer _cm = null;
String _newid = "";
de.mitaria.terminapp.databasev2._appointment _newapp = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Same customer lookup and copy as in the duplicate handler, but the form opens in its move mode.
case 0:
this.state = -1;
_cm = de.mitaria.terminapp.databasev2._getcustomerbyid(parent._cappointment.CustomerID);
de.mitaria.terminapp.newappointment._showformove(_cm,parent);
de.mitaria.terminapp.newappointment._copyfrom(parent._cappointment);
parent.__c.WaitFor("appointment_done", ba, this, null);
this.state = 1;
return;
case 1:
this.state = -1;
_newid = (String) result[0];
;
// The old appointment is deleted only after the form reports a new ID. _cappointment still points
// to the old record here, because setappointment runs afterwards.
de.mitaria.terminapp.databasev2._deleteappointment(parent._cappointment.ID);
parent._container._refresh(parent.__c.True);
_newapp = de.mitaria.terminapp.databasev2._getappointmentbyid(_newid);
// Customer name and ID are set on the fetched object from the customer looked up in state 0;
// nothing in this sub saves them.
_newapp.CustomerName = _cm.firstName+" "+_cm.lastName;
_newapp.CustomerID = _cm.ID;
parent._setappointment(_newapp);
if (true) break;

            }
        }
    }
}
public String  _setappointment(de.mitaria.terminapp.databasev2._appointment _appointment) throws Exception{
Map _assignments = null;
// Stored even when not initialized, so the buttons still act on whatever was last passed in while
// the overlay is showing.
_cappointment = _appointment;
if (_appointment.IsInitialized==anywheresoftware.b4a.keywords.Common.True) { 
_noselectionoverlay.setVisible(anywheresoftware.b4a.keywords.Common.False);
_numberlabel.setText(BA.NumberToString(_appointment.NumericID));
_datelabel.setText(DateTime.Date(_appointment.Time));
// Date and time are formatted by DateTime's current formats from the same tick value, and the time
// gets the " Uhr" suffix.
_timelabel.setText(DateTime.Time(_appointment.Time)+" Uhr");
_durationlabel.setText(_formatappointmentduration(_appointment.Duration));
_titlelabel.setText(_appointment.Title);
// each assignment entry holds an array whose first element is the display name
_assignments = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) de.mitaria.terminapp.databasev2._getusersetting("Assignments"));
// The Assignments setting is read again on every call, so a changed assignment name shows the next
// time an appointment is displayed.
_assignmentlabel.setText(BA.ObjectToString(((Object[]) _assignments.Get((Object)(_appointment.AssignmentID)))[0]));
_customerlabel.setText(_appointment.CustomerName);
_descriptionlabel.setText(_appointment.Description);
 }else {
_noselectionoverlay.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
// Records the sender, then reports every sub name as not found here, leaving dispatch to the
// framework's lookup through htSubs.
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
}
