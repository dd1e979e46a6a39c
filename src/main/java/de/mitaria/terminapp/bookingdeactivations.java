/*
 * Backs a window where the user pages through days, sees each day's future bookable time slots as
 * colored labels, and toggles single slots between active and deactivated. Show opens the form at
 * today's midnight and starts LoadSettings, which fetches the hours per weekday, the slot interval
 * and the deactivated date-times from the server and then draws the day.
 * DisplayAvailableHoursForSelectedDay rebuilds the slot grid from those shared static fields
 * whenever the day changes. Clicking a slot edits only the in-memory list of deactivated ticks,
 * and SaveButton_Click sends that whole list back to the server. Both server calls show the
 * loading panel while they wait.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;

import b4j.example.cssutils;

import javafx.scene.Node;

public class bookingdeactivations {
public static bookingdeactivations mostCurrent = new bookingdeactivations();
public static Class<?> getObject() {
    return bookingdeactivations.class;
}
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.bookingdeactivations", null);
static {
// Registers this class's subs so that events raised by name, such as the lblTime MouseClicked
// event of the slot labels, reach their handlers.
ba.loadHtSubs(bookingdeactivations.class);
// The SHELL and CREATE events are raised only when the BA in use is a shell variant.
if (ba.getClass().getName().endsWith("ShellBA")) {
ba.raiseEvent2(null, true, "SHELL", false);
ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.bookingdeactivations", ba);
}
}
public static anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4j.objects.JFX _fx = null;
public static anywheresoftware.b4j.objects.Form _settingsform = null;
public static anywheresoftware.b4j.objects.LabelWrapper _daylabel = null;
public static anywheresoftware.b4j.objects.ScrollPaneWrapper _datetimesscrollview = null;
public static anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _loadingpanel = null;
public static de.mitaria.terminapp.b4xgifview _loadingview = null;
public static anywheresoftware.b4j.objects.LabelWrapper _loadinglabel = null;
/**
 * Ticks of midnight of the day on screen; Show sets it to today and the day buttons move it by
 * whole calendar days.
 */
public static long _selectedday = 0L;
/**
 * Maps a two-letter weekday key to a list whose first two entries are the start hour and the end
 * hour; both zero marks a day without slots.
 */
public static anywheresoftware.b4a.objects.collections.Map _availablehours = null;
public static int _intervallinminutes = 0;
/**
 * Slot start times as ticks, shared by the grid drawing, the click handler and the save request;
 * it holds only local edits until SaveButton_Click sends it.
 */
public static anywheresoftware.b4a.objects.collections.List _deactivateddatetimes = null;
public static cssutils _cssutils = null;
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
public static de.mitaria.terminapp.httputils2service _httputils2service = null;
/**
 * Empty; the two resumable subs receive the server response through WaitFor on the "complete"
 * event.
 */
public static void  _complete(de.mitaria.terminapp.serverconnector._httpresponse _r) throws Exception{
}
/**
 * Maps 0 to "su" through 6 to "sa"; any value outside 0..6 falls back to "mo".
 */
