/*
 * Runs the settings window: it builds the form and its four tabs once, loads each control from
 * stored user settings (with defaults), and writes the values back when the user saves. It lists
 * message presets and appointment assignments as list rows, sized with text heights measured
 * through a reflective JavaFX call, and offers add, edit and delete for both. Handlers that show a
 * dialog or yield are coroutines: a static entry method starts a ResumableSub, whose resume method
 * steps through a state switch and returns at each WaitFor or Sleep until it is resumed with the
 * result. All state is static and shared: the controls, which must be created by _process_globals
 * before _show is called, and the _refreshterminplaner flag, which is set when the days-per-week
 * selection changes, cleared by _show, and acted on and cleared at the end of a save.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;

import b4j.example.cssutils;

import java.lang.reflect.Method;
import java.util.Arrays;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

/**
 * All members are static, so the null parent passed to each coroutine below is never dereferenced
 * for instance data; static fields and methods reached through it resolve by type.
 */
public class settings {
	public static settings mostCurrent = new settings();
	/**
	 * Runtime context used to load layouts, to show dialogs with this module as event target, and
	 * to resume coroutines.
	 */
	public static BA ba;
	static {
		ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.settings", null);
		ba.loadHtSubs(settings.class);
		// The SHELL and CREATE events are raised only when the runtime class name ends in ShellBA;
		// in any other runtime the initializer does no more than create the context and register
		// its subs.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.settings", ba);
		}
	}
	public static Common __c = null;
	public static JFX _fx = null;
	public static anywheresoftware.b4j.objects.Form _settingsform = null;
	public static anywheresoftware.b4j.objects.TabPaneWrapper _settingstabhost = null;
	/**
	 * Set only by the days-per-week selection handler, cleared in _show and after the planner
	 * refresh in ResumableSub_UpdateValues, so a save refreshes the planner at most once per
	 * change.
	 */
	public static boolean _refreshterminplaner = false;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _checkboxautodeleteappointments = null;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _autodeleteappointmentshourvalue = null;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _autoclearsearchtextfield = null;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfieldmessageheader = null;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfieldautobackupdirectory = null;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _comboboxdaysinweekview = null;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _comboboxdisplayhoursstart = null;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _comboboxdisplayhoursend = null;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _oldpassword = null;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _newpassword = null;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _newpassword2 = null;
	public static anywheresoftware.b4j.objects.ListViewWrapper _messagelistview = null;
	public static anywheresoftware.b4j.objects.ListViewWrapper _assignmentslistview = null;
	public static cssutils _cssutils = null;
	public static main _main = null;
	public static database_old _database_old = null;
	public static customerselector _customerselector = null;
	public static licensecheck _licensecheck = null;
	public static databasev2 _databasev2 = null;
	public static ltdbutils _ltdbutils = null;
	public static home _home = null;
	public static serverconnector _serverconnector = null;
	public static newcustomer _newcustomer = null;
	public static userview _userview = null;
	public static utils _utils = null;
	public static addoreditassignment _addoreditassignment = null;
	public static addoreditmessage _addoreditmessage = null;
	public static bookingdeactivations _bookingdeactivations = null;
	public static bookingrequests _bookingrequests = null;
	public static bookingsettings _bookingsettings = null;
	public static customcontextmenu _customcontextmenu = null;
	public static dateutils _dateutils = null;
	public static editappointment _editappointment = null;
	public static importexport _importexport = null;
	public static loadingscreen _loadingscreen = null;
	public static newappointment _newappointment = null;
	public static newmessage _newmessage = null;
	public static passwordenter _passwordenter = null;
	public static singledayexport _singledayexport = null;
	public static terminplaner _terminplaner = null;
	public static httputils2service _httputils2service = null;
/**
 * Returns the class itself; it is the JavaObject target for the reflective height measurement and
 * the event target passed to each customdialog.
 */
public static Class<?> getObject() {
return settings.class;
}
/**
 * Expects a preset array of id at index 0, title at 1 and body at 2, and appends one row panel.
 * Panel height is 24 dip of title area plus the measured body height plus 12 dip; with scale 1 and
 * a 40-pixel body that gives 76, the body sitting from y 32 to 72 and leaving 4 below.
 */
