/*
 * Static helper module for a JavaFX desktop app: a shared non-modal dialog, loading overlays
 * placed over views, phone number cleanup, window maximizing and F1–F8 shortcuts.
 * _shownonmodaldialog stores the callback target and event name in static fields and sets
 * _isdialogshowing. Each button handler, or the form's close request, then calls the target's
 * "<event>_DialogResult" sub with a DialogResponse and clears the flag. _setviewloading and
 * _removeviewloading share the _loadingviews map, keyed by the view's node. _process_globals must
 * run before any other sub, because it creates the map, the wrappers and the combo box helper that
 * _initialize sets up.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

public class utils {
/**
 * Single shared instance; the key handler reaches the other modules' static fields through it via
 * parent.mostCurrent.
 */
public static utils mostCurrent = new utils();
/**
 * Context passed to layout loading, CallSub, Sleep and event raising; every sub in this module
 * uses this one object.
 */
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.utils", null);
static {
    ba.loadHtSubs(utils.class);
    // The SHELL and CREATE events are raised only when the context class name ends with "ShellBA";
    // otherwise the static block only loads the subs.
    if (ba.getClass().getName().endsWith("ShellBA")) {
        ba.raiseEvent2(null, true, "SHELL", false);
        ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.utils", ba);
    }
}
public static Common __c = null;
public static JFX _fx = null;
public static anywheresoftware.b4a.objects.collections.Map _loadingviews = null;
public static de.mitaria.terminapp.b4xgifview _loadingview = null;
public static anywheresoftware.b4j.objects.ButtonWrapper _cancelbutton = null;
public static anywheresoftware.b4j.objects.ButtonWrapper _negativebutton = null;
public static anywheresoftware.b4j.objects.ButtonWrapper _positivebutton = null;
public static anywheresoftware.b4j.objects.LabelWrapper _dialogmessagelabel = null;
/**
 * True from _shownonmodaldialog until a button or close request reports a result. The buttons
 * clear it before closing the form, so a later close request sees false and sends no second
 * result.
 */
public static boolean _isdialogshowing = false;
public static Object _dialogtarget = null;
/**
 * Prefix of the callback sub name, e.g. "Confirm" makes the callback "Confirm_DialogResult".
 */
public static String _dialogeventname = "";
public static de.mitaria.terminapp.comboboxextender _comboboxutils = null;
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
public static de.mitaria.terminapp.passwordenter _passwordenter = null;
public static de.mitaria.terminapp.settings _settings = null;
public static de.mitaria.terminapp.singledayexport _singledayexport = null;
public static de.mitaria.terminapp.terminplaner _terminplaner = null;
public static httputils2service _httputils2service = null;

public static Class<?> getObject() {
    return utils.class;
}
public static String  _applydesign(anywheresoftware.b4j.objects.Form _f) throws Exception{
return "";
}
public static String  _cancelbutton_click() throws Exception{
anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _b = null;
anywheresoftware.b4j.objects.Form _f = null;
_b = new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper();
_b = (anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(Common.Sender(ba))));
// the button's tag holds the dialog form
_f = (anywheresoftware.b4j.objects.Form)(_b.getTag());
// A null target skips the callback, but the flag is still cleared and the form still closes.
if (__c.Not(_dialogtarget== null)) { 
Common.CallSubNew2(ba,_dialogtarget,_dialogeventname+"_DialogResult",_fx.DialogResponse.CANCEL);};
// Cleared before Close so the close-request handler does not report an extra CANCEL for the same
// dialog.
_isdialogshowing = __c.False;
_f.Close();
return "";
}
/**
 * Keeps the characters that pass IsNumber one by one, so spaces, brackets and dashes are dropped
 * and the result holds only digits.
 */
