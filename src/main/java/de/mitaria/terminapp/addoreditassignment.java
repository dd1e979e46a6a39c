/*
 * Static module behind the assignment editor dialog, where each assignment is a name with a
 * colour. _show builds the form once, fills in the given name and colour, and records in _vid
 * which entry is being edited; an empty name means a new one. _savebutton_click reads the
 * Assignments map from the user settings, adds or replaces that entry, and writes the whole map
 * back. It then refreshes the settings, home and planner views and closes the form.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ColorPickerWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

public class addoreditassignment {
	public static addoreditassignment mostCurrent = new addoreditassignment();
	public static BA ba;
	static {
		// Creates this module's FxBA context and loads its subs; the SHELL and CREATE events are
		// raised only when that context is a ShellBA.
		ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.addoreditassignment", null);
        ba.loadHtSubs(addoreditassignment.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
	        ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.addoreditassignment", ba);
        }
        
	}
	public static Common __c = null;
	public static JFX _fx = null;
	public static Form _assignmentform = null;
	public static TextInputControlWrapper.TextFieldWrapper _assignmenttextfield = null;
	public static ColorPickerWrapper _assignmentcolorpicker = null;
	public static ButtonWrapper _savebutton = null;
	public static TextInputControlWrapper.TextFieldWrapper _focusholder = null;
	// id of the assignment being edited; empty when a new one is created
	public static String _vid = "";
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
	public static settings _settings = null;
	public static singledayexport _singledayexport = null;
	public static terminplaner _terminplaner = null;
	public static httputils2service _httputils2service = null;
	public static Class<?> getObject() {
		return addoreditassignment.class;
	}
	/**
	 * All control wrappers start as null, so this must run before _show or _savebutton_click. It
	 * also resets _vid, which leaves the module in new-assignment mode.
	 */
	public static String _process_globals() throws Exception{
		_fx = new JFX();
		_assignmentform = new Form();
		_assignmenttextfield = new TextInputControlWrapper.TextFieldWrapper();
		_assignmentcolorpicker = new ColorPickerWrapper();
		_savebutton = new ButtonWrapper();
		_focusholder = new TextInputControlWrapper.TextFieldWrapper();
		_vid = "";
		return "";
	}
	public static String  _savebutton_click() throws Exception{
Map _vassignments = null;
String _tempassignmentid = "";
// A blank or whitespace-only name saves nothing, yet the form still closes at the end; a non-blank
// name is stored untrimmed.
if (Common.Not(_assignmenttextfield.getText().trim().equals(""))) { 
_vassignments = new Map();
// The whole Assignments map is loaded here and written back in one piece below, so entries this
// dialog does not touch are kept.
_vassignments = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_databasev2._getusersetting("Assignments"))));
if (_vid.equals("")) { 
_tempassignmentid = "";
// The new id is based on the current entry count. For example, 3 stored entries give "AS5"; while
// an entry with that id exists (after a deletion) the number counts on, so Put never replaces one.
_tempassignmentid = "AS"+BA.NumberToString((_vassignments.getSize()+2));
for (int _n = _vassignments.getSize()+3; _vassignments.ContainsKey((Object)(_tempassignmentid)); _n++) _tempassignmentid = "AS"+BA.NumberToString(_n);
// Each value is a two-element String array: the name, and the colour as the decimal string of its
// 32-bit int, the same int form that _show accepts.
_vassignments.Put((Object)(_tempassignmentid),(Object)(new String[]{_assignmenttextfield.getText(),BA.NumberToString(_fx.Colors.To32Bit(_assignmentcolorpicker.getSelectedColor()))}));
 }else {
// Editing reuses the stored id, so Put replaces that entry in place; an id that is not in the map
// would be added as a new entry.
_vassignments.Put((Object)(_vid),(Object)(new String[]{_assignmenttextfield.getText(),BA.NumberToString(_fx.Colors.To32Bit(_assignmentcolorpicker.getSelectedColor()))}));
 };
_databasev2._setusersetting("Assignments",(_vassignments.getObject()));
// These refreshes run only on the save path, not when a blank name is dismissed.
_settings._displayassignments();
_home._updateassignments();
_terminplaner._reload();
 };
_assignmentform.Close();
return "";
}
public static String  _show(String _name,String _id,int _color) throws Exception{
// The form is built only on the first call, at 440 by 96 with the AssignmentEditor layout, title,
// app icon and green stylesheet. Later calls reuse it.
if (_assignmentform.IsInitialized()==__c.False) { 
_assignmentform.Initialize(addoreditassignment.ba,"",440,96);
_assignmentform.getRootPane().LoadLayout(addoreditassignment.ba,"AssignmentEditor");
_assignmentform.setTitle("Zuordnung erstellen / bearbeiten");
_assignmentform.setIcon((javafx.scene.image.Image)(_main._appicon.getObject()));
_assignmentform.getStylesheets().Add(__c.File.GetUri(__c.File.getDirAssets(),"green-style.css"));
 };
_assignmentform.setAlwaysOnTop(__c.True);
_assignmentform.Show();
_main._focusedform = _assignmentform;
_assignmenttextfield.setText(_name);
_assignmentcolorpicker.setSelectedColor(_fx.Colors.From32Bit(_color));
// an empty name means a new assignment is created
if (_name.equals("")) { 
_assignmentform.setTitle("Neue Zuordnung");
_savebutton.setText("Zuordnung hinzufügen");
// _vid is static and outlives the dialog, so it must be cleared here; otherwise a save after an
// earlier edit would overwrite that old entry.
_vid = "";
 }else {
_assignmentform.setTitle("Zuordnung bearbeiten");
_savebutton.setText("Zuordnung ändern");
// For example, showing name Sales with id AS3 makes save replace key AS3 rather than add a new
// key.
_vid = _id;
 };
_focusholder.RequestFocus();
return "";
}
}