public static String  _addmessagepreset(Object[] _message) throws Exception{
PaneWrapper.ConcretePaneWrapper _pnl = null;
LabelWrapper _title = null;
LabelWrapper _content = null;
double _h = 0;
// The body is measured with the same 14-point default font the body label uses, at the panel width
// (list preferred width minus 37 dip), so wrapping during measurement follows the row width.
_h = _measuremultilinetextheight(_fx.DefaultFont((double)(14)),(double)(_messagelistview.getPrefWidth()-__c.DipToCurrent((int)(37))),BA.ObjectToString(_message[(int)(2)]));
_pnl = new PaneWrapper.ConcretePaneWrapper();
_pnl.Initialize(ba,"");
_pnl.SetLayoutAnimated((int)(0),(double) (0),(double) (0),(double)(_messagelistview.getPrefWidth()-__c.DipToCurrent((int)(37))),(double)(__c.DipToCurrent((int)(24))+_h+__c.DipToCurrent((int)(12))));
// The preset id is kept as the panel tag; the edit and delete handlers read it back from the
// selected row.
_pnl.setTag(_message[(int)(0)]);
_title = new LabelWrapper();
_title.Initialize(ba,"");
_title.setFont(_fx.DefaultFont((double)(18)));
_title.setText(BA.ObjectToString(_message[(int)(1)]));
_title.setAlignment("CENTER_LEFT");
// The title is placed by _pnl.getPrefWidth(), which depends on the SetLayoutAnimated call above
// having run first.
_pnl.AddNode((javafx.scene.Node)(_title.getObject()),__c.DipToCurrent((int)(4)),__c.DipToCurrent((int)(4)),(double)(_pnl.getPrefWidth()-__c.DipToCurrent((int)(8))),(double)(__c.DipToCurrent((int)(24))));
_content = new LabelWrapper();
_content.Initialize(ba,"");
_content.setFont(_fx.DefaultFont((double)(14)));
_content.setText(BA.ObjectToString(_message[(int)(2)]));
_content.setAlignment("CENTER_LEFT");
_content.setWrapText(__c.True);
_pnl.AddNode((javafx.scene.Node)(_content.getObject()),__c.DipToCurrent((int)(4)),__c.DipToCurrent((int)(32)),(double)(_pnl.getPrefWidth()-__c.DipToCurrent((int)(8))),_h);
_messagelistview.getItems().Add((Object)(_pnl.getObject()));
return "";
}
/**
 * Lets the user pick a backup folder; an empty result from the chooser leaves the text field as it
 * was.
 */
public static String  _buttonautobackupdirectory_click() throws Exception{
anywheresoftware.b4j.objects.DirectoryChooserWrapper _dc = null;
String _result = "";
_dc = new anywheresoftware.b4j.objects.DirectoryChooserWrapper();
_dc.Initialize();
_dc.setTitle("Auto BackUp Ordner");
_result = _dc.Show(_settingsform);
if (__c.Not(_result.equals(""))) { 
_textfieldautobackupdirectory.setText(_result);
 };
return "";
}
/**
 * Starts the password-change coroutine; it runs synchronously until its first dialog wait.
 */
public static void  _changepasswordbutton_click() throws Exception{
ResumableSub_ChangePasswordButton_Click rsub = new ResumableSub_ChangePasswordButton_Click(null);
rsub.resume(ba, null);
}
/**
 * Checks the old password, then the two new entries, and shows exactly one dialog for the outcome:
 * changed, mismatch, or wrong old password. Each dialog suspends the coroutine until the dialog
 * event returns.
 */