public static String  _cleanupphonenumber(String _phonenumber) throws Exception{
String _cleantext = "";
int _i = 0;
String _currentcharacter = "";
// The "+" is turned into "00" first so the international prefix survives the digit filter, e.g.
// "+49 (0)30-123" becomes "0049 (0)30-123" and then "0049030123".
_phonenumber = _phonenumber.replace("+","00");
_cleantext = "";
{
final int step5 = 1;
// For an empty string the limit is -1, the loop body never runs and "" is returned.
final int limit5 = (int) (_phonenumber.length()-1);
for (_i = (int) (0) ; (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5)) ) {
_currentcharacter = BA.ObjectToString(_phonenumber.charAt(_i));
// keep digits only
if (__c.IsNumber(_currentcharacter)==__c.True) { 
_cleantext = _cleantext+_currentcharacter;
 };
 }
};
return _cleantext;
}
/**
 * Runs the resumable sub up to its first Sleep and returns then; the rest resumes later on the UI
 * thread.
 */
public static void  _handlekeypress(String _keycode) throws Exception{
ResumableSub_HandleKeyPress rsub = new ResumableSub_HandleKeyPress(null,_keycode);
rsub.resume(ba, null);
}
// function keys F1 to F8 act as shortcuts
public static class ResumableSub_HandleKeyPress extends BA.ResumableSub {
public ResumableSub_HandleKeyPress(utils parent,String _keycode) {
this.parent = parent;
this._keycode = _keycode;
}
utils parent;
String _keycode;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Log(_keycode);
if (true) break;

case 1:
this.state = 36;
// F1..F8 map to indexes 0..7. Any other key matches no case and keeps the state 36 set just above,
// so the sub ends after logging the key.
switch (BA.switchObjectToInt(_keycode,"F1","F2","F3","F4","F5","F6","F7","F8")) {
case 0: {
this.state = 3;
if (true) break;
}
case 1: {
this.state = 11;
if (true) break;
}
case 2: {
this.state = 19;
if (true) break;
}
case 3: {
this.state = 27;
if (true) break;
}
case 4: {
this.state = 29;
if (true) break;
}
case 5: {
this.state = 31;
if (true) break;
}
case 6: {
this.state = 33;
if (true) break;
}
case 7: {
this.state = 35;
if (true) break;
}
}
if (true) break;

case 3:
this.state = 4;
if (true) break;

// F1 opens the new-customer action only while the home form is showing; otherwise the key does
// nothing.
case 4:
this.state = 9;
if (parent.mostCurrent._home._homeform.getShowing()) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
parent.mostCurrent._home._newcustomerbutton_click();
 if (true) break;

case 9:
this.state = 36;
if (true) break;

case 11:
this.state = 12;
if (true) break;

// F2 starts a new appointment, again only while the home form is showing.
case 12:
this.state = 17;
if (parent.mostCurrent._home._homeform.getShowing()) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 17;
parent.mostCurrent._home._newappointmentbutton_click();
 if (true) break;

case 17:
this.state = 36;
if (true) break;

case 19:
this.state = 20;
if (true) break;

// F3 shows the home form if it is hidden, otherwise pulls the already showing form to the front.
case 20:
this.state = 25;
if (parent.mostCurrent._home._homeform.getShowing()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 22;
}else {
this.state = 24;
}if (true) break;

case 22:
this.state = 25;
parent.mostCurrent._home._show();
 if (true) break;

case 24:
this.state = 25;
// briefly pin the form on top to bring it to the front
parent.mostCurrent._home._homeform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.True);
// Sleep(0) yields once so the on-top change takes effect before it is undone in state 37.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 37;
return;
case 37:
this.state = 25;
parent.mostCurrent._home._homeform.setAlwaysOnTop(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 25:
this.state = 36;
if (true) break;

// F4 only shows the planner or brings it to the front.
case 27:
this.state = 36;
parent.mostCurrent._terminplaner._showorbringtofront();
 if (true) break;

case 29:
this.state = 36;
parent.mostCurrent._terminplaner._showorbringtofront();
// F5 yields once after showing the planner so it is on screen before it moves to the current
// month.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 38;
return;
case 38:
this.state = 36;
parent.mostCurrent._terminplaner._gotocurrentmonth();
 if (true) break;

case 31:
this.state = 36;
parent.mostCurrent._terminplaner._showorbringtofront();
// F6 follows the same pattern as F5, but moves the planner to the current day.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 39;
return;
case 39:
this.state = 36;
parent.mostCurrent._terminplaner._gotocurrentday();
 if (true) break;

case 33:
this.state = 36;
// pause the timer while checking the bookings manually
parent.mostCurrent._home._tmrcheckbookings.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Runs one booking check at once, then yields before state 40 turns the timer back on. This keeps
// the timer from firing during the manual tick.
parent.mostCurrent._home._tmrcheckbookings_tick();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 40;
return;
case 40:
this.state = 36;
parent.mostCurrent._home._tmrcheckbookings.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 35:
this.state = 36;
// F8 opens the booking requests view.
parent.mostCurrent._bookingrequests._show();
 if (true) break;

case 36:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Needs _comboboxutils to exist, so it must come after _process_globals.
 */
public static String  _initialize() throws Exception{
_comboboxutils._initialize(ba);
return "";
}
public static String  _negativebutton_click() throws Exception{
anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _b = null;
anywheresoftware.b4j.objects.Form _f = null;
_b = new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper();
_b = (anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(Common.Sender(ba))));
// the button's tag holds the dialog form
_f = (anywheresoftware.b4j.objects.Form)(_b.getTag());
if (__c.Not(_dialogtarget== null)) { 
Common.CallSubNew2(ba,_dialogtarget,_dialogeventname+"_DialogResult",_fx.DialogResponse.NEGATIVE);};
_isdialogshowing = __c.False;
_f.Close();
return "";
}
/**
 * Handles the close request of the form created with the "NonModalForm" event name. It does not
 * consume the event, so the window still closes. It reports CANCEL only if no button has answered
 * yet.
 */
