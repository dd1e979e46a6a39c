/*
 * Runs the window for the online-booking settings. It fetches the current settings for the stored
 * license key from a server endpoint and copies the nested result maps into checkboxes, hour combo
 * boxes and text fields. On save it rebuilds the same structure from the controls and posts it
 * back. A second editor form adds, edits and deletes the options of a custom select list held in
 * _customselectitems, whose order matches the list view rebuilt by _updatecustomselectitems. All
 * state is static: _process_globals must have created the wrappers before _show runs, and _show
 * loads the layout before _initcombos and _loadsettings touch the controls.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class bookingsettings {
/**
 * Holds the one instance of the class; every field and method here is static, so this instance
 * carries no state of its own.
 */
public static bookingsettings mostCurrent = new bookingsettings();
/**
 * Runtime context that is passed to form initialization, layout loading, Sleep and Wait For; the
 * resumable subs below are resumed through it.
 */
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.bookingsettings", null);
 
public static Common __c;
public static JFX _fx;
public static Form _settingsform;
public static CheckboxWrapper _cbfriday;
public static ComboBoxWrapper _cbfridayend;
public static ComboBoxWrapper _cbfridaystart;
public static ComboBoxWrapper _cbmodayend;
public static ComboBoxWrapper _cbmodaystart;
public static CheckboxWrapper _cbmonday;
public static CheckboxWrapper _cbsaturday;
public static ComboBoxWrapper _cbsaturdayend;
public static ComboBoxWrapper _cbsaturdaystart;
public static CheckboxWrapper _cbsunday;
public static ComboBoxWrapper _cbsundayend;
public static ComboBoxWrapper _cbsundaystart;
public static CheckboxWrapper _cbthursday;
public static ComboBoxWrapper _cbthursdayend;
public static ComboBoxWrapper _cbthursdaystart;
public static CheckboxWrapper _cbtuesday;
public static ComboBoxWrapper _cbtuesdayend;
public static ComboBoxWrapper _cbtuesdaystart;
public static CheckboxWrapper _cbwednesday;
public static ComboBoxWrapper _cbwednesdayend;
public static ComboBoxWrapper _cbwednesdaystart;
/**
 * Holds three entries whose positions _getintervall turns into 15, 30 or 60 minutes.
 */
public static ComboBoxWrapper _cbintervall;
public static CheckboxWrapper _cbpersoncount;
public static TextInputControlWrapper.TextFieldWrapper _tbmintimebetween;
public static PaneWrapper.ConcretePaneWrapper _loadingpanel;
public static b4xgifview _loadingview;
public static LabelWrapper _loadinglabel;
public static CheckboxWrapper _cballowbooking;
public static TextInputControlWrapper.TextFieldWrapper _tbcontactphone;
public static TextInputControlWrapper.TextFieldWrapper _tbcontactemail;
public static CheckboxWrapper _cbcustomselectfield;
public static TextInputControlWrapper.TextFieldWrapper _tfcustomselecttitle;
public static ListViewWrapper _lvcustomselectitems;
/**
 * Working copy of the custom select options, each a map with title and desc; refilled on every
 * load, changed by the option buttons and sent as it stands on save.
 */
public static List _customselectitems;
public static Map _cselecteditem;
/**
 * Position of the option being edited, or -1 when the editor was opened for a new option;
 * _btnsaveitem_click reads it to choose between replacing and appending.
 */
public static int _cselecteditemindex;
public static Form _customselecteditorform;
public static TextInputControlWrapper.TextFieldWrapper _tfitemtitle;
public static TextInputControlWrapper.TextAreaWrapper _tfitemdesc;
public static CheckboxWrapper _cbcustommessagefield;
public static TextInputControlWrapper.TextFieldWrapper _tfcustommessagetitle;
public static TextInputControlWrapper.TextAreaWrapper _tfcustommessage;
/**
 * Taken from the server settings on load; this file's code only puts it back unchanged into the
 * save request.
 */
public static List _deactivateddatetimes;
public static cssutils _cssutils;
public static main _main;
public static database_old _database_old;
public static customerselector _customerselector;
public static licensecheck _licensecheck;
public static databasev2 _databasev2;
public static ltdbutils _ltdbutils;
public static home _home;
public static serverconnector _serverconnector;
public static newcustomer _newcustomer;
public static userview _userview;
public static utils _utils;
public static addoreditassignment _addoreditassignment;
public static addoreditmessage _addoreditmessage;
public static bookingdeactivations _bookingdeactivations;
public static bookingrequests _bookingrequests;
public static customcontextmenu _customcontextmenu;
public static dateutils _dateutils;
public static editappointment _editappointment;
public static importexport _importexport;
public static loadingscreen _loadingscreen;
public static newappointment _newappointment;
public static newmessage _newmessage;
public static passwordenter _passwordenter;
public static settings _settings;
public static singledayexport _singledayexport;
public static terminplaner _terminplaner;
public static httputils2service _httputils2service;
static {
		// Registers the class's subs with the runtime, so events and Wait For can reach them by
		// name.
		ba.loadHtSubs(bookingsettings.class);
		// The SHELL and CREATE events are raised only when the runtime context is a shell variant;
		// in any other case nothing is raised here.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.bookingsettings", ba);
	}