public static class ResumableSub_ChangePasswordButton_Click extends BA.ResumableSub {
public ResumableSub_ChangePasswordButton_Click(de.mitaria.terminapp.settings parent) {
this.parent = parent;
}
de.mitaria.terminapp.settings parent;
customdialog _cd = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks back into the switch; returning from resume
    // suspends the coroutine, and state -1 ends it.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 12;
// When the old password is rejected the new-password fields are never compared and stay filled.
if (parent._databasev2._checkpassword(parent._oldpassword.getText())==parent.__c.True) { 
this.state = 3;
}else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 9;
// The comparison is exact and case-sensitive; two empty fields count as equal, so an empty new
// password would be passed to _setpassword.
if ((parent._newpassword.getText()).equals(parent._newpassword2.getText())) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
// The password is stored before the three fields are cleared, so the values read here are still
// the typed ones.
parent._databasev2._setpassword(parent._newpassword.getText());
parent._oldpassword.setText("");
parent._newpassword.setText("");
parent._newpassword2.setText("");
_cd = new customdialog();
// The "cd" prefix and this class as target route the dialog's result to the cd_dialogresult event
// that the WaitFor below waits on.
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Das Programmpasswort wurde geändert.","Passwort geändert","OK","","");
// WaitFor registers this coroutine for the event; the state is set to 13 before returning so the
// dialog result resumes at the case that reads result[0].
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 13;
return;
case 13:
this.state = 9;
_result = (Integer) result[0];
if (true) break;

case 8:
this.state = 9;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Die angegebenen Passwörter stimmen nicht überein.","Fehler","OK","","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 14;
return;
case 14:
this.state = 9;
_result = (Integer) result[0];
if (true) break;

case 9:
this.state = 12;
if (true) break;

case 11:
this.state = 12;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Das angegebene Passwort ist nicht korrekt.","Fehler","OK","","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 15;
return;
case 15:
this.state = 12;
_result = (Integer) result[0];
if (true) break;

case 12:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Empty handler for the dialog event; the waiting coroutines receive the result through WaitFor
 * rather than through this body.
 */
public static void  _cd_dialogresult(int _result) throws Exception{
}
/**
 * Ties the hour field to the checkbox: disabled and dimmed to half opacity when auto-delete is
 * off, fully opaque and editable when on.
 */
public static String  _checkboxautodeleteappointments_checkedchange(boolean _checked) throws Exception{
_autodeleteappointmentshourvalue.setEnabled(_checked);
if (_checked) { 
_autodeleteappointmentshourvalue.setAlpha(1);
 }else {
_autodeleteappointmentshourvalue.setAlpha(0.5);
 };
return "";
}
/**
 * Of the handlers here, only this selection change marks the planner for refresh; the start and
 * end hour combos do not set the flag.
 */
public static String  _comboboxdaysinweekview_selectedindexchanged(int _oldindex,Object _oldvalue) throws Exception{
_refreshterminplaner = __c.True;
return "";
}
/**
 * Starts the delete-assignment coroutine; nothing happens when no row is selected.
 */
public static void  _deleteassignment_click() throws Exception{
ResumableSub_DeleteAssignment_Click rsub = new ResumableSub_DeleteAssignment_Click(null);
rsub.resume(ba, null);
}
/**
 * Deletes the selected assignment after a confirm dialog, unless it is the protected one, and then
 * refreshes every view that shows assignments.
 */
public static class ResumableSub_DeleteAssignment_Click extends BA.ResumableSub {
public ResumableSub_DeleteAssignment_Click(de.mitaria.terminapp.settings parent) {
this.parent = parent;
}
de.mitaria.terminapp.settings parent;
LabelWrapper _lbl = null;
String[] _tag = null;
String _id = "";
customdialog _cd = null;
int _result = 0;
anywheresoftware.b4a.objects.collections.Map _assignments = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_lbl = new LabelWrapper();
// With no selection the wrapper holds null, so IsInitialized below is false and the coroutine
// jumps straight to its end state.
_lbl = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label) parent._assignmentslistview.getSelectedItem());
if (true) break;

case 1:
this.state = 14;
if (_lbl.IsInitialized()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The tag is the three-element array built in ResumableSub_DisplayAssignments: name, color as
// text, and the assignment id at index 2.
_tag = (String[]) (_lbl.getTag());
_id = _tag[(int)(2)];
if (true) break;

case 4:
// The default assignment "AS1" is protected
this.state = 13;
if (parent.__c.Not((_id).equals("AS1"))) { 
this.state = 6;
}else {
this.state = 12;
}if (true) break;

case 6:
this.state = 7;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Sind Sie sicher, dass Sie die ausgeählte Zuordnung löschen möchten?\nAlle Termine, welche mit dieser Zuordnung angelegt werden, werden auf 'Keine Zuordnung' zurückgesetzt.","Bestätigen","Löschen","Abbrechen","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 15;
return;
case 15:
this.state = 7;
_result = (Integer) result[0];
if (true) break;

case 7:
this.state = 10;
// Only the dialog's positive button (Löschen) proceeds; cancelling or closing the dialog leaves
// the stored assignments untouched.
if (_result==parent._fx.DialogResponse.POSITIVE) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_assignments = new anywheresoftware.b4a.objects.collections.Map();
// The assignments map is read fresh from settings, the id removed, and the whole map written back
// before anything is redrawn, so the later reloads see the shortened map.
_assignments = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (Map.MyMap) parent._databasev2._getusersetting("Assignments"));
_assignments.Remove((Object)(_id));
parent._databasev2._setusersetting("Assignments",(Object)(_assignments.getObject()));
// Appointments that used the deleted id are reset in the database only after the map itself no
// longer contains that id.
parent._databasev2._changeappointmentswithassignment(_id);
parent._displayassignments();
parent._home._updateassignments();
parent._home._update();
parent._terminplaner._reload();
if (true) break;

case 10:
this.state = 13;
if (true) break;

case 12:
this.state = 13;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Diese Zuordnung kann nicht bearbeitet oder gelöscht werden.","Blockiert","OK","","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 16;
return;
case 16:
this.state = 13;
_result = (Integer) result[0];
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Starts the delete-preset coroutine; nothing happens when no row is selected.
 */
