/*
 * Static module behind the message preset editor dialog. _show builds the form once, keeps the
 * passed preset array in _existingpreset, and fills the title and content fields from it, or
 * clears them for an empty array. _savebutton_click uses the same array to choose between updating
 * the preset with that id and adding a new one. It then refreshes the preset list in settings and
 * closes the form.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

import java.util.Arrays;

public class addoreditmessage {
	public static addoreditmessage mostCurrent = new addoreditmessage();
	public static BA ba;
	static {
		ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.addoreditmessage", null);
        ba.loadHtSubs(addoreditmessage.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
	        ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.addoreditmessage", ba);
        }
        
	}
	public static Common __c = null;
	public static JFX _fx = null;
	public static Form _messageform = null;
	// preset being edited (id, title, content); empty for a new preset
	public static String[] _existingpreset = null;
	public static TextInputControlWrapper.TextAreaWrapper _contentfield = null;
	public static TextInputControlWrapper.TextFieldWrapper _titlefield = null;
	public static TextInputControlWrapper.TextFieldWrapper _focusholder = null;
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
	public static settings _settings = null;
	public static singledayexport _singledayexport = null;
	public static terminplaner _terminplaner = null;
	public static httputils2service _httputils2service = null;
	public static Class<?> getObject() {
		return addoreditmessage.class;
	}
	/**
	 * The control wrappers start as null, so this must run before _show or _savebutton_click.
	 * _existingpreset begins as a zero-length array, which save treats as a new preset.
	 */
	public static String _process_globals() throws Exception{
		_fx = new JFX();
		_messageform = new Form();
_existingpreset = new String[(int) (0)];
Arrays.fill(_existingpreset,"");
_contentfield = new TextInputControlWrapper.TextAreaWrapper();
_titlefield = new TextInputControlWrapper.TextFieldWrapper();
_focusholder = new TextInputControlWrapper.TextFieldWrapper();
return "";
}
public static String  _savebutton_click() throws Exception{
// A non-empty array means an edit, with element 0 as the preset id. Unlike the assignment dialog
// there is no blank check, so an empty title and content are saved too.
if (_existingpreset.length>0) { 
_databasev2._updatemessagepreset(_existingpreset[(int) (0)],_titlefield.getText(),_contentfield.getText());
 }else {
_databasev2._addnewmessagepreset(_titlefield.getText(),_contentfield.getText());
 };
// Both branches end here, so the preset list in settings is refreshed after every save.
_settings._displaymessagepresets();
_messageform.Close();
return "";
}
public static String  _show(String[] _preset) throws Exception{
if (_messageform.IsInitialized()==__c.False) { 
// The form is built only on the first call, at 500 by 300 with the MessageEditor layout, title,
// app icon and green stylesheet. Later calls reuse it.
_messageform.Initialize(addoreditmessage.ba,"",500,300);
_messageform.getRootPane().LoadLayout(addoreditmessage.ba,"MessageEditor");
_messageform.setTitle("Nachricht erstellen / bearbeiten");
_messageform.setIcon((javafx.scene.image.Image)(_main._appicon.getObject()));
_messageform.getStylesheets().Add(__c.File.GetUri(__c.File.getDirAssets(),"green-style.css"));
 };
_messageform.setAlwaysOnTop(__c.True);
_messageform.Show();
_main._focusedform = _messageform;
// A non-empty preset must hold at least three elements (id, title, content), since indices 1 and 2
// are read below; a shorter array throws there.
if (_preset.length>0) { 
_existingpreset = _preset;
 }else {
// A fresh empty array replaces the previous preset, because _existingpreset is static and would
// otherwise send the next save to the old id.
_existingpreset = new String[]{};
 };
if (_existingpreset.length>0) { 
_titlefield.setText(_existingpreset[(int) (1)]);
_contentfield.setText(_existingpreset[(int) (2)]);
 }else {
_titlefield.setText("");
_contentfield.setText("");
 };
_focusholder.RequestFocus();
return "";
}
}