// Every field starts as null (the index as 0); usable wrappers exist only after _process_globals
// has run.
__c = null;
_fx = null;
_settingsform = null;
_cbfriday = null;
_cbfridayend = null;
_cbfridaystart = null;
_cbmodayend = null;
_cbmodaystart = null;
_cbmonday = null;
_cbsaturday = null;
_cbsaturdayend = null;
_cbsaturdaystart = null;
_cbsunday = null;
_cbsundayend = null;
_cbsundaystart = null;
_cbthursday = null;
_cbthursdayend = null;
_cbthursdaystart = null;
_cbtuesday = null;
_cbtuesdayend = null;
_cbtuesdaystart = null;
_cbwednesday = null;
_cbwednesdayend = null;
_cbwednesdaystart = null;
_cbintervall = null;
_cbpersoncount = null;
_tbmintimebetween = null;
_loadingpanel = null;
_loadingview = null;
_loadinglabel = null;
_cballowbooking = null;
_tbcontactphone = null;
_tbcontactemail = null;
_cbcustomselectfield = null;
_tfcustomselecttitle = null;
_lvcustomselectitems = null;
_customselectitems = null;
_cselecteditem = null;
_cselecteditemindex = 0;
_customselecteditorform = null;
_tfitemtitle = null;
_tfitemdesc = null;
_cbcustommessagefield = null;
_tfcustommessagetitle = null;
_tfcustommessage = null;
_deactivateddatetimes = null;
_cssutils = null;
_main = null;
_database_old = null;
_customerselector = null;
_licensecheck = null;
_databasev2 = null;
_ltdbutils = null;
_home = null;
_serverconnector = null;
_newcustomer = null;
_userview = null;
_utils = null;
_addoreditassignment = null;
_addoreditmessage = null;
_bookingdeactivations = null;
_bookingrequests = null;
_customcontextmenu = null;
_dateutils = null;
_editappointment = null;
_importexport = null;
_loadingscreen = null;
_newappointment = null;
_newmessage = null;
_passwordenter = null;
_settings = null;
_singledayexport = null;
_terminplaner = null;
_httputils2service = null;
}
public static Class<?> getObject() {
	return bookingsettings.class;
}
/**
 * _existingitemindex is -1 and _existingitem an empty map for a new option, or else the selected
 * row index and the map from its tag. The call returns as soon as the sub first pauses, so when
 * the editor was already open, its fields are filled only after the Sleep resumes.
 */
public static void _addoreditselectitem(int _existingitemindex, Map _existingitem) throws Exception{
ResumableSub_AddOrEditSelectItem rsub = new ResumableSub_AddOrEditSelectItem(null,_existingitemindex,_existingitem);
rsub.resume(ba, null);
}
/**
 * Each case number is one step: setting state and breaking out of the switch lets the while loop
 * run the next step, and a return leaves resume until the runtime calls it again. parent is passed
 * as null, so every parent.x access reaches a static field, which Java resolves through the
 * declared type without dereferencing the reference.
 */
