/*
 * Makes a JavaFX ComboBox scroll its popup list to a chosen index each time the popup is about to
 * show. After _initialize, _setcomboboxautoscroll reaches the plain Java method
 * setComboboxAutoScroll through a JavaObject wrapped around this instance. That method installs an
 * onShowing handler, which finds the list view through the combobox's list-view skin and scrolls
 * it.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import b4j.example.cssutils;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.control.skin.ComboBoxListViewSkin;

public class comboboxextender extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the BA once per instance and shares the sub table through the static htSubs, then
     * runs _class_globals by reflection in shell mode or as an event otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4j.objects.FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.comboboxextender", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
			 this.getClass().getMethod("_class_globals", de.mitaria.terminapp.comboboxextender.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public cssutils _cssutils = null;
public de.mitaria.terminapp.main _main = null;
public de.mitaria.terminapp.database_old _database_old = null;
public de.mitaria.terminapp.customerselector _customerselector = null;
public de.mitaria.terminapp.licensecheck _licensecheck = null;
public de.mitaria.terminapp.databasev2 _databasev2 = null;
public de.mitaria.terminapp.ltdbutils _ltdbutils = null;
public de.mitaria.terminapp.home _home = null;
public de.mitaria.terminapp.serverconnector _serverconnector = null;
public de.mitaria.terminapp.newcustomer _newcustomer = null;
public de.mitaria.terminapp.userview _userview = null;
public de.mitaria.terminapp.utils _utils = null;
public de.mitaria.terminapp.addoreditassignment _addoreditassignment = null;
public de.mitaria.terminapp.addoreditmessage _addoreditmessage = null;
public de.mitaria.terminapp.bookingdeactivations _bookingdeactivations = null;
public de.mitaria.terminapp.bookingrequests _bookingrequests = null;
public de.mitaria.terminapp.bookingsettings _bookingsettings = null;
public de.mitaria.terminapp.customcontextmenu _customcontextmenu = null;
public de.mitaria.terminapp.dateutils _dateutils = null;
public de.mitaria.terminapp.editappointment _editappointment = null;
public de.mitaria.terminapp.importexport _importexport = null;
public de.mitaria.terminapp.loadingscreen _loadingscreen = null;
public de.mitaria.terminapp.newappointment _newappointment = null;
public de.mitaria.terminapp.newmessage _newmessage = null;
public de.mitaria.terminapp.passwordenter _passwordenter = null;
public de.mitaria.terminapp.settings _settings = null;
public de.mitaria.terminapp.singledayexport _singledayexport = null;
public de.mitaria.terminapp.terminplaner _terminplaner = null;
public de.mitaria.terminapp.httputils2service _httputils2service = null;

// scrolls the popup list to the given index each time the combobox opens
public void  setComboboxAutoScroll(final javafx.scene.control.ComboBox cb, final int defaultscrollpos){
	// setOnShowing replaces any earlier onShowing handler, so calling this twice on one combobox
	// keeps only the last index.
	cb.setOnShowing(obs -> {
		// The cast expects the default list-view skin; with any other skin, opening the box throws
		// ClassCastException inside the handler.
		ComboBoxListViewSkin<?> skin = (ComboBoxListViewSkin<?>) cb.getSkin();
		javafx.scene.control.ListView<?> list = (javafx.scene.control.ListView<?>) skin.getPopupContent();
		
	        	list.scrollTo(defaultscrollpos);
	        });
}
/**
 * Only the JFX helper is created; this class keeps no per-combobox state.
 */
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
return "";
}
/**
 * Must run before _setcomboboxautoscroll so that ba and the globals exist.
 */
public String  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return "";
}
/**
 * Installs the handler that scrolls to _defaultpos each time the box opens.
 */
public String  _setcomboboxautoscroll(anywheresoftware.b4j.objects.ComboBoxWrapper _thecombobox,int _defaultpos) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
// Wraps this instance rather than the combobox, so RunMethod looks up the public Java method by
// name; renaming it or changing its (ComboBox, int) parameters breaks the call at run time.
_jo = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this);
// The int index is boxed to an Integer for the reflective call and unboxed into the method's int
// parameter.
_jo.RunMethod("setComboboxAutoScroll",new Object[]{(Object)(_thecombobox.getObject()),(Object)(_defaultpos)});
return "";
}

/**
 * Records the sender and returns SubNotFound for every sub name.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