public static String  _nonmodalform_closerequest(anywheresoftware.b4j.objects.NodeWrapper.ConcreteEventWrapper _eventdata) throws Exception{
if (_isdialogshowing) { 
if (__c.Not(_dialogtarget== null)) { 
Common.CallSubNew2(ba,_dialogtarget,_dialogeventname+"_DialogResult",_fx.DialogResponse.CANCEL);};
_isdialogshowing = __c.False;
 };
return "";
}
public static String  _positivebutton_click() throws Exception{
anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _b = null;
anywheresoftware.b4j.objects.Form _f = null;
_b = new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper();
_b = (anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(Common.Sender(ba))));
// the button's tag holds the dialog form
_f = (anywheresoftware.b4j.objects.Form)(_b.getTag());
if (__c.Not(_dialogtarget== null)) { 
Common.CallSubNew2(ba,_dialogtarget,_dialogeventname+"_DialogResult",_fx.DialogResponse.POSITIVE);};
_isdialogshowing = __c.False;
_f.Close();
return "";
}
/**
 * Creates the shared objects before any other sub uses them. _dialogtarget starts as a plain
 * Object, not null, so a close request before any dialog has been shown is still guarded by
 * _isdialogshowing being false.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_loadingviews = new anywheresoftware.b4a.objects.collections.Map();
_loadingview = new de.mitaria.terminapp.b4xgifview();
_cancelbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_negativebutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_positivebutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_dialogmessagelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_isdialogshowing = false;
_dialogtarget = new Object();
_dialogeventname = "";
_comboboxutils = new de.mitaria.terminapp.comboboxextender();
return "";
}
/**
 * Must be called only for a view registered by _setviewloading and not yet removed. The stored gif
 * view's base sits in the overlay pane, so that pane's parent link is used to take the whole
 * overlay off the screen.
 */