public static class ResumableSub_AddOrEditSelectItem extends BA.ResumableSub {
/**
 * Arguments are copied into fields so they survive between resume calls.
 */
public ResumableSub_AddOrEditSelectItem(de.mitaria.terminapp.bookingsettings parent,int _existingitemindex,Map _existingitem) {
this.parent = parent;
this._existingitemindex = _existingitemindex;
this._existingitem = _existingitem;
}
de.mitaria.terminapp.bookingsettings parent;
int _existingitemindex;
Map _existingitem;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Stored in shared fields because saving happens in a separate button event that must know where
// the result goes.
parent._cselecteditemindex = _existingitemindex;
parent._cselecteditem = _existingitem;
if (true) break;

case 1:
this.state = 4;
// The editor form and its layout are created only on the first call; later calls reuse the same
// window.
if (parent._customselecteditorform.IsInitialized()==false) { 
this.state = 3;
;}
 if (true) break;

case 3:
this.state = 4;
// Editor window of 500 by 200; its layout must be loaded before the title and description fields
// are set at steps 11 and 13.
parent._customselecteditorform.Initialize(ba,"",500,200);
parent._customselecteditorform.getRootPane().LoadLayout(ba,"CustomSelectItemEditor");
// Reaches the same static form as parent._customselecteditorform.
_customselecteditorform.getStylesheets().Add(File.GetUri(File.getDirAssets(),"green-style.css"));
 if (true) break;

case 4:
this.state = 9;
if (parent._customselecteditorform.getShowing()==__c.False) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
parent._customselecteditorform.Show();
 if (true) break;

case 8:
// the editor is already open: toggle AlwaysOnTop to bring it to the front
this.state = 9;
parent._customselecteditorform.setAlwaysOnTop(__c.True);
// Sleep(0) pauses this sub and hands control back; resume re-enters at step 15, which switches
// AlwaysOnTop off again.
__c.Sleep(ba,this,0);
this.state = 15;
return;

case 15:
this.state = 9;
parent._customselecteditorform.setAlwaysOnTop(__c.False);
if (true) break;

case 9:
this.state = 14;
// Only an empty map counts as new: _btnnewitem_click passes one with no keys, so size 0 clears
// both fields, while a stored option with title and desc has size 2 and fills them.
if (_existingitem.getSize()>0) { 
this.state = 11;
}else {
this.state = 13;
}if (true) break;

case 11:
this.state = 14;
// The load step gives every option both keys, adding an empty desc to plain string items, so both
// lookups find a value.
parent._tfitemtitle.setText(BA.ObjectToString(_existingitem.Get((Object)("title"))));
parent._tfitemdesc.setText(BA.ObjectToString(_existingitem.Get((Object)("desc"))));
 if (true) break;

case 13:
this.state = 14;
parent._tfitemtitle.setText("");
parent._tfitemdesc.setText("");
 if (true) break;

case 14:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Removes by list view position, which equals the position in _customselectitems because
 * _updatecustomselectitems adds one row per option in list order; -1 means no row is selected and
 * nothing happens.
 */
public static String  _btndeleteoption_click() throws Exception{
if (_lvcustomselectitems.getSelectedIndex()>-1) { 
_customselectitems.RemoveAt(_lvcustomselectitems.getSelectedIndex());
// Rebuilding the view keeps row positions aligned with the list after the removal.
_updatecustomselectitems();
 };
return "";
}
/**
 * Opens the editor on the selected row; the option map comes from the row's tag, and the same
 * position is later used to replace the entry in _customselectitems.
 */
public static String  _btneditoption_click() throws Exception{
NodeWrapper.ConcreteNodeWrapper _tempnode = null;
Map _tempitem = null;
_tempnode = new NodeWrapper.ConcreteNodeWrapper();
_tempitem = new Map();
if (_lvcustomselectitems.getSelectedIndex()>-1) { 
_tempnode.setObject((Node)(_lvcustomselectitems.getSelectedItem()));
// each list entry carries its item map in the node tag
_tempitem.setObject((Map.MyMap)(_tempnode.getTag()));
_addoreditselectitem(_lvcustomselectitems.getSelectedIndex(),_tempitem);
 };
return "";
}
public static String  _btnnewitem_click() throws Exception{
// -1 together with an empty map puts the editor into new-option mode: fields cleared, and saving
// appends.
_addoreditselectitem((int) (-1),__c.createMap(new Object[]{}));
return "";
}
public static String  _btnsaveitem_click() throws Exception{
Map _newoption = null;
// Limits are 30 characters for the title and 80 for the description; a 31-character title shows
// the error and returns before the editor closes, so the typed text stays.
if (_tfitemtitle.getText().length()>30 || _tfitemdesc.getText().length()>80) { 
_fx.Msgbox((Form)(_customselecteditorform),"Der Titel darf maximal 30 Zeichen lang sein. Die Beschreibung maximal 80 Zeichen.","Fehler");
if (true) return "";
 };
_newoption = new Map();
// A new map is built on every save, so editing replaces the entry instead of changing the map held
// by the row tag.
_newoption = __c.createMap(new Object[]{(Object)("title"),(Object)(_tfitemtitle.getText()),(Object)("desc"),(Object)(_tfitemdesc.getText())});
// With the stored position, 2 replaces the third option, while -1 from the new button appends at
// the end.
if (_cselecteditemindex>-1) { 
_customselectitems.Set(_cselecteditemindex,(Object)(_newoption.getObject()));
 }else {
_customselectitems.Add((Object)(_newoption.getObject()));
 };
_updatecustomselectitems();
_customselecteditorform.Close();
return "";
}
/**
 * Maps the combo position to minutes: 0 gives 15, 1 gives 30, and any other position, including -1
 * when nothing is selected, gives 60. Every case returns, so the final return of 0 is never
 * reached.
 */
public static int  _getintervall() throws Exception{
switch (_cbintervall.getSelectedIndex()) {
case 0:
if (true) return (int) (15);
 break;
case 1:
if (true) return (int) (30);
 break;
default:
if (true) return (int) (60);
 break;
}
;
return 0;
}
public static String  _hideloading() throws Exception{
_loadingpanel.setVisible(__c.False);
return "";
}
/**
 * Fills the seven start and seven end hour combos so that entry i is hour i; a selected index is
 * therefore directly the hour that save sends and load restores. Start combos get hours 0 to 22
 * (23 entries) and end combos 0 to 23 (24 entries). It must run after the layout is loaded, and
 * _show calls it only when it first initializes the form.
 */
public static String  _initcombos() throws Exception{
ComboBoxWrapper[] _starttimecbs = null;
ComboBoxWrapper[] _endtimecbs = null;
ComboBoxWrapper _cb = null;
int _h = 0;
// Arrays run Monday to Sunday; the order only affects the fill sequence, since every combo of a
// group gets the same entries.
_starttimecbs = new ComboBoxWrapper[]{_cbmodaystart,_cbtuesdaystart,_cbwednesdaystart,_cbthursdaystart,_cbfridaystart,_cbsaturdaystart,_cbsundaystart};
_endtimecbs = new ComboBoxWrapper[]{_cbmodayend,_cbtuesdayend,_cbwednesdayend,_cbthursdayend,_cbfridayend,_cbsaturdayend,_cbsundayend};
{
final ComboBoxWrapper[] group11 = _starttimecbs;
final int groupLen11 = group11.length
;int index11 = 0;
;
for (; index11 < groupLen11;index11++){
_cb = group11[index11];
// Clearing first keeps a second call from doubling the entries.
_cb.getItems().Clear();
{
final int step13 = 1;
final int limit13 = (int) (22);
_h = (int) (0) ;
// The loop includes its limit, so h runs 0, 1, up to 22 here.
for (;(step13 > 0 && _h <= limit13) || (step13 < 0 && _h >= limit13) ;_h = ((int)(0 + _h + step13))  ) {
// The same date is passed for every h, so only the hour argument differs between entries;
// DateTime.Time turns the result into text, and " Uhr" is appended.
_cb.getItems().Add((Object)(DateTime.Time(_dateutils._setdateandtime(2020,1,1,_h,0,0))+" Uhr"));
 }
};
 }
};
{
final ComboBoxWrapper[] group17 = _endtimecbs;
final int groupLen17 = group17.length
;int index17 = 0;
;
for (; index17 < groupLen17;index17++){
_cb = group17[index17];
_cb.getItems().Clear();
{
final int step21 = 1;
final int limit21 = (int) (23);
_h = (int) (0) ;
// Same loop with limit 23, which gives each end combo one entry more than the start combos.
for (;(step21 > 0 && _h <= limit21) || (step21 < 0 && _h >= limit21) ;_h = ((int)(0 + _h + step21))  ) {
_cb.getItems().Add((Object)(DateTime.Time(_dateutils._setdateandtime(2020,1,1,_h,0,0))+" Uhr"));
 }
};
 }
};
// Entry order must match the position mapping in _getintervall and in the switch at load step 11.
_cbintervall.getItems().Clear();
_cbintervall.getItems().Add((Object)("15"));
_cbintervall.getItems().Add((Object)("30"));
_cbintervall.getItems().Add((Object)("60"));
return "";
}
/**
 * Only exactly 1 gives true; 0, 2 or -1 all give false.
 */
public static boolean  _inttobool(int _i) throws Exception{
if (_i==1) { 
if (true) return __c.True;
 }else {
if (true) return __c.False;
 };
return false;
}
/**
 * Returns when the sub first waits on the network request; the controls are filled later, when the
 * response arrives.
 */
public static void  _loadsettings() throws Exception{
ResumableSub_LoadSettings rsub = new ResumableSub_LoadSettings(null);
rsub.resume(ba, null);
}
/**
 * Step 0 shows the loading panel and waits for the request, 41 takes the response, and 1 branches
 * on the status. Steps 6 to 34 read the data with step 36 as catch target, 37 clears that target,
 * and 40 hides the panel and ends. The error branches 9, 36 and 39 close the form and return.
 */
public static class ResumableSub_LoadSettings extends BA.ResumableSub {
public ResumableSub_LoadSettings(de.mitaria.terminapp.bookingsettings parent) {
this.parent = parent;
}
de.mitaria.terminapp.bookingsettings parent;
/**
 * Locals are fields so they keep their values across the pause at step 0 and through the loops
 * below.
 */
serverconnector._httpresponse _resp = null;
Map _data = null;
Map _settingsmap = null;
boolean _allowed = false;
boolean _enabled = false;
String _phonenumber = "";
String _emailaddress = "";
Map _m = null;
Map _avhours = null;
String _daykey = "";
NodeWrapper.ConcreteNodeWrapper[] _controls = null;
List _hours = null;
CheckboxWrapper _cb = null;
ComboBoxWrapper _cbs = null;
ComboBoxWrapper _cbe = null;
List _l = null;
List _l2 = null;
Map _defaultcustomfields = null;
Map _customfields = null;
Map _customselect = null;
Object _item = null;
Map _customhint = null;
BA.IterableList group40;
int index40;
int groupLen40;
BA.IterableList group66;
int index66;
int groupLen66;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
_showloading("Einstellungen werden geladen");
// Wait For ties this sub to the "complete" event of the request, and resume is called later with
// the response in result[0]. The request sends the stored license key, or an empty string when
// none is stored, with 10000 as the third argument.
__c.WaitFor("complete", ba, this, parent._serverconnector._sendrequest("/booking/api/getsettings.php",__c.createMap(new Object[]{(Object)("licensekey"),(Object)(parent._databasev2._getusersettingdefault("licensekey",""))}),(int) (10000)));
this.state = 41;
return;

case 41:
this.state = 1;
_resp = (serverconnector._httpresponse) result[0];
if (true) break;

case 1:
this.state = 40;
// Only status 200 is accepted; every other status goes to step 39.
if (_resp.Status==200) { 
this.state = 3;
}else {
this.state = 39;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 37;
// From here on, an exception thrown while reading the response moves execution to step 36 instead
// of leaving resume.
this.catchState = 36;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 36;
_data = new Map();
// The response Data holds "data", which carries "settings", "allowed", "enabled" and optional
// contact fields; a missing contact field becomes empty text.
_data.setObject((Map.MyMap)(_resp.Data.Get((Object)("data"))));
_settingsmap = new Map();
_settingsmap.setObject((Map.MyMap)(_data.Get((Object)("settings"))));
// Values pass through a number conversion and an int cast before the test, so a received 1.0 also
// counts as true.
_allowed = _inttobool((int)(BA.ObjectToNumber(_data.Get((Object)("allowed")))));
_enabled = _inttobool((int)(BA.ObjectToNumber(_data.Get((Object)("enabled")))));
_phonenumber = BA.ObjectToString(_data.GetDefault((Object)("contact_phone"),(Object)("")));
_emailaddress = BA.ObjectToString(_data.GetDefault((Object)("contact_email"),(Object)("")));
 if (true) break;

case 7:
this.state = 10;
// Without the allowed flag, the user gets a message, the settings form closes and the sub stops.
if (_allowed==__c.False) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent._fx.Msgbox((Form)(__c.Null),"Sie sind nicht für die Online-Buchung freigeschaltet. Kontaktieren Sie den Support für eine Freischaltung.","Hinweis");
parent._settingsform.Close();
if (true) return;
 if (true) break;

case 10:
this.state = 11;
parent._cballowbooking.setChecked(_enabled);
parent._tbcontactphone.setText(_phonenumber);
parent._tbcontactemail.setText(_emailaddress);
// minHoursBetween is shown as text, and save sends the field content back as a string.
parent._tbmintimebetween.setText(BA.ObjectToString(_settingsmap.Get((Object)("minHoursBetween"))));
parent._cbpersoncount.setChecked(BA.ObjectToBoolean(_settingsmap.Get((Object)("needsPeopleAmount"))));
if (true) break;

case 11:
this.state = 20;
// switchObjectToInt returns the position of the matching value: 15 gives 0, 30 gives 1 and 60
// gives 2. Any other value, such as 45, falls to the default, which also selects position 0, the
// 15-minute entry.
switch (BA.switchObjectToInt(_settingsmap.Get((Object)("appointmentIntervall")),(Object)(15),(Object)(30),(Object)(60))) {
case 0: {
this.state = 13;
if (true) break;
}
case 1: {
this.state = 15;
if (true) break;
}
case 2: {
this.state = 17;
if (true) break;
}
default: {
this.state = 19;
if (true) break;
}
}
;
 if (true) break;

case 13:
this.state = 20;
parent._cbintervall.setSelectedIndex((int) (0));
 if (true) break;

case 15:
this.state = 20;
parent._cbintervall.setSelectedIndex((int) (1));
 if (true) break;

case 17:
this.state = 20;
parent._cbintervall.setSelectedIndex((int) (2));
 if (true) break;

case 19:
this.state = 20;
parent._cbintervall.setSelectedIndex((int) (0));
 if (true) break;

case 20:
this.state = 21;
// day key -> checkbox, start combo, end combo
_m = new Map();
_m = __c.createMap(new Object[]{});
// Maps each day key to its three controls so one loop body handles every day.
_m.Put((Object)("mo"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbmonday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbmodaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbmodayend.getObject()))}));
_m.Put((Object)("tu"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbtuesday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbtuesdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbtuesdayend.getObject()))}));
_m.Put((Object)("we"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbwednesday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbwednesdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbwednesdayend.getObject()))}));
_m.Put((Object)("th"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbthursday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbthursdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbthursdayend.getObject()))}));
_m.Put((Object)("fr"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbfriday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbfridaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbfridayend.getObject()))}));
_m.Put((Object)("sa"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsaturday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsaturdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsaturdayend.getObject()))}));
_m.Put((Object)("su"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsunday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsundaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsundayend.getObject()))}));
_avhours = new Map();
// availableHours maps day keys to two-element lists holding the start and end combo indexes.
_avhours.setObject((Map.MyMap)(_settingsmap.Get((Object)("availableHours"))));
 if (true) break;

