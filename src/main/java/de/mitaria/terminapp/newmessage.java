/*
 * Builds and shows a message form addressed to a list of customers and, on send, turns the typed
 * text into one message per customer for the server connector. `_show` must run first: it sets
 * `_tocustomers`, builds the label, and fills the preset combo box together with the parallel
 * `_presets` list that `_presetcombobox_valuechanged` reads. The send button starts a resumable
 * state machine that walks `_tocustomers` and waits for each filled-in text. Once the walk ends,
 * it sends the collected list, closes the form and clears the selection on the home screen.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

public class newmessage {
	public static newmessage mostCurrent = new newmessage();
	public static BA ba;
	static {
		ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.newmessage", null);
		ba.loadHtSubs(newmessage.class);
        // Only when the BA's class name ends in `ShellBA` are the SHELL and CREATE events raised;
        // otherwise the static block just creates the BA and loads the subs.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.newmessage", ba);
        }
    }
	public static Class<?> getObject() {
		return newmessage.class;
	}
	/**
	 * Loop over `_tocustomers` as a state machine. State 5 tests the index, 3 builds a map and
	 * waits, 7 stores the result, 6 advances the index and 4 sends. With two customers the states
	 * run 0, 1, 5, 3, 7, 6, 5, 3, 7, 6, 5, 4.
	 */
	public static class ResumableSub_SendButton_Click extends BA.ResumableSub {
		public ResumableSub_SendButton_Click(de.mitaria.terminapp.newmessage parent) {
			this.parent = parent;
		}
		de.mitaria.terminapp.newmessage parent;
		anywheresoftware.b4a.objects.collections.List _messages = null;
		de.mitaria.terminapp.databasev2._customer _cm = null;
		anywheresoftware.b4a.objects.collections.Map _msg = null;
		de.mitaria.terminapp.databasev2._appointment _app = null;
		String _messagecontent = "";
		anywheresoftware.b4a.BA.IterableList group3;
		int index3;
		int groupLen3;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
    case -1:
        return;

case 0:
//C
this.state = 1;
_messages = new anywheresoftware.b4a.objects.collections.List();
_messages.Initialize();
 // Breaking out of the switch sends control back to the `while`, which dispatches the state just
 // set.
 if (true) break;

case 1:
//for
this.state = 4;
group3 = parent._tocustomers;
index3 = 0;
groupLen3 = group3.getSize();
this.state = 5;
 if (true) break;

case 3:
//C
this.state = 6;
_msg = new anywheresoftware.b4a.objects.collections.Map();
_msg.Initialize();
// Each map gets the keys "to" (the customer's phone) and "content"; the map is shared with state 7
// through the field `_msg`.
_msg.Put((Object)("to"),(Object)(_cm.Phone));
_app = new de.mitaria.terminapp.databasev2._appointment();
// resumes in state 7 with the filled-in message text
Common.WaitFor("complete", ba, this, parent.mostCurrent._databasev2._fillmessagewildcards(parent.mostCurrent._contenttextarea.getText(),_cm,_app));
this.state = 7;
// The method returns here to wait, so the loop position is kept in the fields `group3`, `index3`
// and `groupLen3`, not in local variables.
return;
case 7:
//C
this.state = 6;
_messagecontent = (String) result[0];
;
_msg.Put((Object)("content"),(Object)(_messagecontent));
_messages.Add(_msg.getObject());
 if (true) break;

case 6:
//for
this.state = 5;
index3++;
 if (true) break;

case 5:
//for
this.state = 4;
// When the index reaches the size, state stays 4 and the sending step runs. An empty recipient
// list sends an empty `_messages` list.
if (index3 < groupLen3) {
this.state = 3;
_cm = (de.mitaria.terminapp.databasev2._customer) group3.Get(index3);
}
 if (true) break;

case 4:
//C
this.state = -1;
;
// The messages go out before the form is closed and before the home screen's selection is cleared.
parent.mostCurrent._serverconnector._sendmessagesforeground(_messages);
parent.mostCurrent._messageform.Close();
parent.mostCurrent._home._clearselectedcustomers();
 if (true) break;
        
}
}
		}
	}
public static Common __c = null;
public static JFX _fx = null;
public static anywheresoftware.b4a.objects.collections.List _tocustomers = null;
public static anywheresoftware.b4j.objects.Form _messageform = null;
public static anywheresoftware.b4j.objects.LabelWrapper _messagetolabel = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _presetcombobox = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _contenttextarea = null;
public static anywheresoftware.b4a.objects.collections.List _presets = null;
public static b4j.example.cssutils _cssutils = null;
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
public static de.mitaria.terminapp.passwordenter _passwordenter = null;
public static de.mitaria.terminapp.settings _settings = null;
public static de.mitaria.terminapp.singledayexport _singledayexport = null;
public static de.mitaria.terminapp.terminplaner _terminplaner = null;
public static de.mitaria.terminapp.httputils2service _httputils2service = null;
/**
 * Maps the combo index to the parallel `_presets` list. For example, index 2 reads `_presets`
 * entry 1 and puts element 2 of that preset array into the text area.
 */