public static void  _deletemessage_click() throws Exception{
ResumableSub_DeleteMessage_Click rsub = new ResumableSub_DeleteMessage_Click(null);
rsub.resume(ba, null);
}
/**
 * Deletes the selected message preset after confirmation; the three presets MP01, MP02 and MP03
 * are refused with an error dialog instead.
 */
public static class ResumableSub_DeleteMessage_Click extends BA.ResumableSub {
public ResumableSub_DeleteMessage_Click(de.mitaria.terminapp.settings parent) {
this.parent = parent;
}
de.mitaria.terminapp.settings parent;
PaneWrapper.ConcretePaneWrapper _pnl = null;
String _id = "";
customdialog _cd = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_pnl = new PaneWrapper.ConcretePaneWrapper();
_pnl = (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) parent._messagelistview.getSelectedItem());
if (true) break;

case 1:
this.state = 14;
if (_pnl.IsInitialized()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The row tag is the preset id set in _addmessagepreset.
_id = BA.ObjectToString(_pnl.getTag());
if (true) break;

case 4:
// The built-in presets cannot be deleted
this.state = 13;
if (parent.__c.Not((_id).equals("MP01")) && parent.__c.Not((_id).equals("MP02")) && parent.__c.Not((_id).equals("MP03"))) { 
this.state = 6;
}else {
this.state = 12;
}if (true) break;

case 6:
this.state = 7;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Sind Sie sicher, dass Sie die ausgewählte Vorlage löschen möchten?","Bestätigen","Löschen","Abbrechen","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 15;
return;
case 15:
this.state = 7;
_result = (Integer) result[0];
if (true) break;

case 7:
this.state = 10;
if (_result==parent._fx.DialogResponse.POSITIVE) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// The preset is removed first and the list then fully rebuilt from storage, so the view matches
// what remains stored.
parent._databasev2._removemessagepreset(_id);
parent._displaymessagepresets();
if (true) break;

case 10:
this.state = 13;
if (true) break;

case 12:
this.state = 13;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Diese Vorlage kann nicht gelöscht werden.","Fehler","OK","","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 16;
return;
case 16:
this.state = 13;
_result = (Integer) result[0];
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = -1;
// Unlike the other coroutines this end state returns directly; the effect is the same, as the loop
// would return at state -1 anyway.
return;
}
}
}
}
/**
 * Rebuilds the preset list from the MessagePresets setting, one row per key, in the map's key
 * order. An empty map gives a loop limit of -1, so the list is just cleared.
 */
public static String  _displaymessagepresets() throws Exception{
anywheresoftware.b4a.objects.collections.Map _messagepresets = null;
BA.IterableList _keys = null;
int _i = 0;
_messagelistview.getStyleClasses().Add("listviewwithborders");
// Rows are cleared before refilling so rebuilding after an add or delete does not leave stale
// entries.
_messagelistview.getItems().Clear();
_messagepresets = new anywheresoftware.b4a.objects.collections.Map();
_messagepresets = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (Map.MyMap) _databasev2._getusersetting("MessagePresets"));
_keys = _messagepresets.Keys();
{
final int step1 = 1;
final int limit1 = (int) (_keys.getSize()-1);
_i = (int) (0) ;
// With a step of 1 the condition reduces to i <= limit, walking indexes 0 through size minus 1.
for (;(step1 > 0 && _i <= limit1) || (step1 < 0 && _i >= limit1) ;_i = ((int)(0 + _i + step1))  ) {
_addmessagepreset((Object[])(_messagepresets.Get(BA.ObjectToString(_keys.Get(_i)))));
 }
};
return "";
}
/**
 * Starts the coroutine that rebuilds the assignment list; it returns to the caller at the Sleep
 * before any row is touched.
 */
public static void  _displayassignments() throws Exception{
ResumableSub_DisplayAssignments rsub = new ResumableSub_DisplayAssignments(null);
rsub.resume(ba, null);
}
/**
 * Rebuilds the assignment list from the Assignments setting, making one colored label per entry,
 * with the id and values kept in the label tag for the edit and delete handlers.
 */
