/*
 * Shows a window where the user picks a customer from a searchable list and passes the choice back
 * to a caller module. show stores the caller in _callback and empties the prefill map. It builds
 * the form only on first use, shows it with the full list, and then puts the query into the search
 * field, whose text-changed handler reloads the list filtered by that text. Each list row is a
 * pane whose tag holds the customer record, and the select button or a double click passes that
 * record to the caller's CustomerSelected sub and closes the window. All state is static, so a
 * second show replaces the caller of any selection still open.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

import javafx.scene.layout.Pane;

public class customerselector {

    public static customerselector mostCurrent;
    public static BA ba;
    static {
        mostCurrent = new customerselector();
        // Creates the module's runtime context and registers this class's methods with it by name,
        // so events can be routed to the underscore-prefixed handlers.
        ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.customerselector", null);
        ba.loadHtSubs(customerselector.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.customerselector", ba);
        }

    }
    public static Class<?> getObject() {
        return customerselector.class;
    }
    public static Common __c = null;
    public static JFX _fx = null;
    public static Form _customerselectorform = null;
    public static TextInputControlWrapper.TextFieldWrapper _searchtextfield = null;
    public static ListViewWrapper _customerlistview = null;
    /**
     * Values that prefill the new-customer form under the keys fName, lName, phone and email. show
     * replaces it with an empty map, so prefilling depends on entries added after show.
     */
    public static Map _customervaluesfornew = null;
    /**
     * Module that receives CustomerSelected. Every call to show overwrites it.
     */
    public static Object _callback = null;
    public static cssutils _cssutils = null;
    public static main _main = null;
    public static database_old _database_old = null;
    public static licensecheck _licensecheck = null;
    public static databasev2 _databasev2 = null;
    public static ltdbutils _ltdbutils = null;
    public static home _home = null;
    public static serverconnector _serverconnector = null;
    public static newcustomer _newcustomer = null;
    public static userview _userview = null;
    public static utils _utils = null;
    public static addoreditassignment _addoreditassignment = null;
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
    public static String _customerlistview_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
// a double click selects the customer
if (_eventdata.getClickCount()>1) { 
customerselector._selectbutton_click();};
return "";
}
/**
 * Rebuilds the whole list from a database search for the query. show calls it with an empty
 * string, and the search field calls it with its text on every keystroke. Each customer becomes a
 * row 52 dip tall and 32 dip narrower than the list's preferred width. The row is split into two
 * 26 dip halves: the bold 18-point name, written as "last, first", above the 15-point birthday.
 */
public static String  _loadcustomers(String _query) throws Exception{
PaneWrapper.ConcretePaneWrapper _pane = null;
LabelWrapper _customerlabel = null;
LabelWrapper _birthdaylabel = null;
BA.IterableList _group;
int _index;
int _count;
databasev2._customer _c = null;
BA.IterableList _customers = null;
// The list is cleared first so rows from the previous query do not stay behind.
_customerlistview.getItems().Clear();
_customers = new List();
_customers = databasev2._getcustomersbysearchquery(_query,-1,__c.False);
_group = _customers;
_index = 0;
_count = _group.getSize();
while (_index < _count) {
_c = (databasev2._customer)(_group.Get(_index));
_index = _index + 1;
_pane = new PaneWrapper.ConcretePaneWrapper();
_pane.Initialize(ba,"");
_pane.SetLayoutAnimated((int) (0),(double) (0),(double) (0),_customerlistview.getPrefWidth()-__c.DipToCurrent((int) (32)),__c.DipToCurrent((int) (52)));
// The record is kept on the row so that a selection can return it without another lookup.
_pane.setTag((Object)(_c));
_customerlabel = new LabelWrapper();
_customerlabel.Initialize(ba,"");
_customerlabel.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (18),__c.True,__c.False));
_customerlabel.setText(_c.lastName+", "+_c.firstName);
_pane.AddNode(_customerlabel.getObject(),(double) (0),(double) (0),_pane.getPrefWidth(),_pane.getPrefHeight()/(double)2);
_birthdaylabel = new LabelWrapper();
_birthdaylabel.Initialize(ba,"");
_birthdaylabel.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(),(double) (15),__c.False,__c.False));
// Birthday holds date ticks, which are shown in DateTime's current date format.
_birthdaylabel.setText(DateTime.Date(_c.Birthday));
_pane.AddNode(_birthdaylabel.getObject(),(double) (0),_pane.getPrefHeight()/(double)2,_pane.getPrefWidth(),_pane.getPrefHeight()/(double)2);
_customerlistview.getItems().Add((Object)(_pane.getObject()));
 }