public static String  _dayinttokey(int _dayofweek) throws Exception{
switch (_dayofweek) {
case 0: {
if (true) return "su";
break; }
case 1: {
if (true) return "mo";
break; }
case 2: {
if (true) return "tu";
break; }
case 3: {
if (true) return "we";
break; }
case 4: {
if (true) return "th";
break; }
case 5: {
if (true) return "fr";
break; }
case 6: {
if (true) return "sa";
break; }
}
;
if (true) return "mo";
return "";
}
public static String  _displayavailablehoursforselectedday() throws Exception{
anywheresoftware.b4a.objects.collections.List _dayhours = null;
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _avappspane = null;
int _lastcontroltop = 0;
int _lastcontrolleft = 0;
long _starttime = 0L;
long _endtime = 0L;
long _currentdatetime = 0L;
anywheresoftware.b4j.objects.LabelWrapper _datetimelabel = null;
// DateTime.Date formats with a global pattern, so the long weekday pattern is set just for the day
// label and the app default is restored right after.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("E, dd.MM.yyyy");
_daylabel.setText(anywheresoftware.b4a.keywords.Common.DateTime.Date(_selectedday));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_main._defaultdateformat);
// A fresh pane replaces the scroll view's content on every call, so labels from the previously
// shown day are dropped rather than piling up.
_avappspane = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_avappspane.Initialize(ba,"");
_avappspane.setPrefWidth(_datetimesscrollview.getPrefWidth());
_avappspane.setPrefHeight(_datetimesscrollview.getPrefHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_datetimesscrollview.setInnerNode((javafx.scene.Node)(_avappspane.getObject()));
_dayhours = new anywheresoftware.b4a.objects.collections.List();
// GetDayOfWeek returns 1 for Sunday, the keys start with Sunday at 0
_dayhours = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_availablehours.Get((Object)(_dayinttokey(Common.DateTime.GetDayOfWeek(_selectedday)-1)))));
// The weekday list must hold at least two entries, or Get throws; a start and end hour of 0 and 0
// ends the drawing with a single centered notice.
if (BA.ObjectToNumber(_dayhours.Get((int) (0)))==0 && BA.ObjectToNumber(_dayhours.Get((int) (1)))==0) { 
_datetimelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_datetimelabel.Initialize(ba,"");
_datetimelabel.setText("An diesem Tag sind keine Termine verfügbar");
_datetimelabel.setAlignment("CENTER");
_avappspane.AddNode((javafx.scene.Node)(_datetimelabel.getObject()),0,0,_avappspane.getPrefWidth(),_avappspane.getPrefHeight());
if (true) return "";
 };
_lastcontrolleft = Common.DipToCurrent((int) (12));
_lastcontroltop = Common.DipToCurrent((int) (12));
// The day at the start hour, 00:00 seconds, built through dateutils.
_starttime = _dateutils._setdateandtime /*long*/ (anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_selectedday),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_selectedday),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_selectedday),(int) (BA.ObjectToNumber(_dayhours.Get((int) (0)))),(int) (0),(int) (0));
// The end uses minute 1, so a slot that starts exactly at the end hour still passes the loop's
// strict less-than test. Example: hours 9 and 12 with a 30 minute interval give 9:00, 9:30, …
// 11:30 and 12:00, seven slots.
_endtime = _dateutils._setdateandtime /*long*/ (anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_selectedday),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_selectedday),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_selectedday),(int) (BA.ObjectToNumber(_dayhours.Get((int) (1)))),(int) (1),(int) (0));
// one slot per interval between the start hour and the end hour
for (_currentdatetime = _starttime; _currentdatetime < _endtime; _currentdatetime = _currentdatetime + _intervallinminutes * anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute) {
// Slots at or before the current time get no label and do not move the layout position, so the
// grid starts with the first future slot. Example: at 10:10 on that day, only 10:30 through 12:00
// appear.
if (_currentdatetime>anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
_datetimelabel = new anywheresoftware.b4j.objects.LabelWrapper();
// The event name lblTime routes clicks on every slot label to lblTime_MouseClicked.
_datetimelabel.Initialize(ba,"lblTime");
// The tag carries the slot's ticks so the click handler can find the slot in the deactivated list.
_datetimelabel.setTag((Object)(_currentdatetime));
// Green marks an active slot and red one found in the deactivated list; the click handler uses the
// same two colors when it toggles a slot.
if (_deactivateddatetimes.IndexOf((Object)(_currentdatetime))==-1) { 
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_datetimelabel.getObject())),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.RGB((int) (63),(int) (179),(int) (10))));
 }else {
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_datetimelabel.getObject())),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.RGB((int) (160),(int) (15),(int) (15))));
 };