public static class ResumableSub_DisplayAssignments extends BA.ResumableSub {
public ResumableSub_DisplayAssignments(de.mitaria.terminapp.settings parent) {
this.parent = parent;
}
de.mitaria.terminapp.settings parent;
anywheresoftware.b4a.objects.collections.Map _assignments = null;
String _id = "";
Object[] _assignment = null;
double _contentheight = 0;
LabelWrapper _lblcontent = null;
String[] _tag = null;
BA.IterableList _keys = null;
int _keyindex = 0;
int _keycount = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
// Yield once before rebuilding the list
this.state = 1;
// Sleep of 0 ends this call at once; the rebuild continues in state 5 later, so the clearing and
// filling happen after the caller has finished.
parent.__c.Sleep(ba,this,(int)(0));
this.state = 5;
return;
case 5:
this.state = 1;
parent._assignmentslistview.getItems().Clear();
_assignments = new anywheresoftware.b4a.objects.collections.Map();
_assignments = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (Map.MyMap) parent._databasev2._getusersetting("Assignments"));
if (true) break;

case 1:
this.state = 4;
_keys = _assignments.Keys();
_keyindex = 0;
_keycount = _keys.getSize();
this.state = 6;
if (true) break;

case 6:
this.state = 4;
// Manual loop over the keys: state 6 tests the index, 3 builds one row, 7 increments and returns
// to 6, and 4 ends once all keys are done.
if (_keyindex < _keycount) { 
this.state = 3;
_id = BA.ObjectToString(_keys.Get(_keyindex));
}if (true) break;

case 3:
this.state = 7;
_assignment = (Object[]) (_assignments.Get((Object)(_id)));
// Each assignment array holds the name at index 0 and a 32-bit color number at index 1; the name
// is measured at the list width minus 8 dip, and the label gets that height plus 8 dip.
_contentheight = parent._measuremultilinetextheight(parent._fx.DefaultFont((double)(14)),(double)(parent._assignmentslistview.getPrefWidth()-parent.__c.DipToCurrent((int)(8))),BA.ObjectToString(_assignment[(int)(0)]));
_lblcontent = new LabelWrapper();
_lblcontent.Initialize(ba,"");
_lblcontent.setFont(parent._fx.DefaultFont((double)(14)));
// Two leading spaces indent the name inside its colored background.
_lblcontent.setText("  "+BA.ObjectToString(_assignment[(int)(0)]));
_lblcontent.setTextColor(parent._fx.Colors.White);
_lblcontent.setAlignment("CENTER_LEFT");
_lblcontent.setWrapText(parent.__c.True);
_lblcontent.SetLayoutAnimated((int)(0),(double) (0),(double) (0),(double)(parent._assignmentslistview.getPrefWidth()-parent.__c.DipToCurrent((int)(20))),_contentheight+parent.__c.DipToCurrent((int)(8)));
// The stored color number is used as a 32-bit ARGB value for the label background, under white
// text.
cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _lblcontent.getObject()),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), parent._fx.Colors.From32Bit((int)(BA.ObjectToNumber(_assignment[(int)(1)])))));
// Tag layout is name, color as text, id; ResumableSub_EditAssignment parses index 1 back to a
// number and both handlers read the id at index 2.
_tag = new String[(int)(3)];
Arrays.fill(_tag,"");
_tag[(int)(0)] = BA.ObjectToString(_assignment[(int)(0)]);
_tag[(int)(1)] = BA.ObjectToString(_assignment[(int)(1)]);
_tag[(int)(2)] = _id;
_lblcontent.setTag((Object)(_tag));
parent._assignmentslistview.getItems().Add((Object)(_lblcontent.getObject()));
if (true) break;

case 7:
this.state = 6;
_keyindex++;
if (true) break;

case 4:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Starts the edit-assignment coroutine; nothing happens when no row is selected.
 */
public static void  _editassignment_click() throws Exception{
ResumableSub_EditAssignment_Click rsub = new ResumableSub_EditAssignment_Click(null);
rsub.resume(ba, null);
}
/**
 * Opens the assignment editor for the selected row, except for the protected id AS1, which gets
 * the blocked dialog instead.
 */
public static class ResumableSub_EditAssignment_Click extends BA.ResumableSub {
public ResumableSub_EditAssignment_Click(de.mitaria.terminapp.settings parent) {
this.parent = parent;
}
de.mitaria.terminapp.settings parent;
LabelWrapper _lbl = null;
String[] _tag = null;
customdialog _cd = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_lbl = new LabelWrapper();
_lbl = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label) parent._assignmentslistview.getSelectedItem());
if (true) break;

