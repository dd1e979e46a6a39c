/*
 * Collects a new customer's name, birthday, phone number and email in a lazily built form, then
 * checks and stores them as a customer record. _show builds the form on its first call and clears
 * every input on each call, and _setvalues can then prefill the text fields. Typing in the
 * first-name field capitalizes each word. The save click runs as a resumable state machine: it
 * pauses on each dialog until its result arrives, then saves the record, clears the form and
 * refreshes other screens. All of these steps share the static widget fields.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import com.elsania.PhoneValidator;

import javafx.scene.Node;

public class newcustomer {
	public static newcustomer mostCurrent = new newcustomer();
	public static BA ba;
	
	static {
		// Creates the static context that event dispatch and dialog waits in this class go
		// through; under a shell context it also raises SHELL and CREATE events.
		ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.newcustomer", null);
		ba.loadHtSubs(newcustomer.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.newcustomer", ba);
		}
	}
	
	public static Common __c = null;
	public static JFX _fx = null;
	public static Class<?> getObject() {
		return newcustomer.class;
	}
	
	public static Form _newcustomerform = null;
	public static TextInputControlWrapper.TextFieldWrapper _firstnamefield = null;
	public static TextInputControlWrapper.TextFieldWrapper _lastnamefield = null;
	public static DatePickerWrapper _birthdaypicker = null;
	public static datepickerextended _birthdaypickerext = null;
	public static TextInputControlWrapper.TextFieldWrapper _phonenumberfield = null;
	public static TextInputControlWrapper.TextFieldWrapper _emailadressfield = null;
	public static CheckboxWrapper _addappointmentcheckbox = null;
	public static ButtonWrapper _savebutton = null;
	public static TextInputControlWrapper.TextFieldWrapper _focusholder = null;
	public static PhoneValidator _pv = null;
	public static b4j.example.cssutils _cssutils = null;
	public static de.mitaria.terminapp.main _main = null;
	public static de.mitaria.terminapp.database_old _database_old = null;
	public static de.mitaria.terminapp.customerselector _customerselector = null;
	public static de.mitaria.terminapp.licensecheck _licensecheck = null;
	public static de.mitaria.terminapp.databasev2 _databasev2 = null;
	public static de.mitaria.terminapp.ltdbutils _ltdbutils = null;
	public static de.mitaria.terminapp.home _home = null;
	public static de.mitaria.terminapp.serverconnector _serverconnector = null;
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
	public static de.mitaria.terminapp.terminplaner _terminplaner = null;
	public static de.mitaria.terminapp.httputils2service _httputils2service = null;
/**
 * Capitalizes the first letter of each space-separated word, so "anna maria" becomes "Anna Maria".
 * A word that is already capitalized is left as it is. An empty word, as from two spaces in a row,
 * makes charAt(0) throw; the catch logs it and the field is not changed.
 */