_cssutils._setborder((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_datetimelabel.getObject())),0,(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.Black),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)));
_datetimelabel.setFont(_fx.CreateFont((_fx.DefaultFont((double) (1)).getFamilyName()),(double) (15),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False));
_datetimelabel.setText(anywheresoftware.b4a.keywords.Common.DateTime.Time(_currentdatetime));
_datetimelabel.setAlignment("CENTER");
_datetimelabel.setTextColor(_fx.Colors.White);
_datetimelabel.setMouseCursor(_fx.Cursors.HAND);
// Every slot is 100 by 32 dip, placed at the running left and top position.
_avappspane.AddNode((javafx.scene.Node)(_datetimelabel.getObject()),_lastcontrolleft,_lastcontroltop,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32)));
// The next column starts one label width plus a 12 dip gap further right.
_lastcontrolleft = (int) (_lastcontrolleft+_datetimelabel.getPrefWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12)));
// Wraps to a new row when one more label and gap would pass the pane width minus the 12 dip
// margin. Example, pane 500 dip wide: labels sit at 12, 124, 236 and 348; the next left, 460, plus
// 112 exceeds 488, so the row breaks after four.
if (_lastcontrolleft+_datetimelabel.getPrefWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12))>_avappspane.getPrefWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12))) { 
_lastcontroltop = (int) (_lastcontroltop+_datetimelabel.getPrefHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12)));
_lastcontrolleft = (int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12)));
 };
 };
 };
if (true) return "";
return "";
}
/**
 * Counterpart of ShowLoading; it only hides the panel and leaves the gif and text as they were.
 */
public static String  _hideloading() throws Exception{
_loadingpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Only 1 maps to true; 0 and every other value, such as 2 or -1, give false.
 */
public static boolean  _inttobool(int _value) throws Exception{
if (_value==1) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * Toggles the clicked slot using the ticks stored in its tag: an absent slot is added and turned
 * red, a present one is removed and turned green.
 */
public static String  _lbltime_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _ev) throws Exception{
anywheresoftware.b4j.objects.LabelWrapper _lbl = null;
long _datetime = 0L;
_lbl = new anywheresoftware.b4j.objects.LabelWrapper();
_lbl = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
_datetime = BA.ObjectToLongNumber(_lbl.getTag());
// IndexOf compares with equals, so the tag value must match a list entry of the same boxed type to
// count as found.
if (_deactivateddatetimes.IndexOf((Object)(_datetime))==-1) { 
_deactivateddatetimes.Add((Object)(_datetime));
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_lbl.getObject())),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.RGB((int) (160),(int) (15),(int) (15))));
 }else {
// Removes every copy, so a slot listed more than once becomes fully active with a single click.
while (_deactivateddatetimes.IndexOf((Object)(_datetime))>-1) {
_deactivateddatetimes.RemoveAt(_deactivateddatetimes.IndexOf((Object)(_datetime)));
 }
;
_cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_lbl.getObject())),(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.RGB((int) (63),(int) (179),(int) (10))));
 };
return "";
}
public static void  _loadsettings() throws Exception{
// Starts the resumable state machine; it runs up to the first WaitFor and returns, then continues
// when the "complete" event delivers the response.
ResumableSub_LoadSettings rsub = new ResumableSub_LoadSettings(null);
rsub.resume(ba, null);
}
public static class ResumableSub_LoadSettings extends BA.ResumableSub {
public ResumableSub_LoadSettings(de.mitaria.terminapp.bookingdeactivations parent) {
this.parent = parent;
}
de.mitaria.terminapp.bookingdeactivations parent;
de.mitaria.terminapp.serverconnector._httpresponse _resp = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.Map _settingsmap = null;
boolean _allowed = false;
anywheresoftware.b4a.objects.collections.List _emptylist = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
    try {
        // Each case is one step of the resumable sub; state holds the next step, and catchState
        // holds the step an exception jumps to, with 0 meaning none.
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
_showloading("Einstellungen werden geladen");
// The request carries the stored license key, or an empty string when none is stored; state 17
// picks up the response.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._serverconnector._sendrequest("/booking/api/getsettings.php",anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("licensekey"),(Object)(parent._databasev2._getusersettingdefault("licensekey",""))}),(int) (10000)));
this.state = 17;
return;
case 17:
//C
this.state = 1;
// The response arrives as the first event argument.
_resp = (de.mitaria.terminapp.serverconnector._httpresponse) result[0];
;
if (true) break;

case 1:
//if
this.state = 16;
// Only status 200 goes on to parse the body; every other status leads to the connection error in
// state 15.
if (_resp.Status==200) { 
this.state = 3;
}else {
this.state = 15;
}if (true) break;

case 3:
//C
this.state = 4;
if (true) break;

case 4:
//try
this.state = 13;
// From here to state 10 any exception jumps to state 12.
this.catchState = 12;
this.state = 6;
if (true) break;

case 6:
//C
this.state = 7;
this.catchState = 12;
_data = new anywheresoftware.b4a.objects.collections.Map();
// Expects a body shaped as data → { settings, allowed }; an exception while reading these values
// ends in state 12.
_data = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_resp.Data.Get((Object)("data"))));
_settingsmap = new anywheresoftware.b4a.objects.collections.Map();
_settingsmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_data.Get((Object)("settings"))));
_allowed = _inttobool((int) (BA.ObjectToNumber(_data.Get((Object)("allowed")))));
if (true) break;