public static String  _removeviewloading(anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _view) throws Exception{
de.mitaria.terminapp.b4xgifview _g = null;
_g = (de.mitaria.terminapp.b4xgifview)(_loadingviews.Get(_view.getObject()));
// remove the overlay pane that holds the loading animation
((anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper(), (javafx.scene.layout.Pane)(_g._mbase.getParent().getObject()))).RemoveNodeFromParent();
// Removing the entry lets the same view be passed to _setviewloading again.
_loadingviews.Remove(_view.getObject());
return "";
}
/**
 * Uses reflection to read the Form's "stage" field and call setMaximized(true) on the JavaFX
 * Stage.
 */
public static String  _setmaximized(anywheresoftware.b4j.objects.Form _f) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_f));
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _jo.GetField("stage"));
_jo.RunMethod("setMaximized",new Object[]{(Object)(__c.True)});
return "";
}
public static String  _setviewloading(anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _view,boolean _iswhiteview) throws Exception{
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _p = null;
// The map is created on first use, so no separate setup call is needed for it.
if (_loadingviews.IsInitialized()==__c.False) { 
_loadingviews.Initialize();};
// overlay pane with the loading animation, sized like the view
_p = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_p.Initialize(ba,"");
// The overlay takes the view's preferred size; with AddNode below at the view's left and top in
// the same parent, it covers the view exactly.
_p.SetLayoutAnimated((int) (0),0.0,0.0,_view.getPrefWidth(),_view.getPrefHeight());
_p.LoadLayout(ba,"LoadingOnly");
// The white variant gets a different gif and, further down, a fixed background color on the
// overlay.
if (_iswhiteview==__c.False) { 
_loadingview._setgif(__c.File.getDirAssets(),"loading.gif");}
else {
_loadingview._setgif(__c.File.getDirAssets(),"loading_white.gif");};
((anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper(), (javafx.scene.layout.Pane)(_view.getParent().getObject()))).AddNode((javafx.scene.Node)(_p.getObject()),_view.getLeft(),_view.getTop(),_view.getPrefWidth(),_view.getPrefHeight());
if (_iswhiteview==__c.True) { 
_cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_p.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), _fx.Colors.RGB((int) (149),(int) (193),(int) (31)))));};
// Keyed by the view's node. Calling again for the same view replaces the entry, and the earlier
// overlay can then no longer be removed through _removeviewloading.
_loadingviews.Put(_view.getObject(),(Object)(_loadingview));
return "";
}
/**
 * Only one dialog's target and event name are kept at a time. Showing a second dialog before the
 * first is answered sends both forms' results to the newer target.
 */
public static String  _shownonmodaldialog(Object _target,String _eventname,String _message,String _title,String _positivetext,String _negativetext,String _canceltext) throws Exception{
anywheresoftware.b4j.objects.Form _f = null;
_dialogtarget = _target;
_dialogeventname = _eventname;
_isdialogshowing = __c.True;
// load the layout and show the dialog form
_f = new anywheresoftware.b4j.objects.Form();
// The "NonModalForm" event name routes this form's close request to _nonmodalform_closerequest.
_f.Initialize(ba,"NonModalForm",(double) (440),(double) (160));
_f.getRootPane().LoadLayout(ba,"NonModal");
_f.getStylesheets().Add(__c.File.GetUri(__c.File.getDirAssets(),"green-style.css"));
// The form is shown before the message and title are set.
_f.Show();
_dialogmessagelabel.setText(_message);
_f.setTitle(_title);
// an empty text hides the button
if ((_canceltext).equals("")) { 
_cancelbutton.setVisible(__c.False);}
else {
_cancelbutton.setText(_canceltext);};
if ((_negativetext).equals("")) { 
_negativebutton.setVisible(__c.False);}
else {
_negativebutton.setText(_negativetext);};
if ((_positivetext).equals("")) { 
_positivebutton.setVisible(__c.False);}
else {
_positivebutton.setText(_positivetext);};
// Each button carries the form in its tag so the shared click handlers know which window to close.
_cancelbutton.setTag((Object)(_f));
_negativebutton.setTag((Object)(_f));
_positivebutton.setTag((Object)(_f));
return "";
}
}
