/*
 * Shows a stored appointment in a reused NewAppointment form and saves the edits as a replacement
 * record. _show puts the appointment in _capp and the caller in _callback, then fills the
 * controls. The send handler reads both, so _show must run before a click on SendButton. That
 * handler checks the date, builds a new appointment that keeps the number and customer, deletes
 * the old record by ID and adds the new one. It then refreshes the home list and, if it is
 * showing, the customer view. _availableassignmentids holds the assignment IDs in the same order
 * as the assignments combo box entries, so a selected index maps to an ID.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Edits a stored appointment in the NewAppointment layout. The changed appointment replaces the old
 * one under a new id, keeping its number and customer, as a move does; Appointment_Done reports the
 * new id to the caller.
 */
public class editappointment {
public static editappointment mostCurrent = new editappointment();
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.editappointment", null);
static {
ba.loadHtSubs(editappointment.class);
// The SHELL and CREATE events are raised only when the BA's runtime class name ends with ShellBA.
if (ba.getClass().getName().endsWith("ShellBA")) {
ba.raiseEvent2(null, true, "SHELL", false);
ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.editappointment", ba);
}
}
public static Class<?> getObject() {
return editappointment.class;
}
public static Common __c = null;
public static anywheresoftware.b4j.objects.JFX _fx = null;
/**
 * The appointment being edited. The send handler deletes the record with its ID and copies its
 * NumericID and CustomerID into the replacement.
 */
public static databasev2._appointment _capp = null;
public static anywheresoftware.b4j.objects.Form _editappointmentform = null;
public static anywheresoftware.b4j.objects.LabelWrapper _titlelabel = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _titlefield = null;
public static anywheresoftware.b4j.objects.LabelWrapper _numberlabel = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _descriptionfield = null;
/**
 * Holds the key of each entry in the assignments combo box, so that index i of the box resolves to
 * ID i here.
 */
public static anywheresoftware.b4a.objects.collections.List _availableassignmentids = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _assignmentscombobox = null;
public static anywheresoftware.b4j.objects.DatePickerWrapper _appdatepicker = null;
public static de.mitaria.terminapp.datepickerextended _appdatepickerext = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _apphourpicker = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _appminutepicker = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _durationpicker = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _focusholder = null;
/**
 * Receives Appointment_Done with the new record's ID; while it is null, no callback is made.
 */
public static Object _callback = null;
public static de.mitaria.terminapp.main _main = null;
public static de.mitaria.terminapp.databasev2 _databasev2 = null;
public static de.mitaria.terminapp.home _home = null;
public static de.mitaria.terminapp.userview _userview = null;
public static de.mitaria.terminapp.utils _utils = null;
public static de.mitaria.terminapp.newappointment _newappointment = null;
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_capp = new databasev2._appointment();
_editappointmentform = new anywheresoftware.b4j.objects.Form();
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
_callback = new Object();
return "";
}
/**
 * The pickers get the entries of the new-appointment form: hours 00-23, minutes in 5-minute steps
 * and durations from 5 minutes to 4 hours.
 */
public static String  _inittimepickers() throws Exception{
// Keeps the last two characters of "0"+i, so 7 gives "07" and 12 gives "12"; this makes item index
// equal the hour.
for (int _i = 0; _i <= 23; _i++) {
_apphourpicker.getItems().Add((Object)(("0"+_i).substring(("0"+_i).length()-2)));
 }
// Produces 12 items, so index k stands for minute 5k, for example index 9 is "45".
for (int _i = 0; _i <= 55; _i += 5) {
_appminutepicker.getItems().Add((Object)(("0"+_i).substring(("0"+_i).length()-2)));
 }
// Produces 48 items, so the duration in minutes is (index+1)*5, and 60 minutes is index 11.
for (int _i = 5; _i <= 240; _i += 5) {
// From 60 to 119 minutes the text is "1 Stunde". At 120 and above it is the whole hours, as 125/60
// = 2 gives "2 Stunden".
String _stime = (_i<60) ? _i+" Minuten" : (_i<120 ? "1 Stunde" : (_i/60)+" Stunden");
// A minute remainder is added only above 60, so 90 gives "1 Stunde, 30 Minuten", 125 gives "2
// Stunden, 5 Minuten" and 60 stays "1 Stunde".
if (_i>60 && _i%60>0) { 
_stime = _stime+", "+(_i%60)+" Minuten";};
_durationpicker.getItems().Add((Object)(_stime));
 }
return "";
}
public static String  _show(databasev2._appointment _app,Object _dialogcallback) throws Exception{
Map _assignmentsmap = null;
_capp = _app;
_callback = _dialogcallback;
// The form, layout and pickers are built only on the first call. The time pickers are filled
// inside this block so later calls don't add their items a second time.
if (!_editappointmentform.IsInitialized()) { 
_editappointmentform.Initialize(ba,"Form",500,320);
_editappointmentform.getRootPane().LoadLayout(ba,"NewAppointment");
_editappointmentform.setTitle("Termin bearbeiten");
_editappointmentform.setIcon(main._appicon.getObject());
_editappointmentform.getStylesheets().Add((Object)(Common.File.GetUri(Common.File.getDirAssets(),"green-style.css")));
_utils._applydesign(_editappointmentform);
_inittimepickers();
_appdatepickerext._initialize(ba,_appdatepicker,"AppDatePicker",Common.Null);
 };
_editappointmentform.setAlwaysOnTop(Common.True);
_editappointmentform.Show();
_main._focusedform = _editappointmentform;
_titlelabel.setText("Termin bearbeiten für "+_app.CustomerName);
_numberlabel.setText("Nr. "+BA.NumberToString(_app.NumericID));
_titlefield.setText(_app.Title);
_descriptionfield.setText(_app.Description);
_appdatepicker.setDateTicks(_app.Time);
// The hour index can be used directly because item i is hour i.
_apphourpicker.setSelectedIndex(Common.DateTime.GetHour(_app.Time));
// The minute is divided by 5 and truncated, so 47 selects index 9 ("45").
_appminutepicker.setSelectedIndex((int) (Common.DateTime.GetMinute(_app.Time)/(double)5));
// the inverse of the duration the form stores: index 0 is 5 minutes
_durationpicker.setSelectedIndex((int) (_app.Duration/(5*Common.DateTime.TicksPerMinute)-1));
// The combo box and the ID list are emptied on every show, because the form and its controls are
// kept between calls.
_assignmentscombobox.getItems().Clear();
if (!_availableassignmentids.IsInitialized()) { 
_availableassignmentids.Initialize();};
_availableassignmentids.Clear();
// The "Assignments" user setting is a map from assignment ID to an array whose element 0 is the
// text shown in the combo box.
_assignmentsmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_databasev2._getusersetting("Assignments")));
for (int _i = 0; _i < _assignmentsmap.getSize(); _i++) {
_availableassignmentids.Add(_assignmentsmap.GetKeyAt(_i));
_assignmentscombobox.getItems().Add(((Object[])(_assignmentsmap.GetValueAt(_i)))[(int) (0)]);
// The entry whose key equals the appointment's AssignmentID is selected.
if (BA.ObjectToString(_assignmentsmap.GetKeyAt(_i)).equals(_app.AssignmentID)) { 
_assignmentscombobox.setSelectedIndex(_i);};
 }
