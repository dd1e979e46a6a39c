/*
 * Shows a modal password prompt and starts the main application once the entered password is
 * accepted. `_process_globals` must create the form and text field before `_show` can use them.
 * `_show` builds the form once, keeps it on top and not resizable, and blocks in `ShowAndWait`.
 * The next button passes the typed text to the database's password check. On success it starts the
 * app and then closes the form; otherwise it shows an error and leaves the prompt open for another
 * try.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

public class passwordenter {
	public static passwordenter mostCurrent = new passwordenter();
	public static BA ba;
	static {
		ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.passwordenter", null);
		ba.loadHtSubs(passwordenter.class);
        // The SHELL and CREATE events are raised only when the BA's class name ends in `ShellBA`.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.passwordenter", ba);
        }
    }
	public static Class<?> getObject() {
		return passwordenter.class;
	}
public static Common __c = null;
public static JFX _fx = null;
public static anywheresoftware.b4j.objects.Form _passwordform = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _passwordbox = null;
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
public static de.mitaria.terminapp.newmessage _newmessage = null;
public static de.mitaria.terminapp.settings _settings = null;
public static de.mitaria.terminapp.singledayexport _singledayexport = null;
public static de.mitaria.terminapp.terminplaner _terminplaner = null;
public static de.mitaria.terminapp.httputils2service _httputils2service = null;
public static String  _nextbutton_click() throws Exception{
// The raw text field content is passed unchanged to the check, including empty text.
if (_databasev2._checkpassword(_passwordbox.getText())) { 
// `_startapp` runs while the prompt is still open; closing afterwards ends `ShowAndWait` in
// `_show`.
_main._startapp();
_passwordform.Close();
 }else {
// The message box is owned by the prompt form, which stays open so the user can try again.
_fx.Msgbox(_passwordform,"Das eingegebene Password ist nicht korrekt","Fehler");
 };
return "";
}
/**
 * Must run before `_show`, because the form and text field fields are null until created here.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_passwordform = new anywheresoftware.b4j.objects.Form();
_passwordbox = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
return "";
}
public static String  _show() throws Exception{
// Layout, title, icon and stylesheet are applied only when the form is first created.
if (_passwordform.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_passwordform.Initialize(ba,"Form",(double) (400),(double) (152));
_passwordform.getRootPane().LoadLayout(ba,"Password");
_passwordform.setTitle("Passwort eingeben");
_passwordform.setIcon(_main._appicon.getObject());
_passwordform.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css"));
_passwordform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
 };
// Set again outside the creation block, so a reused form is also kept on top; resizing is turned
// off each time as well.
_passwordform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
_passwordform.setResizable(anywheresoftware.b4a.keywords.Common.False);
// The prompt is the focused form while it is open; ShowAndWait blocks until it is closed.
_main._focusedform = _passwordform;
_passwordform.ShowAndWait();
return "";
}
}