public static String  _presetcombobox_valuechanged(Object _value) throws Exception{
Object[] _preset = null;
if (_presetcombobox.getSelectedIndex()>0) { 
// entry 0 of the combo box is "Keine Vorlage", so presets are shifted by one
_preset = (Object[]) _presets.Get(_presetcombobox.getSelectedIndex()-1);
_contenttextarea.setText(BA.ObjectToString(_preset[2]));
 }else {
// Index 0, or no selection (-1), empties the text area.
_contenttextarea.setText("");
 };
return "";
}
/**
 * Creates the wrapper objects. Until this runs, these fields are null, so it must come before
 * `_show`.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_tocustomers = new anywheresoftware.b4a.objects.collections.List();
_messageform = new anywheresoftware.b4j.objects.Form();
_messagetolabel = new anywheresoftware.b4j.objects.LabelWrapper();
_presetcombobox = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_contenttextarea = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper();
_presets = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public static void  _sendbutton_click() throws Exception{
// `parent` is null here. Every `parent.` access in the resumable sub names a static field, so Java
// resolves it without using the reference.
ResumableSub_SendButton_Click rsub = new ResumableSub_SendButton_Click(null);
rsub.resume(ba, null);
}
public static void  _complete(String _messagecontent) throws Exception{
}
public static String  _show(anywheresoftware.b4a.objects.collections.List _list) throws Exception{
Object[] _prest = null;
de.mitaria.terminapp.databasev2._customer _cc = null;
anywheresoftware.b4a.BA.IterableList group1;
int index1;
int groupLen1;
// The form is created and styled only on the first call; later calls reuse it and only refresh its
// contents.
if (_messageform.IsInitialized()==__c.False) { 
_messageform.Initialize(ba,"Form",(double) (540),(double) (340));
_messageform.getRootPane().LoadLayout(ba,"NewMessage");
_messageform.setTitle("Neue Nachricht");
_messageform.setIcon(_main._appicon.getObject());
_messageform.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css"));
_messageform.setAlwaysOnTop(__c.True);
 };
// Stores the caller's list reference; the send step later iterates this same list.
_tocustomers = _list;
// Up to three recipients are listed by name, each followed by ", ". For four or more, only the
// count is shown.
if (_tocustomers.getSize()<4) { 
_messagetolabel.setText("Nachricht an ");
{
group1 = _tocustomers;
index1 = 0;
groupLen1 = group1.getSize();
for (; index1 < groupLen1;index1++) {
_cc = (de.mitaria.terminapp.databasev2._customer) group1.Get(index1);
_messagetolabel.setText(__c.SmartStringFormatter("",_messagetolabel.getText())+__c.SmartStringFormatter("",_cc.firstName)+" "+__c.SmartStringFormatter("",_cc.lastName)+", ");
 }
}
;
// drop the trailing ", "
_messagetolabel.setText(_messagetolabel.getText().substring((int) (0),_messagetolabel.getText().length()-2));
 }else {
_messagetolabel.setText("Nachricht an insgesamt "+__c.SmartStringFormatter("",_tocustomers.getSize())+" Kunden");
 };
// The combo items and `_presets` are rebuilt together so that combo index i always matches
// `_presets` index i-1.
_presetcombobox.getItems().Clear();
if (_presets.IsInitialized()==__c.False)
_presets.Initialize();
_presets.Clear();
_presetcombobox.getItems().Add((Object)("Keine Vorlage"));
{
// Iterates the values of the "MessagePresets" user setting. Each value is used as an array:
// element 0 is compared with codes, element 1 is shown and element 2 becomes the text.
final anywheresoftware.b4a.BA.IterableList group7 = ((anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap) _databasev2._getusersetting("MessagePresets"))).Values();
final int groupLen7 = group7.getSize()
;int index7 = 0;
;
for (; index7 < groupLen7;index7++) {
_prest = (Object[]) group7.Get(index7);
// Presets whose element 0 is MP01, MP02 or MP03 are left out of both the combo box and `_presets`.
if (__c.Not(_prest[0].equals("MP01")) && __c.Not(_prest[0].equals("MP02")) && __c.Not(_prest[0].equals("MP03"))) { 
_presetcombobox.getItems().Add(_prest[1]);
_presets.Add((Object)(_prest));
 };
 }
};
_presetcombobox.setSelectedIndex((int) (0));
// The text is cleared directly as well, so the form opens empty even if resetting the selection
// raises no change event.
_contenttextarea.setText("");
_messageform.Show();
_main._focusedform = _messageform;
return "";
}
}