;
return "";
}
public static String  _newcustomerbutton_click() throws Exception{
// This window is not closed here, so it stays open while the new-customer form is used.
_newcustomer._show(__c.False);
// prefill the new customer form with the values passed to show
if (_customervaluesfornew.getSize()>0) { 
_newcustomer._setvalues(BA.ObjectToString(_customervaluesfornew.Get((Object)("fName"))),BA.ObjectToString(_customervaluesfornew.Get((Object)("lName"))),BA.ObjectToString(_customervaluesfornew.Get((Object)("phone"))),BA.ObjectToString(_customervaluesfornew.Get((Object)("email"))));
 };
return "";
}
/**
 * Creates the static wrappers for the module. The form stays uninitialized until show builds it,
 * and _callback is a placeholder until show stores the caller.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_customerselectorform = new anywheresoftware.b4j.objects.Form();
_searchtextfield = new TextInputControlWrapper.TextFieldWrapper();
_customerlistview = new anywheresoftware.b4j.objects.ListViewWrapper();
_customervaluesfornew = new anywheresoftware.b4a.objects.collections.Map();
_callback = new Object();
return "";
}
/**
 * Each keystroke runs a new database search, so the list follows the current field text.
 */
public static String  _searchtextfield_textchanged(String _oldvalue,String _newvalue) throws Exception{
_loadcustomers(_newvalue);
return "";
}
/**
 * Reads the selected row's pane and sends its tag to the caller before closing. Any exception
 * before Close is logged through main and leaves the window open.
 */
public static String  _selectbutton_click() throws Exception{
PaneWrapper.ConcretePaneWrapper _selpane = null;
try { 
_selpane = new PaneWrapper.ConcretePaneWrapper();
_selpane = (PaneWrapper.ConcretePaneWrapper)(AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane)(_customerlistview.getSelectedItem())));
// the pane tag holds the selected customer
__c.CallSubNew2(ba,_callback,"CustomerSelected",_selpane.getTag());
_customerselectorform.Close();
 } 
       catch (Exception e) {
			ba.setLastException(e);
_main._log2(BA.ObjectToString(__c.LastException(ba)));
 };
return "";
}
/**
 * Starts the resumable sub. This call returns once the first Sleep is reached, so the query lands
 * in the search field only after show has returned.
 */
public static void  _show(Object _targetmodule,String _query) throws Exception{
ResumableSub_Show rsub = new ResumableSub_Show(null,_targetmodule,_query);
rsub.resume(ba, null);
}
/**
 * Holds show's arguments across the sleep. parent is always null here, which works because every
 * field reached through it is static.
 */
public static class ResumableSub_Show extends BA.ResumableSub {
public ResumableSub_Show(de.mitaria.terminapp.customerselector parent,Object _targetmodule,String _query) {
this.parent = parent;
this._targetmodule = _targetmodule;
this._query = _query;
}
de.mitaria.terminapp.customerselector parent;
Object _targetmodule;
String _query;

// state machine: builds the form on first use, shows it and fills the search field after a sleep
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
parent._callback = _targetmodule;
// The prefill map is emptied on each show, so values from an earlier show do not carry over.
parent._customervaluesfornew = __c.createMap(new Object[]{});
if (true) break;

case 1:
state = 4;
// The form is built only once. Later shows skip case 3 and reuse the same window and layout.
if (__c.Not(parent._customerselectorform.IsInitialized())) { 
state = 3;
}if (true) break;

case 3:
state = 4;
parent._customerselectorform.Initialize(ba,"Form",(double) (600),(double) (600));
parent._customerselectorform.getStylesheets().Add((Object)(File.GetUri(File.getDirAssets(),"green-style.css")));
parent._customerselectorform.getRootPane().LoadLayout(ba,"CustomerSelector");
parent._customerselectorform.setTitle("Kunde auswählen");
parent._customerselectorform.setIcon(parent._main._appicon.getObject());
parent._customerselectorform.setAlwaysOnTop(__c.True);
 if (true) break;

case 4:
state = 5;
parent._customerselectorform.Show();
// The unfiltered list is loaded first. Setting the text in case 11 or 12 then reloads it through
// the text-changed handler.
parent._loadcustomers("");
if (true) break;

case 5:
state = 10;
// Both branches sleep for zero milliseconds before setting the text, which defers it to a later
// pass of the event loop. The empty branch still resets any text left from a previous show.
if (__c.Not(_query.equals(""))) { 
state = 7;
}else {
state = 9;
}if (true) break;

case 7:
state = 10;
__c.Sleep(ba,this,(int) (0));
this.state = 11;
return;
case 11:
this.state = 10;
parent._searchtextfield.setText(_query);
 if (true) break;

case 9:
state = 10;
__c.Sleep(ba,this,(int) (0));
this.state = 12;
return;
case 12:
this.state = 10;
parent._searchtextfield.setText("");
 if (true) break;

case 10:
// State -1 ends the loop on its next pass.
this.state = -1;
;
if (true) break;

            }
        }
    }
}
}