case 7:
//if
this.state = 10;
// Because IntToBool treats only 1 as true, a missing or unexpected allowed value also counts as
// not allowed.
if (_allowed==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
// The form closes and the sub ends here, so the grid is never drawn for this user.
parent._settingsform.Close();
parent._fx.Msgbox((Form)(anywheresoftware.b4a.keywords.Common.Null),"Sie sind nicht für die Online-Buchung freigeschaltet. Kontaktieren Sie den Support für eine Freischaltung.","Hinweis");
if (true) return ;
 if (true) break;

case 10:
//C
this.state = 13;
// These three fields replace the values from process_globals, including any slot toggles not yet
// saved.
parent._availablehours = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_settingsmap.Get((Object)("availableHours"))));
parent._intervallinminutes = (int) (BA.ObjectToNumber(_settingsmap.Get((Object)("appointmentIntervall"))));
_emptylist = new anywheresoftware.b4a.objects.collections.List();
_emptylist.Initialize();
// A missing deactivatedDateTimes key yields the empty list instead of null, so IndexOf and Add
// work on first use.
parent._deactivateddatetimes = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_settingsmap.GetDefault((Object)("deactivatedDateTimes"),(Object)(_emptylist.getObject()))));
 if (true) break;

case 12:
//C
this.state = 13;
// Cleared first, so an exception inside this handler is rethrown instead of looping back here.
this.catchState = 0;
parent._main._log2(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
parent._settingsform.Close();
parent._fx.Msgbox((Form)(anywheresoftware.b4a.keywords.Common.Null),"Beim Laden der Einstellungen ist ein Fehler aufgetreten.","Fehler");
if (true) return ;
 if (true) break;

case 13:
//C
this.state = 16;
// Leaves the try region, so later exceptions are not caught.
this.catchState = 0;
;
 if (true) break;

case 15:
//C
this.state = 16;
parent._settingsform.Close();
parent._fx.Msgbox((Form)(anywheresoftware.b4a.keywords.Common.Null),"Fehler beim Laden der Einstellungen. Überprüfen Sie Ihre Internetverbindung und versuchen Sie es erneut.","Fehler");
if (true) return ;
 if (true) break;

case 16:
//C
this.state = -1;
;
// Only reached after settings load and the user is allowed; the error paths return before this.
_hideloading();
_displayavailablehoursforselectedday();
if (true) break;

            }
        }
    catch (Exception e0) {
        // An exception outside a try region propagates to the caller of resume.
        if (this.catchState == 0) {
            throw e0;
        }
        this.state = this.catchState;
        ba.setLastException(e0);
    }
    }
}
}
public static String  _nextday_click() throws Exception{
// The selected day moves by one calendar day, also over a daylight-saving change.
_selectedday = anywheresoftware.b4a.keywords.Common.DateTime.Add(_selectedday,(int) (0),(int) (0),(int) (1));
_displayavailablehoursforselectedday();
return "";
}
public static String  _previousday_click() throws Exception{
// Paging back stops at today's midnight. Moving one calendar day earlier is refused when it would
// land before that point.
if (anywheresoftware.b4a.keywords.Common.DateTime.Add(_selectedday,(int) (0),(int) (0),(int) (-1))<_dateutils._setdate(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))) { 
if (true) return "";
 }else {
// The selected day only changes once the check above lets it.
_selectedday = anywheresoftware.b4a.keywords.Common.DateTime.Add(_selectedday,(int) (0),(int) (0),(int) (-1));
_displayavailablehoursforselectedday();
 };
