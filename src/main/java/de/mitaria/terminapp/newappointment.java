/*
 * Runs a dialog form for booking a new appointment for a customer, or for moving one. _show sets
 * the form up: the layout loads on the first call only, the assignment combo box is refilled from
 * the "Assignments" user setting, the fields are cleared unless the form is in move mode, and a
 * random number is drawn. _copyfrom can then prefill the fields from an existing appointment. The
 * send button's resumable sub checks the input, stores the appointment, sends a message, refreshes
 * other views and notifies the caller. All state sits in static fields, so _copyfrom and the send
 * click rely on the lists and pickers that _show fills.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;

public class newappointment {
public static newappointment mostCurrent = new newappointment();
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.newappointment", null);
static {
			// Registers this module's handler subs with ba; the SHELL and CREATE events are raised
			// only when ba is a shell variant.
			ba.loadHtSubs(newappointment.class);
    if (ba.getClass().getName().endsWith("ShellBA")) {
		
        ba.raiseEvent2(null, true, "SHELL", false);
		ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.newappointment", ba);
	}
}
 
    public static Class<?> getObject() {
		return newappointment.class;
	}

    public static Common __c = null;
public static anywheresoftware.b4j.objects.JFX _fx = null;
/**
 * Customer the form books for, set by _show; its ID is used when storing the appointment and its
 * Phone when sending the message.
 */
public static databasev2._customer _ccustomer = null;
public static anywheresoftware.b4j.objects.Form _newappointmentform = null;
public static anywheresoftware.b4j.objects.LabelWrapper _titlelabel = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _titlefield = null;
public static anywheresoftware.b4j.objects.LabelWrapper _numberlabel = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _descriptionfield = null;
/**
 * Parallel to the items of _assignmentscombobox: the combo index i maps to the assignment id
 * stored at position i.
 */
public static anywheresoftware.b4a.objects.collections.List _availableassignmentids = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _assignmentscombobox = null;
public static anywheresoftware.b4j.objects.DatePickerWrapper _appdatepicker = null;
/**
 * Wraps _appdatepicker; the send sub takes its date ticks from _getvalue and checks the year
 * format with _hasnon4digityear.
 */
public static de.mitaria.terminapp.datepickerextended _appdatepickerext = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _apphourpicker = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _appminutepicker = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _durationpicker = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _focusholder = null;
/**
 * Random number from 100000 to 999999, drawn anew on each _show, shown in _numberlabel and stored
 * as NumericID.
 */
public static int _cnumericid = 0;
/**
 * Target for the Appointment_Done sub; the send sub skips the call only when this is null.
 */
public static Object _callback = null;
/**
 * Move mode: it keeps the previous field contents in _show and picks the MP03 message preset on
 * send.
 */
public static boolean _ismoveappointment = false;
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
public static de.mitaria.terminapp.newmessage _newmessage = null;
public static de.mitaria.terminapp.passwordenter _passwordenter = null;
public static de.mitaria.terminapp.settings _settings = null;
public static de.mitaria.terminapp.singledayexport _singledayexport = null;
public static de.mitaria.terminapp.terminplaner _terminplaner = null;
public static de.mitaria.terminapp.httputils2service _httputils2service = null;

/**
 * Fills the form from an existing appointment; the hour index equals the hour because the hour
 * list runs 00 to 23.
 */
public static String  _copyfrom(de.mitaria.terminapp.databasev2._appointment _app) throws Exception{
int _i = 0;
_titlefield.setText(_app.Title);
_descriptionfield.setText(_app.Description);
_appdatepicker.setDateTicks(_app.Time);
_apphourpicker.setSelectedIndex(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_app.Time));
// the minute picker holds 5-minute steps
_appminutepicker.setSelectedIndex((int) (anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_app.Time)/(double)5));
// the duration too, where the appointment has one (a new one from the calendar has none): index 0
// is 5 minutes
if (_app.Duration>0) { 
// For example, 90 minutes is 18 steps of 5 minutes, so index 17, the entry "1 Stunde, 30 Minuten".
_durationpicker.setSelectedIndex((int) (_app.Duration/(5*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute)-1));};
{
final int step12 = 1;
final int limit12 = (int) (_availableassignmentids.getSize()-1);
_i = (int) (0) ;
// Linear search for the appointment's assignment id; it stops at the first match and leaves the
// selection as it was if none matches.
for (;_i <= limit12 ;_i = _i + step12 ) {
if (BA.ObjectToString(_availableassignmentids.Get(_i)).equals(_app.AssignmentID)) { 
_assignmentscombobox.setSelectedIndex(_i);
if (true) break;
 };
 }
};
return "";
}
/**
 * Rebuilds the hour, minute and duration lists; their indexes are what _copyfrom and the send sub
 * turn into ticks, so the step sizes here must match theirs.
 */