case 1:
this.state = 10;
if (_lbl.IsInitialized()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_tag = (String[]) (_lbl.getTag());
if (true) break;

case 4:
// The default assignment "AS1" is protected
this.state = 9;
if (parent.__c.Not((_tag[(int)(2)]).equals("AS1"))) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
// The color is turned back from text into a number: "-16777216" parses to -1.6777216E7 and casts
// to the int -16777216.
parent._addoreditassignment._show(_tag[(int)(0)],_tag[(int)(2)],(int)(Double.parseDouble(_tag[(int)(1)])));
if (true) break;

case 8:
this.state = 9;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Diese Zuordnung kann nicht bearbeitet oder gelöscht werden.","Blockiert","OK","","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 11;
return;
case 11:
this.state = 9;
_result = (Integer) result[0];
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = -1;
if (true) break;
}
}
}
}
/**
 * Opens the message editor with the preset loaded by the selected row's id; it has no
 * protected-preset check, and with no selection it does nothing.
 */
public static String  _editmessage_click() throws Exception{
PaneWrapper.ConcretePaneWrapper _pnl = null;
String _id = "";
String[] _preset = null;
_pnl = (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) _messagelistview.getSelectedItem());
if (_pnl.IsInitialized()) { 
_id = BA.ObjectToString(_pnl.getTag());
_preset = _databasev2._getmessagepreset(_id);
_addoreditmessage._show(_preset);
 };
return "";
}
/**
 * Shows the wildcard explanations from databasev2 in a plain message box owned by the settings
 * form.
 */
public static String  _helpbutton_click() throws Exception{
_fx.Msgbox(_settingsform,databasev2._getwildcardexplanations(),"Wildcard Hilfe");
return "";
}
/**
 * Tabs are cleared first so repeated calls do not stack duplicates; the load order fixes the tab
 * indexes _show selects: 0 Allgemein, 1 Terminzuordnungen, 2 Sicherheit, 3 Nachrichtenvorlagen.
 */
public static String  _initializetabs() throws Exception{
_settingstabhost.getTabs().Clear();
_settingstabhost.LoadLayout(ba,"BasicSettings","Allgemein");
_settingstabhost.LoadLayout(ba,"AssignmentsSettings","Terminzuordnungen");
_settingstabhost.LoadLayout(ba,"SecuritySettings","Sicherheit");
_settingstabhost.LoadLayout(ba,"MessageSettings","Nachrichtenvorlagen");
return "";
}
/**
 * Fills every control from stored settings each time the form is shown, so unsaved edits from an
 * earlier opening are discarded. Defaults: auto-delete off, 24 hours, 60 for search clearing, an
 * empty header, and a backups folder under the app data directory.
 */
public static String  _initializevalues() throws Exception{
int _i = 0;
_checkboxautodeleteappointments.setChecked(BA.ObjectToBoolean(_databasev2._getusersettingdefault("AutoDeleteAppointments",(Object)(__c.False))));
_autodeleteappointmentshourvalue.setText(BA.ObjectToString(_databasev2._getusersettingdefault("AutoDeleteAppointmentsTime",(Object)(24))));
_autoclearsearchtextfield.setText(BA.ObjectToString(_databasev2._getusersettingdefault("AutoClearSearchTime",(Object)(60))));
_textfieldmessageheader.setText(BA.ObjectToString(_databasev2._getusersettingdefault("DefaultMessageHeader",(Object)(""))));
_textfieldautobackupdirectory.setText(BA.ObjectToString(_databasev2._getusersettingdefault("AutoBackupDirectory",(Object)(__c.File.Combine(_main._appdatadir,"backups")))));
// The combo items are cleared before being added again, keeping three entries on every show.
_comboboxdaysinweekview.getItems().Clear();
_comboboxdaysinweekview.getItems().Add("Mo. bis Fr.");
_comboboxdaysinweekview.getItems().Add("Mo. bis Sa.");
_comboboxdaysinweekview.getItems().Add("Mo. bis So.");
// The combo lists 5, 6 and 7 days in that order, so the stored day count minus 5 is the index: the
// default 5 gives index 0 ("Mo. bis Fr.") and 7 gives index 2. _updatevalues reverses this by adding 5
// back.
_comboboxdaysinweekview.setSelectedIndex((int) (BA.ObjectToNumber(_databasev2._getusersettingdefault("WeekViewDaysInWeek",(Object)(5)))-5));
_comboboxdisplayhoursstart.getItems().Clear();
_comboboxdisplayhoursend.getItems().Clear();
{
final int step9 = 1;
final int limit9 = (int) (23);
_i = (int) (0) ;
// The start list holds 0 through 23 Uhr, so its index equals the hour; the default 8 selects "8
// Uhr".
for (;(step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ;_i = ((int)(0 + _i + step9))  ) {
_comboboxdisplayhoursstart.getItems().Add(__c.SmartStringFormatter("",(Object)(_i))+" Uhr");
 }
};
{
final int step11 = 1;
final int limit11 = (int) (23);
_i = (int) (1) ;
// The end list holds 1 through 23 Uhr, 23 entries with no 0 Uhr, which is why the end index is
// offset by one.
for (;(step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11) ;_i = ((int)(0 + _i + step11))  ) {
_comboboxdisplayhoursend.getItems().Add(__c.SmartStringFormatter("",(Object)(_i))+" Uhr");
 }
};
_comboboxdisplayhoursstart.setSelectedIndex((int) (BA.ObjectToNumber(_databasev2._getusersettingdefault("DisplayHoursStart",(Object)(8)))));
// The end-hour list starts at 1 Uhr, so the index is the hour minus 1. The default 19 gives index
// 18, which is "19 Uhr". _updatevalues adds the 1 back when saving.
_comboboxdisplayhoursend.setSelectedIndex((int) (BA.ObjectToNumber(_databasev2._getusersettingdefault("DisplayHoursEnd",(Object)(19)))-1));
// Both lists are rebuilt on every show, so changes made by other windows since the last opening
// are picked up.
_displaymessagepresets();
_displayassignments();
return "";
}
/**
 * Measures wrapped text height by calling this class's own static MeasureMultilineTextHeight
 * through JavaObject; the argument order font, text, width matches that method's signature.
 */
public static double  _measuremultilinetextheight(JFX.FontWrapper _font,double _width,String _text) throws Exception{
Object _height = null;
JavaObject _jo = null;
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject());
_height = _jo.RunMethod("MeasureMultilineTextHeight",new Object[]{(Object)(_font.getObject()),(Object)(_text),(Object)(_width)});
return BA.ObjectToNumber(_height);
}
/**
 * Empty name and id open the assignment editor for a new entry, where editing passes the selected
 * tag's values; the random value lies in the range of colors with a full alpha byte.
 */
