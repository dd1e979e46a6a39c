/*
 * Adds date parsing and change notification to a JavaFX DatePicker through its editor text field.
 * initialize binds the picker, the event name and the module to notify, then attaches a listener
 * so every editor text change reaches datepicker_textchanged. That handler calls the module's
 * <event name>_ValueChanged sub with getValue, but only when the text parses as a date. getValue
 * prefers a non-zero override set through setValueOverride; otherwise it parses the editor text
 * and returns 0 when that fails. The remaining methods read, clear, prompt or inspect the same
 * editor text.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.control.DatePicker;

public class datepickerextended extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: it is filled from the first instance's method table and reused by
     * later ones.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // Each instance builds its context only once, so repeated initialize calls keep the same
        // context.
        if (ba == null) {
            ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.datepickerextended", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // class_globals resets every field. In shell mode it is invoked by reflection; otherwise
        // it is raised as an event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", datepickerextended.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
/**
 * Module notified of valid text changes. While this is null, no ValueChanged event is raised.
 */
public Object _vmodule = null;
public DatePickerWrapper _vdp = null;
public String _veventname = "";
/**
 * Zero means no override, so an override of exactly 0 ticks cannot be set.
 */
public long _vvalueoverride = 0L;
public boolean _ignoreevent = false;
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
public String  _class_globals() throws Exception{
_vmodule = new Object();
_vdp = new DatePickerWrapper();
_veventname = "";
_vvalueoverride = 0L;
_ignoreevent = __c.False;
return "";
}
/**
 * Emptying a non-empty editor fires the text listener with an empty string. That string fails to
 * parse, so the handler logs the error instead of raising ValueChanged.
 */
public String  _clear() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (java.lang.Object)(_vdp.getObject())));
_jo = _jo.RunMethodJO("getEditor",(Object[]) __c.Null);
_jo.RunMethod("clear",(Object[]) __c.Null);
return "";
}
public String  _datepicker_textchanged(String _text) throws Exception{
if (__c.Not(_vmodule== null)) { 
try { 
// only raise the event when the text parses as a date
DateTime.DateParse(_text);
// getValue is passed rather than the parsed text, so while an override is set the module receives
// the override even though the typed text changed.
__c.CallSubNew2(ba,_vmodule,_veventname+"_ValueChanged",(Object)(_getvalue()));
 } 
       catch (Exception e) {
			// Text that does not parse, such as a partial date while typing, only logs the error.
			ba.setLastException(e);
_main._log2(BA.ObjectToString(__c.LastException(ba)));
 };
 };
return "";
}
public boolean  _getenabled() throws Exception{
if (true) return _vdp.getEnabled();
return false;
}
public String  _gettext() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (java.lang.Object)(_vdp.getObject())));
// the editor is the text field inside the date picker
_jo = _jo.RunMethodJO("getEditor",(Object[]) __c.Null);
if (true) return BA.ObjectToString(_jo.RunMethod("getText",(Object[]) __c.Null));
return "";
}
/**
 * Returns ticks for the editor text parsed with DateTime's current date format. Any failure,
 * including an empty editor, returns 0 without logging, so callers read 0 as no valid date.
 */
public long  _getvalue() throws Exception{
JavaObject _jo = null;
String _date = "";
_date = "";
// an override set via setValueOverride takes precedence over the typed text
if (__c.Not(_vvalueoverride==0)) { 
if (true) return _vvalueoverride;
 };
try { 
_jo = new JavaObject();
_jo = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (java.lang.Object)(_vdp.getObject())));
_jo = _jo.RunMethodJO("getEditor",(Object[]) __c.Null);
_date = BA.ObjectToString(_jo.RunMethod("getText",(Object[]) __c.Null));
if (true) return DateTime.DateParse(_date);
 } 
       catch (Exception e) {
			ba.setLastException(e);
if (true) return (long) (0);
 };
return 0L;
}
/**
 * For 01.02.24 the length 8 minus the last dot index 5 gives 3, which is under 5, so True. For
 * 01.02.2024, 10 minus 5 gives 5, so False. Blank text returns False. Text without a dot gets
 * lastIndexOf -1, so only texts of three or fewer characters count as short.
 */
public boolean  _hasnon4digityear() throws Exception{
String _dt = "";
int _yearpartlength = 0;
_dt = "";
_yearpartlength = 0;
_dt = _gettext();
 if (_dt.trim().equals("")) { 
if (true) return __c.False;};
// fewer than four characters after the last dot means a short year
_yearpartlength = (int) (_dt.length()-_dt.lastIndexOf("."));
if (_yearpartlength<5) { 
if (true) return __c.True;}
else {
if (true) return __c.False;};
return false;
}
public String  _initdatepickertf() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (java.lang.Object)(datepickerextended.this)));
// Calls addEventToDP by reflection on this instance, so the listener raises its event through this
// instance's context.
_jo.RunMethod("addEventToDP",new Object[]{(Object)(_vdp.getObject()),(Object)("DatePicker")});
return "";
}
/**
 * innerInitialize must run first: it calls class_globals, which would reset the picker, event name
 * and module if they were assigned before it.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,DatePickerWrapper _datepfield,String _veventname,Object _vmodule) throws Exception{
innerInitialize(_ba);
_vdp = _datepfield;
this._veventname = _veventname;
this._vmodule = _vmodule;
_initdatepickertf();
_setprompt("Format: dd.mm.yyyy");
return "";
}
public String  _setprompt(String _prompt) throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (java.lang.Object)(_vdp.getObject())));
_jo.RunMethod("setPromptText",new Object[]{(Object)(_prompt)});
return "";
}
/**
 * Passing 0 removes the override, and getValue goes back to parsing the editor text.
 */
public String  _setvalueoverride(long _val) throws Exception{
_vvalueoverride = _val;
return "";
}
/**
 * Applies typed text to the picker's value only at exactly 10 characters, such as 01.02.2024.
 * Shorter partial input is ignored, and text of that length that fails to parse is logged.
 */
public String  _updatevalueonchangedtext(String _tf) throws Exception{
try { 
// only a complete dd.mm.yyyy text is applied to the picker
if (_tf.length()==10) { 
_vdp.setDateTicks(DateTime.DateParse(_tf));
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
_main._log2(BA.ObjectToString(__c.LastException(ba)));
 };
return "";
}
  @Override
  public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}
public void addEventToDP(DatePicker dp, final String eventName) {
// forwards every editor text change to datepicker_textchanged
dp.getEditor().textProperty().addListener((observable, oldValue, newValue) -> ba.raiseEventFromUI(this, "datepicker_textchanged", newValue));
}
}