public static String  _inittimepickers() throws Exception{
int _i = 0;
String _t = "";
String _stime = "";
_apphourpicker.getItems().Clear();
_appminutepicker.getItems().Clear();
// hours as two-digit entries
{
final int step7 = 1;
final int limit7 = (int) (23);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_t = "0"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_i));
// Keeps the last two characters of the zero-prefixed value: 7 becomes "07", and 15 becomes "015",
// then "15".
_t = _t.substring((int) (_t.length()-2),_t.length());
_apphourpicker.getItems().Add((Object)(_t));
 }
};
// minutes in 5-minute steps as two-digit entries
{
final int step14 = 5;
final int limit14 = (int) (55);
_i = (int) (0) ;
for (;_i <= limit14 ;_i = _i + step14 ) {
_t = "0"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_i));
_t = _t.substring((int) (_t.length()-2),_t.length());
_appminutepicker.getItems().Add((Object)(_t));
 }
};
_durationpicker.getItems().Clear();
// durations from 5 minutes up to 4 hours in 5-minute steps
{
final int step19 = 1;
final int limit19 = (int) (48);
_i = (int) (1) ;
for (;_i <= limit19 ;_i = _i + step19 ) {
_t = BA.NumberToString(_i*5);
// Over an hour, the entry splits into hours and minutes: 135 gives 2 and 15, so "2 Stunden, 15
// Minuten", while 120 gives "2 Stunden" with no minute part.
if ((double)(Double.parseDouble(_t))>60) { 
int _hours = (int) ((double)(Double.parseDouble(_t))/(double)60);
int _minutes = (int) ((double)(Double.parseDouble(_t))%60);
if (_hours<2) { 
_stime = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_hours))+" Stunde";
 }else {
_stime = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_hours))+" Stunden";
 };
if (_minutes>0) { 
_stime = _stime+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_minutes))+" Minuten";
 };
 }else if((_t).equals(BA.NumberToString(60))) { 
_stime = "1 Stunde";
 }else {
_stime = _t+" Minuten";
 };
_durationpicker.getItems().Add((Object)(_stime));
 }
};
_durationpicker.setSelectedIndex((int) (0));
// Midpoint defaults: 24 hours / 2 selects index 12 ("12"), and 12 minute entries / 2 selects index
// 6 ("30").
_apphourpicker.setSelectedIndex((int) (_apphourpicker.getItems().getSize()/(double)2));
_appminutepicker.setSelectedIndex((int) (_appminutepicker.getItems().getSize()/(double)2));
utils._comboboxutils._setcomboboxautoscroll(_apphourpicker,(int) (7));
utils._comboboxutils._setcomboboxautoscroll(_appminutepicker,(int) (0));
return "";
}
/**
 * Creates fresh, uninitialized instances of the form, views and state fields; the form itself is
 * initialized and laid out later in _show.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_ccustomer = new de.mitaria.terminapp.databasev2._customer();
_newappointmentform = new anywheresoftware.b4j.objects.Form();
_titlelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_titlefield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_numberlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_descriptionfield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_availableassignmentids = new anywheresoftware.b4a.objects.collections.List();
_assignmentscombobox = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_appdatepicker = new anywheresoftware.b4j.objects.DatePickerWrapper();
_appdatepickerext = new de.mitaria.terminapp.datepickerextended();
_apphourpicker = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_appminutepicker = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_durationpicker = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_focusholder = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_cnumericid = 0;
_callback = new Object();
_ismoveappointment = false;
return "";
}
public static void  _sendbutton_click() throws Exception{
// parent is null, but every member reached through it is static, so Java resolves those accesses
// without dereferencing it.
ResumableSub_SendButton_Click rsub = new ResumableSub_SendButton_Click(null);
rsub.resume(ba, null);
}
/**
 * A state machine: each case is one step, and at each WaitFor it records the next state and
 * returns; resume is called again with the event's result array.
 */
