package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

/**
 * The online booking requests: fetched from the server like home's booking check, listed with time,
 * name, phone and e-mail; the chosen request becomes an appointment for a customer picked or created
 * in the customer selector.
 */
public class bookingrequests {
/**
 * mostCurrent and ba are created when the class loads, before _process_globals has run.
 */
public static bookingrequests mostCurrent = new bookingrequests();
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.bookingrequests", null);
static {
ba.loadHtSubs(bookingrequests.class);
if (ba.getClass().getName().endsWith("ShellBA")) {
ba.raiseEvent2(null, true, "SHELL", false);
ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.bookingrequests", ba);
}
}
public static Class<?> getObject() {
return bookingrequests.class;
}
public static Common __c = null;
public static anywheresoftware.b4j.objects.JFX _fx = null;
public static anywheresoftware.b4j.objects.Form _bookingform = null;
public static anywheresoftware.b4j.objects.TableViewWrapper _bookingstable = null;
public static long _selectedtime = 0L;
public static de.mitaria.terminapp.main _main = null;
public static de.mitaria.terminapp.databasev2 _databasev2 = null;
public static de.mitaria.terminapp.serverconnector _serverconnector = null;
public static de.mitaria.terminapp.customerselector _customerselector = null;
public static de.mitaria.terminapp.newappointment _newappointment = null;
public static de.mitaria.terminapp.utils _utils = null;
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
// Created here, because home asks this form whether it is showing before it was ever shown.
_bookingform = new anywheresoftware.b4j.objects.Form();
_bookingstable = new anywheresoftware.b4j.objects.TableViewWrapper();
_selectedtime = 0L;
return "";
}
public static void  _show() throws Exception{
ResumableSub_Show rsub = new ResumableSub_Show(null);
rsub.resume(ba, null);
}
/**
 * Builds the form once, shows it and fills the table with the bookings the server returns for the
 * stored license key, the same request home uses to count new requests.
 */
public static class ResumableSub_Show extends BA.ResumableSub {
public ResumableSub_Show(de.mitaria.terminapp.bookingrequests parent) {
this.parent = parent;
}
de.mitaria.terminapp.bookingrequests parent;
de.mitaria.terminapp.serverconnector._httpresponse _resp = null;
Map _data = null;
List _bookings = null;
Map _booking = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The layout is loaded only on the first Show. Later calls reuse the same form and only refill the
// table.
if (_bookingform.IsInitialized()==Common.False) { 
_bookingform.Initialize(ba,"Form",(double) (700),(double) (450));
_bookingform.getRootPane().LoadLayout(ba,"BookingRequests");
_bookingform.setTitle("Buchungsanfragen");
_bookingform.setIcon(_main._appicon.getObject());
_bookingform.getStylesheets().Add((Object)(Common.File.GetUri(Common.File.getDirAssets(),"green-style.css")));
_utils._applydesign(_bookingform);
// Five visible columns. Every row added below carries a sixth value, the booking map, which
// _createappointmentbutton_click reads back as index 5.
_bookingstable.SetColumns(Common.ArrayToList(new String[]{"Datum & Uhrzeit","Name","Telefon","E-Mail","Status"}));
 };
_bookingform.Show();
// The table is cleared before the request, so an earlier list is never left showing after a failed
// load.
_bookingstable.getItems().Clear();
// The stored license key is the only parameter. The reply comes back as result[0] in state 1.
Common.WaitFor("complete", ba, this, _serverconnector._sendrequest("/booking/api/getbookings.php",Common.createMap(new Object[]{(Object)("licensekey"),_databasev2._getusersettingdefault("licensekey",(Object)(""))}),(int) (10000)));
this.state = 1;
return;
case 1:
this.state = -1;
_resp = (de.mitaria.terminapp.serverconnector._httpresponse) result[0];
// Any status other than 200 shows the message and returns with the table left empty.
if (_resp.Status!=200) { 
_fx.Msgbox(_bookingform,"Die Buchungsanfragen konnten nicht vom Server geladen werden. Bitte versuchen Sie es später erneut.","Fehler");
return;
 };
// The reply is read as data.bookings, a list of maps with time in ticks, fName, lName, phone,
// email and an optional status.
_data = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_resp.Data.Get((Object)("data"))));
_bookings = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_data.Get((Object)("bookings"))));
for (int i = 0; i < _bookings.getSize(); i++) {
_booking = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_bookings.Get(i)));
long _time = BA.ObjectToLongNumber(_booking.Get((Object)("time")));
// Status 0 is a new request, like home counts them; a missing status counts as seen. The booking
// itself goes last, without a column, so a sorted table still hands on the chosen one.
_bookingstable.getItems().Add((Object)(new Object[]{Common.DateTime.Date(_time)+" "+Common.DateTime.Time(_time),BA.ObjectToString(_booking.Get((Object)("fName")))+" "+BA.ObjectToString(_booking.Get((Object)("lName"))),BA.ObjectToString(_booking.Get((Object)("phone"))),BA.ObjectToString(_booking.Get((Object)("email"))),(0.0==BA.ObjectToNumber(_booking.GetDefault((Object)("status"),(Object)(1)))) ? "neu" : "gesehen",_booking.getObject()}));
 }
if (true) break;

            }
        }
    }
}
public static String  _bookingstable_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
// Only a double click creates an appointment; a single click just selects the row.
if (_eventdata.getClickCount()>1) { 
_createappointmentbutton_click();};
return "";
}
/**
 * Opens the customer selector, searched by the booking's phone number; its "Neuer Kunde" form is
 * prefilled with the booking's values.
 */
public static String  _createappointmentbutton_click() throws Exception{
Map _booking = null;
if (_bookingstable.getSelectedRow()<0) { 
_fx.Msgbox(_bookingform,"Bitte wählen Sie zuerst eine Buchungsanfrage aus.","Hinweis");
return "";
 };
// Index 5 is the hidden booking map, so the chosen booking is still found after the user sorts the
// table.
_booking = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_bookingstable.getSelectedRowValues()[5]));
// The time is kept in a module global because the customer is picked later, and only
// customerselected uses it.
_selectedtime = BA.ObjectToLongNumber(_booking.Get((Object)("time")));
// The phone is cleaned before it is used as the search text.
_customerselector._show(bookingrequests.getObject(),_utils._cleanupphonenumber(BA.ObjectToString(_booking.Get((Object)("phone")))));
// show resets the prefill values, so they are set after it
_customerselector._customervaluesfornew = Common.createMap(new Object[]{(Object)("fName"),_booking.Get((Object)("fName")),(Object)("lName"),_booking.Get((Object)("lName")),(Object)("phone"),_booking.Get((Object)("phone")),(Object)("email"),_booking.Get((Object)("email"))});
return "";
}
/**
 * The chosen or newly created customer gets the new-appointment form at the booking's time.
 */
public static String  _customerselected(de.mitaria.terminapp.databasev2._customer _cm) throws Exception{
de.mitaria.terminapp.databasev2._appointment _app = null;
// The form is shown first and the booking time copied in after. The appointment passed has only
// Time set, and its other fields keep Initialize's empty values.
_newappointment._show(_cm,Common.True,bookingrequests.getObject());
_app = new de.mitaria.terminapp.databasev2._appointment();
_app.Initialize();
_app.Time = _selectedtime;
_newappointment._copyfrom(_app);
return "";
}
public static void  _appointment_done(String _newid) throws Exception{
}
}