case 21:
this.state = 24;
// Iterates the keys the server sent, not the seven local ones, so a day the server omits keeps
// whatever its controls showed before. A key missing from _m leaves _controls null; the next
// access throws, and step 36 closes the form.
group40 = _avhours.Keys();
index40 = 0;
groupLen40 = group40.getSize();
this.state = 42;
if (true) break;

case 42:
this.state = 24;
// Step 42 tests the index, step 23 runs the body and step 43 advances the index and returns to 42.
if (index40 < groupLen40) {
this.state = 23;
_daykey = BA.ObjectToString(group40.Get(index40));}
if (true) break;

case 43:
this.state = 42;
index40++;
if (true) break;

case 23:
this.state = 43;
_controls = (NodeWrapper.ConcreteNodeWrapper[])(_m.Get((Object)(_daykey)));
_hours = new List();
_hours.setObject((java.util.List)(_avhours.Get((Object)(_daykey))));
_cb = new CheckboxWrapper();
// Element 0 is the checkbox, 1 the start combo and 2 the end combo, matching the arrays placed in
// _m.
_cb.setObject((CheckBox)(_controls[(int) (0)].getObject()));
// 0/0 marks a day without booking hours
_cb.setChecked(__c.Not((0==BA.ObjectToNumber(_hours.Get((int) (0)))) && (0==BA.ObjectToNumber(_hours.Get((int) (1))))));
_cbs = new ComboBoxWrapper();
_cbs.setObject((ComboBox)(_controls[(int) (1)].getObject()));
_cbe = new ComboBoxWrapper();
_cbe.setObject((ComboBox)(_controls[(int) (2)].getObject()));
// Stored values are combo indexes, which equal hours: [9, 18] ticks the box and selects the 9 and
// 18 entries, while [0, 0] unticks it and selects the first entry in both combos.
_cbs.setSelectedIndex((int)(BA.ObjectToNumber(_hours.Get((int) (0)))));
_cbe.setSelectedIndex((int)(BA.ObjectToNumber(_hours.Get((int) (1)))));
 if (true) break;

