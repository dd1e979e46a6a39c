/*
 * Starts the app only once a license key passes a server check. `_checklicenseok` reads the stored
 * key and checks it through `_checklicensekey`. On success it calls the caller's callback sub;
 * otherwise it opens a window with four key fields. The callback object and event name stay in
 * static fields, so a later Continue click can call the same sub once a typed key passes. Each
 * check posts the key and a hashed device id, and on status 200 saves the key as the user setting
 * "licensekey". The async flows are resumable state machines, and `_process_globals` must create
 * the static UI objects before any window is shown.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

import javafx.scene.control.TextField;

public class licensecheck {
    public static licensecheck mostCurrent = new licensecheck();
    /**
     * Framework context for this module; every resumable sub here is resumed with it, and layouts
     * are loaded against it.
     */
    public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.licensecheck", null);
    public static Common __c;
    public static JFX _fx;
    /**
     * Together with `_meventname`, holds the success callback target between `_checklicenseok` and
     * a later Continue click.
     */
    public static Object _mcallback;
    public static String _meventname;
    public static Form _inputform;
    /**
     * Holds the four key fields in entry order so `_keyinput_textchanged` can find the next field
     * by index; it is filled once, in `_showlicensekeyinput`.
     */
    public static List _keyinputs;
    public static TextInputControlWrapper.TextFieldWrapper _keyinput1;
    public static TextInputControlWrapper.TextFieldWrapper _keyinput2;
    public static TextInputControlWrapper.TextFieldWrapper _keyinput3;
    public static TextInputControlWrapper.TextFieldWrapper _keyinput4;
    public static b4xgifview _loadinggif;
    public static PaneWrapper.ConcretePaneWrapper _loadingpanel;
    public static ButtonWrapper _continuebutton;
    public static cssutils _cssutils;
    public static main _main;
    public static database_old _database_old;
    public static customerselector _customerselector;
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
    public static bookingsettings _bookingsettings;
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
        // Registers this class's subs with the framework; under a context whose class name ends in
        // ShellBA, the SHELL and CREATE events are raised here.
        ba.loadHtSubs(licensecheck.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.licensecheck", ba);
        }
        // Every field starts null; `_process_globals` creates the real objects and has to run
        // before any UI method here.
        __c = null;
        _fx = null;
        _mcallback = null;
        _meventname = "";
        _inputform = null;
        _keyinputs = null;
        _keyinput1 = null;
        _keyinput2 = null;
        _keyinput3 = null;
        _keyinput4 = null;
        _loadinggif = null;
        _loadingpanel = null;
        _continuebutton = null;
        _cssutils = null;
        _main = null;
        _database_old = null;
        _customerselector = null;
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
        _bookingsettings = null;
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
		return licensecheck.class;
	}
	/**
	 * One license check. State 0 sends the request and parks in state 9; the resumed call stores
	 * the response, then state 1 picks one of three outcomes. Each outcome returns a two-item
	 * array {success flag, message text} to whoever waits for "complete".
	 */
	public static class ResumableSub_checkLicenseKey extends BA.ResumableSub {
		public ResumableSub_checkLicenseKey(de.mitaria.terminapp.licensecheck parent,String _key) {
			this.parent = parent;
			this._key = _key;
		}
		de.mitaria.terminapp.licensecheck parent;
		String _key;
		de.mitaria.terminapp.serverconnector._httpresponse _resp = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
					Common.ReturnFromResumableSub(this,null);return;
					case 0:
						state = 1;
						// Posts the key and the device id, with 10000 passed through to
						// `_sendrequest` unchanged; state 9 is set before returning so the next
						// resume first captures the response.
						Common.WaitFor("complete", ba, this, serverconnector._sendrequest("/ezlicense/api/checklicense.php", Common.createMap(new Object[] {"key", _key, "mac", _getdeviceid()}), 10000));
						this.state = 9;
						return;
					case 1:
						this.state = 8;
						// Only status 200 counts as valid. Any other status whose data has an
						// "error" entry returns that server text. Anything else, e.g. status 500
						// with no "error" key, returns the fixed connection message.
						if (_resp.Status==200) { 
							this.state = 3;
					}else if(_resp.Data.ContainsKey("error")) { 
						this.state = 5;
					}else {
						this.state = 7;
					}if (true) break;
					
					case 3:
						this.state = 8;
						// Saving the key here lets the next start's `_checklicenseok` check it
						// again without showing the input window.
						databasev2._setusersetting("licensekey",_key);
						Common.ReturnFromResumableSub(this,new Object[] {true,""});
						return;
					case 5:
						this.state = 8;
						Common.ReturnFromResumableSub(this,new Object[] {false,_resp.Data.Get((Object)("error"))});
						return;
					case 7:
						this.state = 8;
						Common.ReturnFromResumableSub(this,new Object[] {false,"Fehler bei der Verbindung zum Server. Bitte überprüfen Sie Ihre Internetverbindung."});
						return;
					case 8:
						this.state = -1;
					if (true) break;

					case 9:
						this.state = 1;
						// `result[0]` is the response delivered with the "complete" event; state 1
						// then evaluates it.
						_resp = (de.mitaria.terminapp.serverconnector._httpresponse) result[0];
						
			}
		}
	}
	}