// If no key matched, the first assignment is selected.
if (_assignmentscombobox.getSelectedIndex()<0) { 
_assignmentscombobox.setSelectedIndex((int) (0));};
_focusholder.RequestFocus();
return "";
}
public static void  _sendbutton_click() throws Exception{
// The resumable sub starts in state 0 and runs until it ends or waits for a dialog.
ResumableSub_SendButton_Click rsub = new ResumableSub_SendButton_Click(null);
rsub.resume(ba, null);
}
/**
 * Checks the date as the new-appointment form does, then stores the changed appointment in place of
 * the old one.
 */
public static class ResumableSub_SendButton_Click extends BA.ResumableSub {
public ResumableSub_SendButton_Click(de.mitaria.terminapp.editappointment parent) {
this.parent = parent;
}
de.mitaria.terminapp.editappointment parent;
de.mitaria.terminapp.customdialog _cd = null;
databasev2._appointment _app = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The year check comes before any value is read, so a date with a short year never reaches
// _getvalue.
if (_appdatepickerext._hasnon4digityear()) { 
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,editappointment.getObject(),"cd");
_cd._show("Überprüfen Sie das Datumsformat. Die Jahresangabe muss mit allen 4 Stellen angegeben werden.","Fehler","OK","","");
// State -1 means that when the dialog's result resumes this sub, it returns at once. Nothing is
// stored and the form stays open for correction.
Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = -1;
return;
 };
_app = new databasev2._appointment();
_app.Initialize();
// The NumericID is copied so the replacement keeps the number shown on the form; the record ID is
// not copied.
_app.NumericID = _capp.NumericID;
_app.Title = _titlefield.getText();
_app.Description = _descriptionfield.getText();
// The selected index is looked up in the parallel ID list built by _show.
_app.AssignmentID = BA.ObjectToString(_availableassignmentids.Get(_assignmentscombobox.getSelectedIndex()));
// The time is the picked date plus hour index hours plus 5 × minute index minutes. Hour index 9
// and minute index 3 add 9 h 15 min.
_app.Time = _appdatepickerext._getvalue()+(long)(_apphourpicker.getSelectedIndex())*Common.DateTime.TicksPerHour+(long)(_appminutepicker.getSelectedIndex())*(Common.DateTime.TicksPerMinute*5);
// Index 8 gives (8+1)*5 = 45 minutes, the inverse of the mapping in _show.
_app.Duration = (long)((_durationpicker.getSelectedIndex()+1))*(5*Common.DateTime.TicksPerMinute);
// A time equal to the current instant is also refused.
if (_app.Time <= Common.DateTime.getNow()) { 
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,editappointment.getObject(),"cd");
_cd._show("Der Zeitpunkt für den Termin muss in der Zukunft liegen","Fehler","OK","","");
Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = -1;
return;
 };
// The old record goes by its record ID, and the new one is stored for the same customer.
_databasev2._deleteappointment(_capp.ID);
_databasev2._addnewappointment(_app,_capp.CustomerID);
_editappointmentform.Close();
_home._update();
// The customer view is reloaded only if its form exists and is on screen.
if (_userview._userviewform.IsInitialized() && _userview._userviewform.getShowing()) { 
_userview._loadcustomer();
_userview._updateappointments();
 };
if (_callback!= null) { 
// The ID passed is _app.ID as it stands after _addnewappointment.
Common.CallSubNew2(ba,_callback,"Appointment_Done",(Object)(_app.ID));};
break;
// State 1 is reached after a successful save and ends the sub.
case 1:
this.state = -1;
break;
            }
        }
    }
}
/**
 * The dialog raises its result event under the "cd" prefix of this class; the waiting sub handles
 * the rest, so the body stays empty.
 */
public static void  _cd_dialogresult(int _result) throws Exception{
}
}