public static String  _newassignment_click() throws Exception{
// Random opaque color between black and white
_addoreditassignment._show("","",__c.Rnd(-16777216,-1));
return "";
}
/**
 * An empty array opens the message editor with no preset loaded, where editing passes the stored
 * preset.
 */
public static String  _newmessage_click() throws Exception{
_addoreditmessage._show(new String[]{});
return "";
}
/**
 * Creates the control wrappers and clears the refresh flag; it must run before _show or any
 * handler touches these fields.
 */
public static String  _process_globals() throws Exception{
_fx = new JFX();
_settingsform = new anywheresoftware.b4j.objects.Form();
_settingstabhost = new anywheresoftware.b4j.objects.TabPaneWrapper();
_refreshterminplaner = false;
_checkboxautodeleteappointments = new anywheresoftware.b4j.objects.CheckboxWrapper();
_autodeleteappointmentshourvalue = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_autoclearsearchtextfield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_textfieldmessageheader = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_textfieldautobackupdirectory = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_comboboxdaysinweekview = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_comboboxdisplayhoursstart = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_comboboxdisplayhoursend = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_oldpassword = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_newpassword = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_newpassword2 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_messagelistview = new anywheresoftware.b4j.objects.ListViewWrapper();
_assignmentslistview = new anywheresoftware.b4j.objects.ListViewWrapper();
return "";
}
/**
 * _updatevalues returns at its first dialog wait, so with an invalid number the form closes while
 * the error dialog is open, and the header, backup folder and combo settings are stored only after
 * that dialog is dismissed.
 */
public static String  _savesettingsbutton_click() throws Exception{
_updatevalues();
_settingsform.Close();
return "";
}
/**
 * Builds the form, its layout, stylesheet and tabs only on the first call, then reloads the
 * values, resets the refresh flag and shows the form on the tab given by _index, one of 0 to 3.
 */
public static String  _show(int _index) throws Exception{
if (_settingsform.IsInitialized()==__c.False) { 
_settingsform.Initialize(ba,"Form",(double)(600),(double)(600));
_settingsform.getRootPane().LoadLayout(ba,"SettingsBase");
_settingsform.setTitle("Einstellungen");
_settingsform.setIcon((javafx.scene.image.Image)(_main._appicon.getObject()));
_settingsform.getStylesheets().Add(__c.File.GetUri(__c.File.getDirAssets(),"green-style.css"));
_utils._applydesign(_settingsform);
_initializetabs();
 };
_initializevalues();
_refreshterminplaner = __c.False;
_settingsform.setAlwaysOnTop(__c.True);
_settingsform.Show();
// Records this form as the focused form in main once it is shown.
_main._focusedform = _settingsform;
// The tab is selected after Show, so each opening lands on the requested tab whatever tab was open
// before.
_settingstabhost.setSelectedIndex(_index);
return "";
}
/**
 * Starts the save coroutine; the caller continues as soon as it waits on its first dialog, if any.
 */