public static class ResumableSub_SendButton_Click extends BA.ResumableSub {
public ResumableSub_SendButton_Click(de.mitaria.terminapp.newappointment parent) {
this.parent = parent;
}
de.mitaria.terminapp.newappointment parent;
de.mitaria.terminapp.customdialog _cd = null;
int _result = 0;
de.mitaria.terminapp.databasev2._appointment _app = null;
String _presetmsg = "";
String _messagecontent = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// A year not given with four digits shows an error dialog and ends the sub without saving.
if (parent._appdatepickerext._hasnon4digityear()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Überprüfen Sie das Datumsformat. Die Jahresangabe muss mit allen 4 Stellen angegeben werden.","Fehler","OK","","");
anywheresoftware.b4a.keywords.Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = 20;
return;
case 20:
this.state = 4;
_result = (Integer) result[0];
// the sub ends after the error dialog was closed
return;

case 4:
this.state = 5;
_app = new de.mitaria.terminapp.databasev2._appointment();
_app.Initialize();
_app.NumericID = parent._cnumericid;
_app.Title = parent._titlefield.getText();
_app.Description = parent._descriptionfield.getText();
// The selected combo index picks the matching id from the parallel list.
_app.AssignmentID = BA.ObjectToString(parent._availableassignmentids.Get(parent._assignmentscombobox.getSelectedIndex()));
// date + hour ticks + minute index in 5-minute ticks
_app.Time = parent._appdatepickerext._getvalue()+(long)(parent._apphourpicker.getSelectedIndex())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour+(long)(parent._appminutepicker.getSelectedIndex())*(anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute*5);
// Index 0 is 5 minutes, so index 17 gives 18 × 5 = 90 minutes.
_app.Duration = (long)((parent._durationpicker.getSelectedIndex()+1))*(5*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute);
if (true) break;

case 5:
this.state = 8;
// A time not after the current moment is rejected before anything is stored.
if (_app.Time <= anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Der Zeitpunkt für den neuen Termin muss in der Zukunft liegen","Fehler","OK","","");
anywheresoftware.b4a.keywords.Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = 21;
return;
case 21:
this.state = 8;
_result = (Integer) result[0];
// the sub ends after the error dialog was closed
return;

case 8:
this.state = 9;
// The appointment is stored before the message is built, so the message follows a stored record.
_databasev2._addnewappointment(_app,parent._ccustomer.ID);
// Element 2 of the MP01 preset is the template by default; the move case below replaces it with
// MP03.
_presetmsg = parent._databasev2._getmessagepreset("MP01")[(int) (2)];
if (true) break;

case 9:
this.state = 12;
if (parent._ismoveappointment) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
_presetmsg = parent._databasev2._getmessagepreset("MP03")[(int) (2)];
 if (true) break;

case 12:
this.state = 13;
// Waits for the "complete" event of the wildcard fill; its first result is the finished message
// text.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._databasev2._fillmessagewildcards(_presetmsg,parent._ccustomer,_app));
this.state = 22;
return;
case 22:
this.state = 13;
_messagecontent = (String) result[0];
// The message goes to the customer's phone, then the form closes and the home view updates.
parent._serverconnector._sendsinglemessageforeground(parent._ccustomer.Phone,_messagecontent);
parent._newappointmentform.Close();
parent._home._update();
if (true) break;

case 13:
this.state = 16;
// The user view is refreshed only when its form exists and is showing.
if (parent._userview._userviewform.IsInitialized() && parent._userview._userviewform.getShowing()) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
parent._userview._loadcustomer();
parent._userview._updateappointments();
parent._userview._closeafterdelay();
 if (true) break;

case 16:
this.state = 19;
if (parent._callback!= null) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
// Passes the appointment's ID to the caller's Appointment_Done.
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,parent._callback,"Appointment_Done",_app.ID);
 if (true) break;

case 19:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Named to match the cd_dialogresult event that the send sub waits for.
 */
public static void  _cd_dialogresult(int _result) throws Exception{
}
/**
 * Named to match the complete event that the send sub waits for.
 */
public static void  _complete(String _content) throws Exception{
}
/**
 * Opens the form for a customer; _resetmove true leaves move mode, and _dialogcallback becomes the
 * target of Appointment_Done.
 */
public static String  _show(de.mitaria.terminapp.databasev2._customer _customer,boolean _resetmove,Object _dialogcallback) throws Exception{
Map _assignmentsmap = null;
if (_resetmove) { 
_ismoveappointment = anywheresoftware.b4a.keywords.Common.False;};
_callback = _dialogcallback;
_ccustomer = _customer;
// Loading the layout, styles, picker lists and date picker wrapper happens once, on the first
// call; later calls reuse the same form.
if (!_newappointmentform.IsInitialized()) { 
_newappointmentform.Initialize(ba,"Form",500,320);
_newappointmentform.getRootPane().LoadLayout(ba,"NewAppointment");
_newappointmentform.setTitle("Neuer Termin");
_newappointmentform.setIcon(main._appicon.getObject());
_newappointmentform.getStylesheets().Add((Object)(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css")));
_utils._applydesign(_newappointmentform);
_inittimepickers();
_appdatepickerext._initialize(ba,_appdatepicker,"AppDatePicker",anywheresoftware.b4a.keywords.Common.Null);
};
_newappointmentform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
_newappointmentform.Show();
// Marks this form as the focused one in main.
_main._focusedform = _newappointmentform;
_titlelabel.setText("Neuer Termin für "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_ccustomer.firstName))+" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_ccustomer.lastName)));
_assignmentscombobox.getItems().Clear();
// The list may be uninitialized if _process_globals created it fresh, so it is initialized before
// Clear.
if (!_availableassignmentids.IsInitialized()) { 
_availableassignmentids.Initialize();};
_availableassignmentids.Clear();
// Reads the assignments from the user settings each time, so changes show up on the next open.
_assignmentsmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_databasev2._getusersetting("Assignments")));
// keys are the assignment ids, the first value is the display name
{
final anywheresoftware.b4a.BA.IterableList group51 = _assignmentsmap.Keys();
final int groupLen51 = group51.getSize()
;int index51 = 0;
;
for (; index51 < groupLen51;index51++){
String _k = BA.ObjectToString(group51.Get(index51));
_availableassignmentids.Add((Object)(_k));
final Object[] _values = (Object[])(_assignmentsmap.Get((Object)(_k)));
// Each value is an array, and only its first element goes into the combo; the key goes into the
// parallel id list in the same order.
_assignmentscombobox.getItems().Add(_values[(int) (0)]);
 }
};
// Defaults to the first assignment; _copyfrom may override it.
_assignmentscombobox.setSelectedIndex((int) (0));
// Outside move mode the title, description and date are cleared; a move keeps what was entered
// before.
if (_ismoveappointment==anywheresoftware.b4a.keywords.Common.False) { 
_titlefield.setText("");
_descriptionfield.setText("");
_appdatepicker.setDateTicks((long) (0));
_appdatepickerext._clear();
 };
_focusholder.RequestFocus();
// A new number is drawn even in move mode.
_cnumericid = anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (999999));
_numberlabel.setText("Nr. "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_cnumericid)));
return "";
}
/**
 * Opens the form in move mode for a customer, with _callbackdialog as the target of
 * Appointment_Done.
 */
public static String  _showformove(de.mitaria.terminapp.databasev2._customer _customer,Object _callbackdialog) throws Exception{
// The flag is set here. The _show call below passes false for _resetmove, so it leaves the flag
// untouched.
_ismoveappointment = anywheresoftware.b4a.keywords.Common.True;
_show(_customer,anywheresoftware.b4a.keywords.Common.False,_callbackdialog);
return "";
}
}