return "";
}
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_settingsform = new anywheresoftware.b4j.objects.Form();
_daylabel = new anywheresoftware.b4j.objects.LabelWrapper();
_datetimesscrollview = new anywheresoftware.b4j.objects.ScrollPaneWrapper();
_loadingpanel = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_loadingview = new de.mitaria.terminapp.b4xgifview();
_loadinglabel = new anywheresoftware.b4j.objects.LabelWrapper();
_selectedday = 0L;
_availablehours = new anywheresoftware.b4a.objects.collections.Map();
// Defaults used until LoadSettings succeeds: 30 minutes per slot and an empty deactivated list.
_intervallinminutes = (int) (30);
_deactivateddatetimes = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public static void  _savebutton_click() throws Exception{
// Same resumable pattern as LoadSettings, with no catch state, so an exception here propagates to
// the caller of resume.
ResumableSub_SaveButton_Click rsub = new ResumableSub_SaveButton_Click(null);
rsub.resume(ba, null);
}
public static class ResumableSub_SaveButton_Click extends BA.ResumableSub {
public ResumableSub_SaveButton_Click(de.mitaria.terminapp.bookingdeactivations parent) {
this.parent = parent;
}
de.mitaria.terminapp.bookingdeactivations parent;
anywheresoftware.b4a.objects.collections.Map _reqdatamap = null;
de.mitaria.terminapp.serverconnector._httpresponse _resp = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
_reqdatamap = new anywheresoftware.b4a.objects.collections.Map();
// Sends the full current list of deactivated ticks, not just the slots changed since loading,
// together with the license key.
_reqdatamap = anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("deactivations"),(Object)(parent._deactivateddatetimes.getObject()),(Object)("licensekey"),(Object)(parent._databasev2._getusersettingdefault("licensekey",""))});
_showloading("Einstellungen werden gespeichert");
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._serverconnector._sendrequest("/booking/api/updatedeactivations.php",_reqdatamap,(int) (10000)));
this.state = 7;
return;
case 7:
//C
this.state = 1;
_resp = (de.mitaria.terminapp.serverconnector._httpresponse) result[0];
;
if (true) break;

case 1:
//if
this.state = 6;
// Only status 200 reports success; both outcomes are shown over the settings form and then hide
// the loading panel.
if (_resp.Status==200) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
//C
this.state = 6;
parent._fx.Msgbox(parent._settingsform,"Die Daten wurden auf dem Server gespeichert.","Erfolgreich");
 if (true) break;

case 5:
//C
this.state = 6;
parent._fx.Msgbox(parent._settingsform,"Beim Speichern der Daten ist ein Fehler aufgetreten Bitte versuchen Sie es erneut.","Fehler");
 if (true) break;

case 6:
//C
this.state = -1;
;
_hideloading();
if (true) break;

            }
        }
    }
}
public static String  _show() throws Exception{
// The layout is loaded only on first use; later calls reuse the same form and controls.
if (_settingsform.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_settingsform.Initialize(ba,"Form",(double) (600),(double) (600));
_settingsform.getRootPane().LoadLayout(ba,"BookingDeactivations");
_settingsform.setTitle("Buchungstermine deaktivieren");
_settingsform.setIcon(_main._appicon.getObject());
_settingsform.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css"));
_utils._applydesign(_settingsform);
 };
_settingsform.Show();
// Each Show resets the view to today's midnight and reloads settings from the server.
_selectedday = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_selectedday = _dateutils._setdateandtime /*long*/ (anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_selectedday),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_selectedday),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_selectedday),(int) (0),(int) (0),(int) (0));
_loadsettings();
return "";
}
/**
 * Shows the loading panel with the given text and the loading gif from the assets folder;
 * HideLoading hides it again.
 */
public static String  _showloading(String _text) throws Exception{
_loadingpanel.setVisible(anywheresoftware.b4a.keywords.Common.True);
_loadingview._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"loading.gif");
_loadinglabel.setText(_text);
return "";
}
}