public static void  _updatevalues() throws Exception{
ResumableSub_UpdateValues rsub = new ResumableSub_UpdateValues(null);
rsub.resume(ba, null);
}
// Measures the height of wrapped text through the JavaFX internal text utilities.
public static double MeasureMultilineTextHeight(Font font, String text, double width) throws Exception {
// Looks up the JavaFX skin helper computeTextHeight by reflection; if the class or method is not
// found, the exception propagates to the caller.
Method method = Class.forName("com.sun.javafx.scene.control.skin.Utils").getDeclaredMethod("computeTextHeight", Font.class, String.class, double.class, TextBoundsType.class);
method.setAccessible(true);
// Static method, so the target is null; the result is measured with LOGICAL_VERTICAL_CENTER bounds
// and unboxed from the returned Double.
return (Double) method.invoke(null, font, text, width, TextBoundsType.LOGICAL_VERTICAL_CENTER);
}
/**
 * Stores every setting from the form. The two numeric fields are each checked on their own; an
 * invalid one shows an error, keeps its old stored value, and the save goes on with the rest.
 */
public static class ResumableSub_UpdateValues extends BA.ResumableSub {
public ResumableSub_UpdateValues(de.mitaria.terminapp.settings parent) {
this.parent = parent;
}
de.mitaria.terminapp.settings parent;
customdialog _cd = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The checkbox is stored before any validation, so a later number error never affects it.
parent._databasev2._setusersetting("AutoDeleteAppointments",(Object)(parent._checkboxautodeleteappointments.getChecked()));
if (true) break;

case 1:
this.state = 6;
// IsNumber decides acceptance; the text is then stored as typed, so "36" is saved as the string
// rather than a parsed number.
if (parent.__c.IsNumber(parent._autodeleteappointmentshourvalue.getText())) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._databasev2._setusersetting("AutoDeleteAppointmentsTime",(Object)(parent._autodeleteappointmentshourvalue.getText()));
if (true) break;

case 5:
this.state = 6;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Die angegebene Zeit zum automatischen Löschen ist keine gültige Zahl. Das Speichern aller anderen Änderungen ist von diesem Fehler nicht betroffen.","Fehler","OK","","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 12;
return;
case 12:
this.state = 6;
_result = (Integer) result[0];
if (true) break;

case 6:
this.state = 11;
// Checked separately from the hour field, so both error dialogs can appear one after the other in
// a single save.
if (parent.__c.IsNumber(parent._autoclearsearchtextfield.getText())) { 
this.state = 8;
}else {
this.state = 10;
}if (true) break;

case 8:
this.state = 11;
parent._databasev2._setusersetting("AutoClearSearchTime",(Object)(parent._autoclearsearchtextfield.getText()));
if (true) break;

case 10:
this.state = 11;
_cd = new customdialog();
_cd._initialize(ba,parent.getObject(),"cd");
_cd._show("Die angegebene Zeit zum automatischen Leeren der Suche ist keine gültige Zahl. Das Speichern aller anderen Änderungen ist von diesem Fehler nicht betroffen.","Fehler","OK","","");
parent.__c.WaitFor("cd_dialogresult", ba, this, null);
this.state = 13;
return;
case 13:
this.state = 11;
_result = (Integer) result[0];
if (true) break;

case 11:
this.state = -1;
parent._databasev2._setusersetting("DefaultMessageHeader",(Object)(parent._textfieldmessageheader.getText()));
parent._databasev2._setusersetting("AutoBackupDirectory",(Object)(parent._textfieldautobackupdirectory.getText()));
// Reverses the load offset: index 0 stores 5 days, index 2 stores 7.
parent._databasev2._setusersetting("WeekViewDaysInWeek",(Object)(parent._comboboxdaysinweekview.getSelectedIndex()+5));
// The start index is stored as the hour itself, index 8 being "8 Uhr".
parent._databasev2._setusersetting("DisplayHoursStart",(Object)(parent._comboboxdisplayhoursstart.getSelectedIndex()));
// The end index gets 1 added back, so index 18 ("19 Uhr") stores 19.
parent._databasev2._setusersetting("DisplayHoursEnd",(Object)(parent._comboboxdisplayhoursend.getSelectedIndex()+1));
// The planner is refreshed only once the settings are stored, and only when a setting that affects
// it changed; the flag is reset so the next save does not refresh again.
if (parent._refreshterminplaner) { 
parent._terminplaner._refreshcalendars();
parent._refreshterminplaner = parent.__c.False;
 };
if (true) break;
}
}
}
}
}