case 24:
this.state = 25;
_l = new List();
_l.Initialize();
// A missing deactivatedDateTimes key falls back to a new empty list, so save always has a list to
// send.
parent._deactivateddatetimes = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_settingsmap.GetDefault((Object)("deactivatedDateTimes"),(Object)(_l.getObject()))));
_l2 = new List();
_l2.Initialize();
_defaultcustomfields = new Map();
_defaultcustomfields = __c.createMap(new Object[]{});
// Defaults for a missing customFields entry or sub-entry: both features off, empty title and text,
// and no options.
_defaultcustomfields.Put((Object)("selectAfterDate"),(Object)(__c.createMap(new Object[]{(Object)("enabled"),(Object)(__c.False),(Object)("title"),(Object)(""),(Object)("items"),(Object)(_l2.getObject())}).getObject()));
_defaultcustomfields.Put((Object)("messageBeforeSend"),(Object)(__c.createMap(new Object[]{(Object)("enabled"),(Object)(__c.False),(Object)("title"),(Object)(""),(Object)("text"),(Object)("")}).getObject()));
_customfields = new Map();
_customfields.setObject((Map.MyMap)(_settingsmap.GetDefault((Object)("customFields"),(Object)(_defaultcustomfields.getObject()))));
_customselect = new Map();
_customselect.setObject((Map.MyMap)(_customfields.GetDefault((Object)("selectAfterDate"),_defaultcustomfields.Get((Object)("selectAfterDate")))));
parent._cbcustomselectfield.setChecked(BA.ObjectToBoolean(_customselect.GetDefault((Object)("enabled"),(Object)(__c.False))));
parent._tfcustomselecttitle.setText(BA.ObjectToString(_customselect.GetDefault((Object)("title"),(Object)(""))));
// Reset on every load so reopening the form does not add the server's options a second time.
parent._customselectitems.Initialize();
_l2 = new List();
_l2.Initialize();
// Options fall back to a new empty list when the key is missing.
_l2.setObject((java.util.List)(_customselect.GetDefault((Object)("items"),(Object)(_l2.getObject()))));
 if (true) break;

