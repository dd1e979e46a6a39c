/*
 * Shows an always-on-top window with a message label and up to three buttons, and reports the
 * user's choice to a callback object through its <EventName>_DialogResult sub as POSITIVE,
 * NEGATIVE or CANCEL. _initialize must run first: it creates the runtime context, loads the layout
 * and stylesheet, and keeps the callback. _show then sizes the window to the text, sets the
 * captions and opens the window. The _eventcalled flag, reset by _show, is shared by the three
 * button handlers and the close-request handler, so only the first of them reports per showing.
 * The label height comes from JavaFX's text measurement, reached by reflection.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

public class customdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	public static HashMap<String, Method> htSubs;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public anywheresoftware.b4j.objects.JFX _fx = null;
	public anywheresoftware.b4j.objects.Form _dialogform = null;
	public anywheresoftware.b4j.objects.LabelWrapper _textlabel = null;
	public anywheresoftware.b4j.objects.ButtonWrapper _positivebutton = null;
	public anywheresoftware.b4j.objects.ButtonWrapper _negativebutton = null;
	public anywheresoftware.b4j.objects.ButtonWrapper _cancelbutton = null;
	public boolean _eventcalled = false;
	public Object _mcallback = null;
	public String _meventname = "";
	public b4j.example.cssutils _cssutils = null;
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
	/**
	 * Creates this instance's runtime context once. The sub table htSubs is static, so it is
	 * loaded by the first instance and shared by later ones. Then _class_globals runs, directly by
	 * reflection in shell mode and otherwise through the runtime event.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.customdialog", this);
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
		}
		if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", customdialog.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}
	/**
	 * Reports CANCEL only if nothing was reported since the last _show and a callback exists; with
	 * no callback the click neither reports nor closes the window. The flag is set before Close,
	 * so any close handling that follows cannot report a second result.
	 */
	public String  _cancelbutton_click() throws Exception{
if (_eventcalled==anywheresoftware.b4a.keywords.Common.False && anywheresoftware.b4a.keywords.Common.Not(_mcallback== null)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_DialogResult",(Object)(_fx.DialogResponse.CANCEL));
_eventcalled = anywheresoftware.b4a.keywords.Common.True;
_dialogform.Close();
 };
return "";
}
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_dialogform = new anywheresoftware.b4j.objects.Form();
_textlabel = new anywheresoftware.b4j.objects.LabelWrapper();
_positivebutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_negativebutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_cancelbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_eventcalled = false;
_mcallback = new Object();
_meventname = "";
return "";
}
/**
 * A user request to close the window reports CANCEL unless a button already reported; the event is
 * not consumed, so the window still closes.
 */
public String  _dialogform_closerequest(anywheresoftware.b4j.objects.NodeWrapper.ConcreteEventWrapper _eventdata) throws Exception{
if (_eventcalled==anywheresoftware.b4a.keywords.Common.False && anywheresoftware.b4a.keywords.Common.Not(_mcallback== null)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_DialogResult",(Object)(_fx.DialogResponse.CANCEL));
_eventcalled = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * Fixes the initial size at 440 by 160 and loads layout CustomDialog, which fills the label and
 * button fields. Keeps the callback and event name for the result calls.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_dialogform.Initialize(ba,"DialogForm",(double) (440),(double) (160));
_dialogform.getRootPane().LoadLayout(ba,"CustomDialog");
_dialogform.getStylesheets().Add((Object)(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css")));
_dialogform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
_mcallback = _callback;
_meventname = _eventname;
return "";
}
/**
 * Wraps this instance in a JavaObject and calls the static MeasureMultilineTextHeight. The Java
 * method takes font, text, width, which is a different order from this sub's parameters; the
 * result is the height of the text wrapped at _width.
 */
public double  _measuremultilinetextheight(anywheresoftware.b4j.objects.JFX.FontWrapper _f,double _width,String _text) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this));
return BA.ObjectToNumber(_jo.RunMethod("MeasureMultilineTextHeight",new Object[]{(Object)(_f.getObject()),(Object)(_text),(Object)(_width)}));
}
/**
 * Same single-report rule as _cancelbutton_click, with NEGATIVE.
 */
public String  _negativebutton_click() throws Exception{
if (_eventcalled==anywheresoftware.b4a.keywords.Common.False && anywheresoftware.b4a.keywords.Common.Not(_mcallback== null)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_DialogResult",(Object)(_fx.DialogResponse.NEGATIVE));
_eventcalled = anywheresoftware.b4a.keywords.Common.True;
_dialogform.Close();
 };
return "";
}
/**
 * Same single-report rule as _cancelbutton_click, with POSITIVE.
 */
public String  _positivebutton_click() throws Exception{
if (_eventcalled==anywheresoftware.b4a.keywords.Common.False && anywheresoftware.b4a.keywords.Common.Not(_mcallback== null)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_DialogResult",(Object)(_fx.DialogResponse.POSITIVE));
_eventcalled = anywheresoftware.b4a.keywords.Common.True;
_dialogform.Close();
 };
return "";
}
/**
 * Resets _eventcalled so this showing can report one result. Form.Show returns at once, so the
 * answer arrives later through the callback.
 */
public String  _show(String _text,String _title,String _positivetext,String _negativetext,String _canceltext) throws Exception{
anywheresoftware.b4j.objects.ButtonWrapper _b = null;
_eventcalled = anywheresoftware.b4a.keywords.Common.False;
_textlabel.setText(_text);
// Label height is the larger of 80 dip and the measured text height plus 40, wrapping at the
// label's preferred width. At scale 1, a measured 50 gives max(80, 90) = 90, and the window below
// becomes 90 + 60 = 150.
_textlabel.setPrefHeight(anywheresoftware.b4a.keywords.Common.Max(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)),_measuremultilinetextheight(_textlabel.getFont(),_textlabel.getPrefWidth(),_textlabel.getText())+40));
_dialogform.setWindowHeight(_textlabel.getPrefHeight()+60);
_dialogform.setTitle(_title);
_dialogform.setIcon(de.mitaria.terminapp.main._appicon.getObject());
_positivebutton.setText(_positivetext);
_negativebutton.setText(_negativetext);
_cancelbutton.setText(_canceltext);
// Buttons without a caption are hidden
{
final anywheresoftware.b4a.BA.IterableList group23 = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_positivebutton,_negativebutton,_cancelbutton});
final int groupLen23 = group23.getSize()
;int index23 = 0;
;
for (; index23 < groupLen23;index23++){
_b = (anywheresoftware.b4j.objects.ButtonWrapper)(group23.Get(index23));
// A button is shown again when a later _show on the same instance gives it a caption.
_b.setVisible(_b.getText().equals("")==anywheresoftware.b4a.keywords.Common.False);
 }
};
_dialogform.Show();
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
// Uses JavaFX's internal text measurement helper through reflection
public static double MeasureMultilineTextHeight(Font f, String text, double width) throws Exception {
  // The internal class and method are resolved by name on every call.
  Method m = Class.forName("com.sun.javafx.scene.control.skin.Utils").getDeclaredMethod("computeTextHeight", Font.class, String.class, double.class, TextBoundsType.class);
  // Lifts Java access checks so the reflective invoke below is allowed.
  m.setAccessible(true);
  // The method is static, so the receiver is null; width acts as the wrapping width, and the boxed
  // Double result is unboxed on return.
  return (Double)m.invoke(null, f, text, width, TextBoundsType.LOGICAL_VERTICAL_CENTER);
}
}