/**
 * Runs the check synchronously up to its first wait and returns a wrapper that callers await with
 * WaitFor on "complete"; a null parent suffices because everything the sub reads is static.
 */
public static Common.ResumableSubWrapper _checklicensekey(String _key) throws Exception{
ResumableSub_checkLicenseKey rsub = new ResumableSub_checkLicenseKey(null,_key);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static void  _complete(de.mitaria.terminapp.serverconnector._httpresponse _resp) throws Exception{
}
/**
 * Closing the key window without a valid key ends the whole application.
 */
public static String  _closebutton_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
/**
 * Running as a resumable sub lets this click handler return at the first wait while the server
 * answers.
 */
public static void  _continuebutton_click() throws Exception{
ResumableSub_ContinueButton_Click rsub = new ResumableSub_ContinueButton_Click(null);
rsub.resume(ba, null);
}
public static class ResumableSub_ContinueButton_Click extends BA.ResumableSub {
public ResumableSub_ContinueButton_Click(de.mitaria.terminapp.licensecheck parent) {
this.parent = parent;
}
de.mitaria.terminapp.licensecheck parent;
String _licensekey = "";
Object[] _result = null;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
// `parent` is null here, but `_loadingpanel` and the other fields read through it are static, so
// Java resolves them by class and no NullPointerException occurs. The panel is shown before the
// request and hidden in state 7.
parent._loadingpanel.setVisible(anywheresoftware.b4a.keywords.Common.True);
// Joins the four fields with hyphens, e.g. ABCD, EFGH, IJKL and MNOP give ABCD-EFGH-IJKL-MNOP;
// empty fields still add their hyphens, so four empty fields give "---".
_licensekey = (String)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._keyinput1.getText())))+"-"+(String)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._keyinput2.getText())))+"-"+(String)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._keyinput3.getText())))+"-"+(String)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._keyinput4.getText())));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, licensecheck._checklicensekey(_licensekey));
this.state = 7;
return;
case 1:
this.state = 6;
// `result[0]` is Boolean true only after a status-200 check; otherwise `result[1]` holds the text
// to show.
if ((_result[(int) (0)]).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
// Notifies the original caller with the event name stored by `_checklicenseok`, then closes the
// key window.
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,parent._mcallback,parent._meventname);
_hidelicensekeyinput();
 if (true) break;

case 5:
this.state = 6;
_showlicensekeyerror(BA.ObjectToString(_result[(int) (1)]));
 if (true) break;

case 6:
this.state = -1;
 if (true) break;