case 25:
this.state = 34;
group66 = _l2;
index66 = 0;
groupLen66 = group66.getSize();
this.state = 44;
if (true) break;

case 44:
this.state = 34;
if (index66 < groupLen66) {
this.state = 27;
_item = group66.Get(index66);}
if (true) break;

case 45:
this.state = 44;
index66++;
if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
// items are either plain titles or title/desc maps
this.state = 33;
if (_item instanceof String) { 
this.state = 30;
}else if (_item instanceof Map.MyMap) {
this.state = 32;
}if (true) break;

case 30:
this.state = 33;
// A string option such as "A" becomes a map with title "A" and desc ""; an item of any other type
// is skipped.
parent._customselectitems.Add((Object)(__c.createMap(new Object[]{(Object)("title"),_item,(Object)("desc"),(Object)("")}).getObject()));
 if (true) break;

case 32:
this.state = 33;
// Map options are added as received, so all their keys reach the list view and the next save.
parent._customselectitems.Add(_item);
 if (true) break;

case 33:
this.state = 45;
if (true) break;

case 34:
this.state = 37;
// The list view is rebuilt once, after every option has been collected.
_updatecustomselectitems();
_customhint = new Map();
_customhint.setObject((Map.MyMap)(_customfields.GetDefault((Object)("messageBeforeSend"),_defaultcustomfields.Get((Object)("messageBeforeSend")))));
parent._cbcustommessagefield.setChecked(BA.ObjectToBoolean(_customhint.GetDefault((Object)("enabled"),(Object)(__c.False))));
parent._tfcustommessagetitle.setText(BA.ObjectToString(_customhint.GetDefault((Object)("title"),(Object)(""))));
parent._tfcustommessage.setText(BA.ObjectToString(_customhint.GetDefault((Object)("text"),(Object)(""))));
 if (true) break;

case 36:
this.state = 37;
// Clearing catchState first means an exception inside this handler leaves resume.
this.catchState = 0;
// Logs the exception that the catch block stored through setLastException before closing the form.
parent._main._log2(BA.ObjectToString(__c.LastException(ba)));
parent._settingsform.Close();
parent._fx.Msgbox((Form)(__c.Null),"Beim Laden der Einstellungen ist ein Fehler aufgetreten.","Fehler");
if (true) return;
 if (true) break;

case 37:
this.state = 40;
this.catchState = 0;
 if (true) break;

case 39:
this.state = 40;
parent._settingsform.Close();
// The message has no owner form because the settings form is already closed.
parent._fx.Msgbox((Form)(__c.Null),"Fehler beim Laden der Einstellungen. Überprüfen Sie Ihre Internetverbindung und versuchen Sie es erneut.","Fehler");
if (true) return;
 if (true) break;

case 40:
this.state = -1;
// Reached after a successful load, or after an exception caught outside the handler steps, and
// hides the panel shown at step 0.
_hideloading();
if (true) break;
}
} 
       catch (Exception e) {
			// catchState 0 means no handler is active, so the exception leaves resume; otherwise
			// the loop continues at the handler step with the exception recorded for
			// LastException.
			if (catchState == 0)
				 throw e;
			state = catchState;
			ba.setLastException(e);
        } 
    }
}
}
// target of the "complete" Wait For
public static void _complete(serverconnector._httpresponse _resp) throws Exception{
}
/**
 * Creates a fresh wrapper for each control and collection field; until this runs, the fields are
 * null, and _show would fail on _settingsform.IsInitialized. _cselecteditemindex starts again at
 * 0.
 */
public static String _process_globals() throws Exception{
_fx = new JFX();
_settingsform = new Form();
_cbfriday = new CheckboxWrapper();
_cbfridayend = new ComboBoxWrapper();
_cbfridaystart = new ComboBoxWrapper();
_cbmodayend = new ComboBoxWrapper();
_cbmodaystart = new ComboBoxWrapper();
_cbmonday = new CheckboxWrapper();
_cbsaturday = new CheckboxWrapper();
_cbsaturdayend = new ComboBoxWrapper();
_cbsaturdaystart = new ComboBoxWrapper();
_cbsunday = new CheckboxWrapper();
_cbsundayend = new ComboBoxWrapper();
_cbsundaystart = new ComboBoxWrapper();
_cbthursday = new CheckboxWrapper();
_cbthursdayend = new ComboBoxWrapper();
_cbthursdaystart = new ComboBoxWrapper();
_cbtuesday = new CheckboxWrapper();
_cbtuesdayend = new ComboBoxWrapper();
_cbtuesdaystart = new ComboBoxWrapper();
_cbwednesday = new CheckboxWrapper();
_cbwednesdayend = new ComboBoxWrapper();
_cbwednesdaystart = new ComboBoxWrapper();
_cbintervall = new ComboBoxWrapper();
_cbpersoncount = new CheckboxWrapper();
_tbmintimebetween = new TextInputControlWrapper.TextFieldWrapper();
_loadingpanel = new PaneWrapper.ConcretePaneWrapper();
_loadingview = new b4xgifview();
_loadinglabel = new LabelWrapper();
_cballowbooking = new CheckboxWrapper();
_tbcontactphone = new TextInputControlWrapper.TextFieldWrapper();
_tbcontactemail = new TextInputControlWrapper.TextFieldWrapper();
_cbcustomselectfield = new CheckboxWrapper();
_tfcustomselecttitle = new TextInputControlWrapper.TextFieldWrapper();
_lvcustomselectitems = new ListViewWrapper();
_customselectitems = new List();
_cselecteditem = new Map();
_cselecteditemindex = 0;
_customselecteditorform = new Form();
_tfitemtitle = new TextInputControlWrapper.TextFieldWrapper();
_tfitemdesc = new TextInputControlWrapper.TextAreaWrapper();
_cbcustommessagefield = new CheckboxWrapper();
_tfcustommessagetitle = new TextInputControlWrapper.TextFieldWrapper();
_tfcustommessage = new TextInputControlWrapper.TextAreaWrapper();
_deactivateddatetimes = new List();
return "";
}
/**
 * Returns at the wait for the server; the result message appears later.
 */