public static String  _firstnamefield_textchanged(String _old,String _new) throws Exception{
String _result = "";
String[] _words = null;
int _i = 0;
String _char = "";
try {
_result = "";
_words = anywheresoftware.b4a.keywords.Common.Regex.Split(" ",_new);
{
final int step4 = 1;
final int limit4 = (int) (_words.length-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_char = BA.ObjectToString(_words[_i].charAt((int) (0)));
if (anywheresoftware.b4a.keywords.Common.Not(_char.equals(_char.toUpperCase()))) { 
_words[_i] = _char.toUpperCase()+_words[_i].substring((int) (1));
 };
// Rebuilding with a trailing space and trimming it afterwards joins the words with single spaces.
// Setting the text raises this event again, but the second pass yields the same text, so it writes
// nothing.
_result = _result+_words[_i]+" ";
 }
};
_result = _result.trim();
// Written back only when a word was capitalized, so a space just typed after a word stays.
if (anywheresoftware.b4a.keywords.Common.Not(_result.equals(_new.trim()))) { 
_firstnamefield.setText(_result);
 };
 } 
       catch (Exception e13) {
			ba.setLastException(e13);
_main._log2(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
 };
return "";
}
/**
 * Creates new, uninitialized wrappers and the phone validator; the form itself is initialized
 * later, by the first call to _show.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_newcustomerform = new anywheresoftware.b4j.objects.Form();
_firstnamefield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lastnamefield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_birthdaypicker = new anywheresoftware.b4j.objects.DatePickerWrapper();
_birthdaypickerext = new de.mitaria.terminapp.datepickerextended();
_phonenumberfield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_emailadressfield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_addappointmentcheckbox = new anywheresoftware.b4j.objects.CheckboxWrapper();
_savebutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_focusholder = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_pv = new com.elsania.PhoneValidator();
return "";
}
public static void  _savebutton_click() throws Exception{
// The parent is null, and every member reached through it is a static field, so the accesses still
// resolve without an instance.
ResumableSub_SaveButton_Click rsub = new ResumableSub_SaveButton_Click(null);
rsub.resume(ba, null);
}
public static class ResumableSub_SaveButton_Click extends BA.ResumableSub {
public ResumableSub_SaveButton_Click(de.mitaria.terminapp.newcustomer parent) {
this.parent = parent;
}
de.mitaria.terminapp.newcustomer parent;
de.mitaria.terminapp.customdialog _cd = null;
int _result = 0;
String _cleanphonenumber = "";
de.mitaria.terminapp.databasev2._customer _cm = null;
TextInputControlWrapper.TextFieldWrapper[] _fields = null;
anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _field = null;
TextInputControlWrapper.TextFieldWrapper[] group7;
int index7;
int groupLen7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case is one step of the save flow. Setting state and breaking moves to the next step.
    // Returning after WaitFor suspends the flow until the dialog result calls resume again, with
    // the answer in result[0].
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Puts the save button into its loading state. Each path that leaves the flow removes it again, in
// cases 35, 12 and 37 and in the save path's case 26.
parent._utils._setviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._savebutton.getObject())),anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 1:
this.state = 4;
// A birthday whose year is not four digits stops the save after an error dialog. The entered
// values stay in the form so they can be corrected.
if (parent._birthdaypickerext._hasnon4digityear()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Überprüfen Sie das Datumsformat. Die Jahresangabe muss mit allen 4 Stellen angegeben werden.","Fehler","OK","","");
anywheresoftware.b4a.keywords.Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = 35;
return;
case 35:
this.state = 4;
_result = (Integer) result[0];
parent._utils._removeviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._savebutton.getObject())));
if (true) return ;

case 4:
this.state = 7;
// The override is reset to 0 on every click, before the empty-text check may set it again.
parent._birthdaypickerext._setvalueoverride((long) (0));
if ((parent._birthdaypickerext._gettext()).equals("")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// placeholder date when no birthday was entered
parent._birthdaypickerext._setvalueoverride(parent._dateutils._setdate((int) (1111),(int) (11),(int) (11)));
 if (true) break;

case 7:
this.state = 14;
// ask for confirmation when the birthday is missing or less than a year ago
if (parent._birthdaypickerext._getvalue()==0 || parent._birthdaypickerext._getvalue()>DateTime.getNow()-(long)(DateTime.TicksPerDay*365)) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Sind Sie sicher, dass das angegebene Geburtsdatum ("+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(DateTime.Date(parent._birthdaypickerext._getvalue())))+") korrekt ist?","Bestätigen","Ja","Nein","");
anywheresoftware.b4a.keywords.Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = 36;
return;
case 36:
this.state = 10;
_result = (Integer) result[0];
 if (true) break;

case 10:
this.state = 13;
// negative answer ("Nein")
if (_result==parent._fx.DialogResponse.NEGATIVE) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
parent._utils._removeviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._savebutton.getObject())));
if (true) return ;

case 13:
this.state = 14;
 if (true) break;

case 14:
this.state = 15;
// The phone number is cleaned before validation. The cleaned form is both what gets validated and
// what gets stored.
_cleanphonenumber = parent._utils._cleanupphonenumber(parent._phonenumberfield.getText());
if (true) break;

case 15:
this.state = 18;
// Validation uses the German region. A number that fails shows an error dialog and ends the flow,
// leaving the inputs in place.
if (parent._pv.Validate(_cleanphonenumber,"DE")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 18;
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Die eingegebene Telefonnummer ist keine gültige Handynummer. Bitte überprüfen Sie die Eingabe.","Fehler","OK","","");
anywheresoftware.b4a.keywords.Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = 37;
return;
case 37:
this.state = 18;
_result = (Integer) result[0];
parent._utils._removeviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._savebutton.getObject())));
if (true) return ;

case 18:
this.state = 19;
// Builds the record from the current field texts and the picker's resolved value, so an empty
// birthday is stored as the placeholder date.
_cm = new de.mitaria.terminapp.databasev2._customer();
_cm.Initialize();
_cm.firstName = parent._firstnamefield.getText();
_cm.lastName = parent._lastnamefield.getText();
_cm.Birthday = parent._birthdaypickerext._getvalue();
_cm.Phone = _cleanphonenumber;
_cm.EMail = parent._emailadressfield.getText();
if (true) break;

case 19:
this.state = 22;
// The customer is added only when no matching entry exists. When a match exists, nothing is added,
// but the flow still clears and closes the form, without a message.
if (parent._databasev2._checkcustomeralreadyexists(_cm)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
parent._databasev2._addnewcustomer(_cm);
 if (true) break;

case 22:
this.state = 23;
// These four text fields are cleared after saving. The birthday picker and the checkbox are reset
// by the next _show.
_fields = new TextInputControlWrapper.TextFieldWrapper[]{parent._firstnamefield,parent._lastnamefield,parent._phonenumberfield,parent._emailadressfield};
if (true) break;

case 23:
this.state = 26;
group7 = _fields;
index7 = 0;
groupLen7 = group7.length;
this.state = 38;
if (true) break;

case 25:
this.state = 39;
_field.setText("");
 if (true) break;

case 26:
this.state = 27;
// Removes the loading state before closing, since no later step returns to this form.
parent._utils._removeviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._savebutton.getObject())));
parent._newcustomerform.Close();
if (true) break;

case 27:
this.state = 30;
// The checkbox is read after the form has closed. Its value stays as set until _show resets it.
if (parent._addappointmentcheckbox.getChecked()) { 
this.state = 29;
}if (true) break;

case 29:
this.state = 30;
// Opens the new-appointment flow for the customer just built, not for the stored record that the
// database may return.
parent._newappointment._show(_cm,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.Null);
 if (true) break;

case 30:
this.state = 31;
parent._home._update();
if (true) break;

case 31:
this.state = 34;
// The customer list is reloaded, with the new phone number as its argument, only if its form has
// been initialized and is on screen.
if (parent._customerselector._customerselectorform.IsInitialized()==anywheresoftware.b4a.keywords.Common.True && parent._customerselector._customerselectorform.getShowing()) { 
this.state = 33;
}if (true) break;

case 33:
this.state = 34;
parent._customerselector._loadcustomers(_cm.Phone);
 if (true) break;

case 34:
this.state = -1;
if (true) return ;

case 38:
this.state = 26;
// Loop head for clearing the fields: case 25 clears one field, case 39 advances the index, and
// when all fields are done the flow goes to case 26.
if (index7 < groupLen7) {
this.state = 25;
_field = group7[index7];
}if (true) break;

case 39:
this.state = 38;
index7++;
if (true) break;
}
}
}
}
/**
 * Empty handler for the dialog result event. The save flow receives the result through its WaitFor
 * on "cd_dialogresult" instead.
 */
public static void  _cd_dialogresult(int _result) throws Exception{
return ;
}
/**
 * Fills the four text fields only. Call it after _show, because _show clears them.
 */
public static String  _setvalues(String _fname,String _lname,String _phonen,String _email) throws Exception{
_firstnamefield.setText(_fname);
_lastnamefield.setText(_lname);
_phonenumberfield.setText(_phonen);
_emailadressfield.setText(_email);
return "";
}
/**
 * The form is built, laid out, styled and tied to the birthday helper only on the first call.
 * Later calls reuse it, reset every input and show or hide the appointment checkbox.
 */
public static String  _show(boolean _showaddappcheckbox) throws Exception{
if (_newcustomerform.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_newcustomerform.Initialize(ba,"Form",(double) (400),(double) (290));
_newcustomerform.getRootPane().LoadLayout(ba,"NewCustomer");
_newcustomerform.setTitle("Neuer Kunde");
_newcustomerform.setIcon((javafx.scene.image.Image)(_main._appicon.getObject()));
_newcustomerform.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css"));
_utils._applydesign(_newcustomerform);
_birthdaypickerext._initialize(ba,_birthdaypicker,"BirthdayPicker",anywheresoftware.b4a.keywords.Common.Null);
 };
_newcustomerform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
_newcustomerform.Show();
// Records this form as the focused form in main.
_main._focusedform = _newcustomerform;
_firstnamefield.setText("");
_lastnamefield.setText("");
// Both the raw picker and its extended wrapper are reset, so an old date or override does not
// carry into the next entry.
_birthdaypicker.setDateTicks((long) (0));
_birthdaypickerext._clear();
_phonenumberfield.setText("");
_emailadressfield.setText("");
// Focus goes to _focusholder instead of the first input.
_focusholder.RequestFocus();
_addappointmentcheckbox.setChecked(anywheresoftware.b4a.keywords.Common.False);
_addappointmentcheckbox.setVisible(_showaddappcheckbox);
return "";
}
}