case 7:
this.state = 1;
_result = (Object[]) result[0];
// Hiding the overlay before branching leaves the form usable after both success and failure.
parent._loadingpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

            }
        }
    }
}
// Builds a device fingerprint from user and OS properties, hashed with MD5
public static String  _getdeviceid() throws Exception{
String _s = "";
anywheresoftware.b4a.agraham.encryption.CipherWrapper.MessageDigestWrapper _m = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
byte[] _hash = null;
_s = "";
_m = new anywheresoftware.b4a.agraham.encryption.CipherWrapper.MessageDigestWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
// Properties are concatenated without separators, and each missing one contributes "test" instead.
_s = _s+anywheresoftware.b4a.keywords.Common.GetSystemProperty("user.name","test");
_s = _s+anywheresoftware.b4a.keywords.Common.GetSystemProperty("user.home","test");
_s = _s+anywheresoftware.b4a.keywords.Common.GetSystemProperty("user.dir","test");
_s = _s+anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.name","test");
_s = _s+anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.arch","test");
// MD5 yields 16 bytes, which Base64 turns into 24 characters; this is sent as "mac", so the same
// user, folders and OS always produce the same id.
_hash = _m.GetMessageDigest(_s.getBytes("UTF8"),"MD5");
return _su.EncodeBase64(_hash);
}
public static String  _hidelicensekeyinput() throws Exception{
// Closes only an initialized, showing form, so it does nothing when the window was never created
// or is already closed.
if (_inputform.IsInitialized() && _inputform.getShowing()==anywheresoftware.b4a.keywords.Common.True) { 
_inputform.Close();
 };
return "";
}
public static String  _keyinput_textchanged(String _old,String _new) throws Exception{
int _index = 0;
TextInputControlWrapper.TextFieldWrapper _sender = null;
// Sender identifies the text field that raised this event.
_sender = (TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(new TextInputControlWrapper.TextFieldWrapper(), (TextField)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
// A complete four-character block moves the focus to the next input
if (_new.length()==4) { 
// Only a length of exactly 4 triggers the move. Finishing field 2 (index 1) focuses index 2, while
// field 4 (index 3, size 4) fails the test and focuses the Continue button.
_index = _keyinputs.IndexOf(_sender.getObject());
if (_index<_keyinputs.getSize()-1) { 
((TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(new TextInputControlWrapper.TextFieldWrapper(), (TextField)(_keyinputs.Get((int)(_index+1))))).RequestFocus();}
else {
_continuebutton.RequestFocus();
};
 };
return "";
}
public static String  _process_globals() throws Exception{
// Creates the objects the static block left null; `_mcallback` is a plain Object until
// `_checklicenseok` stores the real callback.
_fx = new anywheresoftware.b4j.objects.JFX();
_inputform = new anywheresoftware.b4j.objects.Form();
_keyinputs = new anywheresoftware.b4a.objects.collections.List();
_keyinput1 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_keyinput2 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_keyinput3 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_keyinput4 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_loadinggif = new b4xgifview();
_loadingpanel = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_continuebutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_mcallback = new Object();
_meventname = "";
return "";
}
/**
 * Entry point. The sub named `_eventname` on `_callback` runs once a license is confirmed, either
 * at once from the stored key or later from the Continue button.
 */
public static void  _checklicenseok(Object _callback,String _eventname) throws Exception{
ResumableSub_checkLicenseOK rsub = new ResumableSub_checkLicenseOK(null,_callback,_eventname);
rsub.resume(ba, null);
}
/**
 * States: 0 stores the callback and reads the key; 1 skips the server on an empty key; 3 and 17
 * run the check; 4 branches; 6 calls back and ends; 8 keeps the error; 10 opens the window; 11 and
 * 13 show any error.
 */
public static class ResumableSub_checkLicenseOK extends BA.ResumableSub {
public ResumableSub_checkLicenseOK(de.mitaria.terminapp.licensecheck parent,Object _callback,String _eventname) {
this.parent = parent;
this._callback = _callback;
this._eventname = _eventname;
}
de.mitaria.terminapp.licensecheck parent;
Object _callback;
String _eventname;
String _licensekey = "";
String _licenseerror = "";
Object[] _result = null;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
parent._mcallback = _callback;
parent._meventname = _eventname;
_licensekey = BA.ObjectToString(parent._databasev2._getusersettingdefault("licensekey",(Object)("")));
_licenseerror = "";
if (true) break;

case 1:
this.state = 10;
// An empty stored key jumps straight to state 10, so the window opens with no error box.
if (anywheresoftware.b4a.keywords.Common.Not(_licensekey.equals(""))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, licensecheck._checklicensekey(_licensekey));
this.state = 17;
return;
case 17:
this.state = 4;
_result = (Object[]) result[0];
if (true) break;

case 4:
this.state = 9;
if (_result[(int) (0)].equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,parent._mcallback,parent._meventname);
// Returning here skips state 10, so a valid stored key never shows the key window.
if (true) return ;

case 8:
this.state = 9;
_licenseerror = BA.ObjectToString(_result[(int) (1)]);
 if (true) break;

case 9:
this.state = 10;
 if (true) break;

case 10:
this.state = 11;
// Reached for both a missing and a rejected key; only a rejected key adds the error box
// afterwards.
_showlicensekeyinput();
if (true) break;

case 11:
this.state = 16;
if (anywheresoftware.b4a.keywords.Common.Not(_licenseerror.equals(""))) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 16;
_showlicensekeyerror(_licenseerror);
 if (true) break;

case 16:
this.state = -1;
if (true) break;

            }
        }
    }
}
public static String  _showlicensekeyerror(String _msg) throws Exception{
// Used for both server error texts and the fixed connection message; `msg` is shown unchanged.
_fx.Msgbox((anywheresoftware.b4j.objects.Form)(anywheresoftware.b4a.keywords.Common.Null),_msg,"Lizenz Fehler");
return "";
}
public static String  _showlicensekeyinput() throws Exception{
// Setup, layout, styling and list filling run only on the first call, so showing the window again
// does not add the four fields to `_keyinputs` twice.
if (anywheresoftware.b4a.keywords.Common.Not(_inputform.IsInitialized())) { 
_inputform.Initialize(ba,"",(double) (520),(double) (200));
_inputform.getRootPane().LoadLayout(ba,"LicenseKeyInput");
_inputform.setTitle("Lizenzschlüssel eingeben");
_inputform.setIcon((javafx.scene.image.Image)(main._appicon.getObject()));
_inputform.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css"));
// The order of these adds sets the focus order used by `_keyinput_textchanged`.
_keyinputs.Initialize();
_keyinputs.Add(_keyinput1.getObject());
_keyinputs.Add(_keyinput2.getObject());
_keyinputs.Add(_keyinput3.getObject());
_keyinputs.Add(_keyinput4.getObject());
_loadinggif._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"loading.gif");
 };
// Runs on every call, so the window always opens without the loading overlay.
_loadingpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
_inputform.Show();
return "";
}
}