public static void  _savebutton_click() throws Exception{
ResumableSub_SaveButton_Click rsub = new ResumableSub_SaveButton_Click(null);
rsub.resume(ba, null);
}
/**
 * Collects every control value into one request map, posts it and reports the outcome. No catch
 * target is set, so an exception while the map is built leaves resume.
 */
public static class ResumableSub_SaveButton_Click extends BA.ResumableSub {
public ResumableSub_SaveButton_Click(de.mitaria.terminapp.bookingsettings parent) {
this.parent = parent;
}
de.mitaria.terminapp.bookingsettings parent;
Map _reqdatamap = null;
Map _settingsmap = null;
Map _avhours = null;
Map _m = null;
String _daykey = "";
NodeWrapper.ConcreteNodeWrapper[] _controls = null;
CheckboxWrapper _cb = null;
ComboBoxWrapper _cbs = null;
ComboBoxWrapper _cbe = null;
Map _customfields = null;
serverconnector._httpresponse _resp = null;
BA.IterableList group16;
int index16;
int groupLen16;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_reqdatamap = new Map();
// The top level carries enabled, the license key, the phone number after _cleanupphonenumber, the
// email address and an empty settings map that the steps below fill.
_reqdatamap = __c.createMap(new Object[]{(Object)("enabled"),(Object)(parent._cballowbooking.getChecked()),(Object)("licensekey"),(Object)(parent._databasev2._getusersettingdefault("licensekey","")),(Object)("settings"),__c.createMap(new Object[]{}).getObject(),(Object)("contact_phone"),(Object)(parent._utils._cleanupphonenumber(parent._tbcontactphone.getText())),(Object)("contact_email"),(Object)(parent._tbcontactemail.getText())});
_settingsmap = new Map();
// Wraps the same map object stored under "settings", so the Put calls below already change the
// request; the Put at step 10 stores that object again.
_settingsmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_reqdatamap.Get((Object)("settings"))));
_settingsmap.Put((Object)("minHoursBetween"),(Object)(parent._tbmintimebetween.getText()));
_settingsmap.Put((Object)("needsPeopleAmount"),(Object)(parent._cbpersoncount.getChecked()));
// Sends minutes, so a selected position of 1 sends 30.
_settingsmap.Put((Object)("appointmentIntervall"),(Object)(parent._getintervall()));
// The list received on load is sent back, so the deactivated dates survive a save from this form.
_settingsmap.Put((Object)("deactivatedDateTimes"),(Object)(parent._deactivateddatetimes.getObject()));
_avhours = new Map();
_avhours = __c.createMap(new Object[]{});
// day key -> checkbox, start combo, end combo
_m = new Map();
_m = __c.createMap(new Object[]{});
// Uses the same day keys as the load sub, since load looks up the controls by the keys the server
// returns.
_m.Put((Object)("mo"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbmonday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbmodaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbmodayend.getObject()))}));
_m.Put((Object)("tu"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbtuesday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbtuesdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbtuesdayend.getObject()))}));
_m.Put((Object)("we"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbwednesday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbwednesdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbwednesdayend.getObject()))}));
_m.Put((Object)("th"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbthursday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbthursdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbthursdayend.getObject()))}));
_m.Put((Object)("fr"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbfriday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbfridaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbfridayend.getObject()))}));
_m.Put((Object)("sa"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsaturday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsaturdaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsaturdayend.getObject()))}));
_m.Put((Object)("su"),(Object)(new NodeWrapper.ConcreteNodeWrapper[]{
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsunday.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsundaystart.getObject())),
(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(parent._cbsundayend.getObject()))}));
if (true) break;

case 1:
this.state = 10;
// Iterates the seven local keys, so every day from mo to su is always present in availableHours.
group16 = _m.Keys();
index16 = 0;
groupLen16 = group16.getSize();
this.state = 17;
if (true) break;

case 17:
this.state = 10;
if (index16 < groupLen16) {
this.state = 3;
_daykey = BA.ObjectToString(group16.Get(index16));}
if (true) break;

case 18:
this.state = 17;
index16++;
if (true) break;

case 3:
this.state = 4;
_controls = (NodeWrapper.ConcreteNodeWrapper[])(_m.Get((Object)(_daykey)));
_cb = new CheckboxWrapper();
_cb.setObject((CheckBox)(_controls[(int) (0)].getObject()));
 if (true) break;

case 4:
this.state = 9;
if (_cb.getChecked()) { 
this.state = 8;
}else {
this.state = 6;
}if (true) break;

case 6:
// unchecked days are stored as 0/0
this.state = 9;
_avhours.Put((Object)(_daykey),(Object)(new int[]{(int) (0),(int) (0)}));
 if (true) break;

case 8:
this.state = 9;
_cbs = new ComboBoxWrapper();
_cbs.setObject((ComboBox)(_controls[(int) (1)].getObject()));
_cbe = new ComboBoxWrapper();
_cbe.setObject((ComboBox)(_controls[(int) (2)].getObject()));
// A ticked day sends its two selected indexes as hours: start index 8 and end index 17 give [8,
// 17]. A combo with nothing selected gives -1.
_avhours.Put((Object)(_daykey),(Object)(new int[]{_cbs.getSelectedIndex(),_cbe.getSelectedIndex()}));
 if (true) break;

case 9:
this.state = 18;
if (true) break;

case 10:
this.state = 11;
_settingsmap.Put((Object)("availableHours"),(Object)(_avhours.getObject()));
_customfields = new Map();
_customfields = __c.createMap(new Object[]{});
// The options list object itself is sent, each entry a map with title and desc, in the same
// nesting that load step 24 reads.
_customfields.Put((Object)("selectAfterDate"),(Object)(__c.createMap(new Object[]{(Object)("enabled"),(Object)(parent._cbcustomselectfield.getChecked()),(Object)("title"),(Object)(parent._tfcustomselecttitle.getText()),(Object)("items"),(Object)(parent._customselectitems.getObject())}).getObject()));
_customfields.Put((Object)("messageBeforeSend"),(Object)(__c.createMap(new Object[]{(Object)("enabled"),(Object)(parent._cbcustommessagefield.getChecked()),(Object)("title"),(Object)(parent._tfcustommessagetitle.getText()),(Object)("text"),(Object)(parent._tfcustommessage.getText())}).getObject()));
_settingsmap.Put((Object)("customFields"),(Object)(_customfields.getObject()));
_reqdatamap.Put((Object)("settings"),(Object)(_settingsmap.getObject()));
_showloading("Einstellungen werden gespeichert");
// Same Wait For pattern as the load; resume continues at step 19 with the response in result[0].
__c.WaitFor("complete", ba, this, parent._serverconnector._sendrequest("/booking/api/updatesettings.php",_reqdatamap,(int) (10000)));
this.state = 19;
return;

case 19:
this.state = 11;
_resp = (serverconnector._httpresponse) result[0];
 if (true) break;

case 11:
this.state = 16;
// Only status 200 counts as saved; the form stays open in both cases.
if (_resp.Status==200) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 13:
this.state = 16;
parent._fx.Msgbox((Form)(parent._settingsform),"Die Daten wurden auf dem Server gespeichert.","Erfolgreich");
 if (true) break;

case 15:
this.state = 16;
parent._fx.Msgbox((Form)(parent._settingsform),"Beim Speichern der Daten ist ein Fehler aufgetreten Bitte versuchen Sie es erneut.","Fehler");
 if (true) break;

case 16:
this.state = -1;
// Hides the loading panel shown before the request, after success and after failure alike.
_hideloading();
if (true) break;

            }
        }
    }
}
/**
 * Setup runs only once: size 1200 by 600, layout, title, icon, stylesheet, shared design, list
 * style and the hour combos. Every call then shows the form and reloads from the server, so the
 * controls show the server state rather than earlier unsaved edits.
 */
public static String  _show() throws Exception{
if (_settingsform.IsInitialized()==__c.False) { 
_settingsform.Initialize(ba,"Form",1200,600);
_settingsform.getRootPane().LoadLayout(ba,"BookingSettings");
_settingsform.setTitle("Terminbuchung Einstellungen");
_settingsform.setIcon(_main._appicon.getObject());
_settingsform.getStylesheets().Add(File.GetUri(File.getDirAssets(),"green-style.css"));
_utils._applydesign(_settingsform);
_lvcustomselectitems.getStyleClasses().Add("listviewwithborders");
// Comes after LoadLayout because it fills the combo boxes of the loaded layout; it sits inside the
// guard, so the entries are built only on the first show.
_initcombos();
 };
_settingsform.Show();
// Loading starts after Show, so the loading panel is visible and the error paths close a form that
// is actually open.
_loadsettings();
return "";
}
/**
 * Shows the overlay with the animated gif and the given text; _hideloading only hides the panel
 * and leaves the gif and label as they are.
 */
public static String  _showloading(String _description) throws Exception{
_loadingpanel.setVisible(__c.True);
_loadingview._setgif(__c.File.getDirAssets(),"loading.gif");
_loadinglabel.setText(_description);
return "";
}
/**
 * Rebuilds every row from _customselectitems in list order, so row i always refers to list entry
 * i, which the delete and edit buttons rely on.
 */
public static String  _updatecustomselectitems() throws Exception{
Map _item = null;
textflow _itemtf = null;
NodeWrapper.ConcreteNodeWrapper _itemnode = null;
_lvcustomselectitems.getItems().Clear();
_item = new Map();
{
final BA.IterableList group2 = _customselectitems;
final int groupLen2 = group2.getSize()
;int index2 = 0;
;
for (; index2 < groupLen2;index2++){
_item = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(group2.Get(index2)));
_itemtf = new textflow();
_itemtf._initialize(ba);
// The title uses the default font family at size 16, bold and not italic, then a line break, then
// the description at size 15, plain; DefaultFont(1) is used only for its family name.
_itemtf._addtext(BA.ObjectToString(_item.Get((Object)("title"))))._setfont(_fx.CreateFont(_fx.DefaultFont((float) (1)).getFamilyName(),(double) (16),__c.True,__c.False));
_itemtf._addtext(__c.CRLF);
_itemtf._addtext(BA.ObjectToString(_item.Get((Object)("desc"))))._setfont(_fx.CreateFont(_fx.DefaultFont((float) (1)).getFamilyName(),(double) (15),__c.False,__c.False));
_itemnode = new NodeWrapper.ConcreteNodeWrapper();
_itemnode.setObject((Node)(_itemtf._createtextflow().getObject()));
// keep the item map on the node so edits can read it back
_itemnode.setTag(_item.getObject());
_lvcustomselectitems.getItems().Add(_itemnode.getObject());
 }
};
return "";
}
}
