package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import com.elsania.PhoneValidator;

/**
 * The program's data: customers, appointments and the user settings in one SQLite file in the
 * data folder. Settings are stored serialized, so maps such as Assignments and MessagePresets come
 * back as they were written, in their order.
 */
public class databasev2 {
public static databasev2 mostCurrent = new databasev2();
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.databasev2", null);
static {
		ba.loadHtSubs(databasev2.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.databasev2", ba);
		}
	}

	public static Class<?> getObject() {
		return databasev2.class;
	}

/**
 * An appointment row. Time and Duration are ticks; AssignmentID is a key of the Assignments
 * setting.
 */
public static class _appointment{
public boolean IsInitialized;
public String ID;
public int NumericID;
public String CustomerID;
public String CustomerName;
public String Title;
public String Description;
public long Time;
public long Duration;
public String AssignmentID;
public void Initialize() {
IsInitialized = true;
ID = "";
NumericID = 0;
CustomerID = "";
CustomerName = "";
Title = "";
Description = "";
Time = 0L;
Duration = 0L;
AssignmentID = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * A customer row. Birthday is the tick value of local midnight; 11.11.1111 means unknown. Phone
 * holds digits only.
 */
public static class _customer{
public boolean IsInitialized;
public String ID;
public String firstName;
public String lastName;
public long Birthday;
public String Phone;
public String EMail;
public void Initialize() {
IsInitialized = true;
ID = "";
firstName = "";
lastName = "";
Birthday = 0L;
Phone = "";
EMail = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static Common __c = null;
public static JFX _fx = null;
public static SQL _db = null;
public static anywheresoftware.b4a.randomaccessfile.B4XSerializator _serializator = null;
public static calendardata _appointmentreader = null;
public static PhoneValidator _pv = null;
public static b4j.example.cssutils _cssutils = null;
public static main _main = null;
public static database_old _database_old = null;
public static customerselector _customerselector = null;
public static licensecheck _licensecheck = null;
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
/**
 * Stores the appointment under a new id and sets app.ID and app.CustomerID; NumericID comes from
 * the caller.
 */
public static String  _addnewappointment(_appointment _app,String _customerid) throws Exception{
_app.ID = _createid();
_app.CustomerID = _customerid;
// desc is in brackets because DESC is an SQL keyword.
_db.ExecNonQuery2("INSERT INTO appointments (id, id_numeric, customer_id, title, [desc], time, duration, assignment_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{(Object)(_app.ID),(Object)(_app.NumericID),(Object)(_app.CustomerID),(Object)(_app.Title),(Object)(_app.Description),(Object)(_app.Time),(Object)(_app.Duration),(Object)(_app.AssignmentID)}));
return "";
}
/**
 * Stores the customer under a new id and sets cm.ID, so the caller can go on with the same object.
 */
public static String  _addnewcustomer(_customer _cm) throws Exception{
_cm.ID = _createid();
// IFNULL makes this insert store "" instead of NULL for the four text columns; birthday is stored
// as given.
_db.ExecNonQuery2("INSERT INTO customers (id, firstName, lastName, birthday, phone, email) VALUES (?, IFNULL(?, ''), IFNULL(?, ''), ?, IFNULL(?, ''), IFNULL(?, ''))",Common.ArrayToList(new Object[]{(Object)(_cm.ID),(Object)(_cm.firstName),(Object)(_cm.lastName),(Object)(_cm.Birthday),(Object)(_cm.Phone),(Object)(_cm.EMail)}));
return "";
}
/**
 * Adds a preset with the first free id of the form MPnn, counting on from the number of presets.
 */
public static String  _addnewmessagepreset(String _title,String _content) throws Exception{
Map _presets = null;
int _n = 0;
String _id = "";
_presets = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _getusersetting("MessagePresets"));
// The first try is the preset count plus one, counting on past taken ids. For example, with MP01,
// MP02 and MP04 stored, MP04 is tried, is taken, and MP05 is used. Numbers below 10 get a leading
// zero (MP07); from 10 on there is none (MP10).
_n = (int) (_presets.getSize()+1);
_id = (_n<10 ? "MP0" : "MP")+BA.NumberToString(_n);
while (_presets.ContainsKey((Object)(_id))) {
_n = (int) (_n+1);
_id = (_n<10 ? "MP0" : "MP")+BA.NumberToString(_n);
}
// The id is repeated at index 0 of the array, because _getmessagepreset reads it from there.
_presets.Put((Object)(_id),(Object)(new String[]{_id,_title,_content}));
_setusersetting("MessagePresets",(Object)(_presets.getObject()));
return "";
}
/**
 * Moves the appointments of a deleted assignment to the default assignment AS1 ("Keine
 * Zuordnung").
 */
public static String  _changeappointmentswithassignment(String _assignmentid) throws Exception{
// The ids are compared exactly. An id that no appointment has changes nothing.
_db.ExecNonQuery2("UPDATE appointments SET assignment_id = ? WHERE assignment_id = ?",Common.ArrayToList(new Object[]{(Object)("AS1"),(Object)(_assignmentid)}));
return "";
}
/**
 * A customer counts as existing when first name, last name (both ignoring case and outer spaces),
 * birthday and phone are the same. The existing id is then put into cm.ID, so what follows works
 * with the stored customer.
 */
public static boolean  _checkcustomeralreadyexists(_customer _cm) throws Exception{
String _id = "";
// TRIM and COLLATE NOCASE make " Anna " match "anna". In SQLite NOCASE folds only ASCII letters,
// so "Ö" and "ö" still differ. Birthday and phone must match exactly.
_id = _db.ExecQuerySingleResult2("SELECT id FROM customers WHERE TRIM(firstName) = TRIM(?) COLLATE NOCASE AND TRIM(lastName) = TRIM(?) COLLATE NOCASE AND birthday = ? AND phone = ?",Common.ArrayToList(new Object[]{(Object)(_cm.firstName),(Object)(_cm.lastName),(Object)(_cm.Birthday),(Object)(_cm.Phone)}));
// ExecQuerySingleResult2 gives null when no row matches.
if (_id== null) { 
return Common.False;};
_cm.ID = _id;
return Common.True;
}
/**
 * True when the password matches the stored hash; with no password set only "" matches.
 */
public static boolean  _checkpassword(String _password) throws Exception{
String _storedhash = "";
_storedhash = BA.ObjectToString(_getusersettingdefault("Password",(Object)("")));
// An empty stored hash means no password is set. Then "" passes and any other text fails.
if (_storedhash.equals("")) { 
return _password.equals("");};
// The hash has no salt, so the same password always gives the same text, which is what makes this
// comparison work.
return _storedhash.equals(_hashpassword(_password));
}
public static String  _column(String _name,String _type,boolean _notnull) throws Exception{
// ltdbutils writes "default" and "extra" into the definition as they are, so both must be given
// (empty) for every column.
return "{\"name\": \""+_name+"\", \"type\": \""+_type+"\", \"notnull\": "+(_notnull ? "true" : "false")+", \"default\": \"\", \"extra\": \"\"}";
}
public static String  _createid() throws Exception{
// A random UUID, 36 characters with hyphens. Both tables use it as their text primary key.
return java.util.UUID.randomUUID().toString();
}
/**
 * Text in double quotes for the CSV export, inner quotes doubled, so separators and line breaks in
 * it stay in one cell.
 */
public static String  _csvtext(String _text) throws Exception{
if (_text== null) { 
_text = "";};
// For example, Er sagte "Hallo" becomes "Er sagte ""Hallo""". A null text becomes "".
return "\""+_text.replace("\"","\"\"")+"\"";
}
public static String  _deleteappointment(String _id) throws Exception{
_db.ExecNonQuery2("DELETE FROM appointments WHERE id = ?",Common.ArrayToList(new Object[]{(Object)(_id)}));
return "";
}
/**
 * When AutoDeleteAppointments is on, deletes every appointment that began more than
 * AutoDeleteAppointmentsTime hours (default 24) ago, raising eventName_Update(percent done) on the
 * callback after each one.
 */
public static String  _deleteoldappointments(Object _callback,String _eventname) throws Exception{
long _limit = 0L;
SQL.ResultSetWrapper _rs = null;
List _ids = null;
int _i = 0;
// AutoDeleteAppointments is off when it was never set.
if (BA.ObjectToBoolean(_getusersettingdefault("AutoDeleteAppointments",(Object)(Common.False)))==Common.False) { 
return "";};
// The hours are read as a number, so fractions work. With the default 24, at 10:00 the limit is
// 10:00 of the day before.
_limit = (long) (DateTime.getNow()-BA.ObjectToNumber(_getusersettingdefault("AutoDeleteAppointmentsTime",(Object)(24)))*DateTime.TicksPerHour);
_ids = new List();
_ids.Initialize();
// The ids are collected and the result set closed first, so the total is known for the percentages
// below.
_rs = _db.ExecQuery2("SELECT id FROM appointments WHERE time < ?",Common.ArrayToList(new Object[]{(Object)(_limit)}));
while (_rs.NextRow()) {
_ids.Add((Object)(_rs.GetString("id")));
}
_rs.Close();
_db.BeginTransaction();
try {
for (_i = 0; _i < _ids.getSize(); _i++) {
_db.ExecNonQuery2("DELETE FROM appointments WHERE id = ?",Common.ArrayToList(new Object[]{_ids.Get(_i)}));
// With 4 ids the updates are 25, 50, 75 and 100. With no ids no update is raised. The callback
// runs inside the open transaction.
Common.CallSubNew2(ba,_callback,_eventname+"_Update",(Object)(100.0*(_i+1)/_ids.getSize()));
}
_db.TransactionSuccessful();
} 
       catch (Exception e) {
			ba.setLastException(e);
_main._log2(BA.ObjectToString(Common.LastException(ba)));
// On any error every delete of this run is undone. The error is only logged, and the caller gets
// "" as on success.
_db.Rollback();
};
return "";
}
/**
 * One CSV line per appointment in [start, end) with its customer's data, after a header line;
 * text cells are quoted. Dates use the current formats.
 */
public static List  _exportappointmentsfortimerange(long _start,long _end) throws Exception{
List _lines = null;
List _appointments = null;
Map _assignments = null;
_appointment _app = null;
_customer _cm = null;
Object[] _assignment = null;
String _birthday = "";
int _i = 0;
_lines = new List();
_lines.Initialize();
// Twelve columns. Their order must match the line built below.
_lines.Add((Object)("Datum;Uhrzeit;Dauer (Minuten);Terminnr.;Titel;Beschreibung;Zuordnung;Vorname;Nachname;Geburtsdatum;Telefon;E-Mail"));
_assignments = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _getusersetting("Assignments"));
_appointments = _appointmentreader._getappointmentsinrange2(_start,_end,"");
for (_i = 0; _i < _appointments.getSize(); _i++) {
_app = (_appointment)(_appointments.Get(_i));
// An assignment id that is not in the map takes the row of AS1.
_assignment = (Object[]) _assignments.GetDefault((Object)(_app.AssignmentID),_assignments.Get((Object)("AS1")));
_cm = _getcustomerbyid(_app.CustomerID);
_birthday = "";
// 11.11.1111 marks an unknown birthday, which leaves the cell empty.
if (_cm.IsInitialized && _cm.Birthday!=_dateutils._setdate((int) (1111),(int) (11),(int) (11))) { 
_birthday = DateTime.Date(_cm.Birthday);};
// a customer that no longer exists leaves its cells empty
if (_cm.IsInitialized==Common.False) { 
_cm.Initialize();};
// Dividing two longs drops the seconds, so 90 minutes 30 seconds gives 90. Phone and birthday are
// not quoted; the phone holds digits only.
_lines.Add((Object)(DateTime.Date(_app.Time)+";"+DateTime.Time(_app.Time)+";"+BA.NumberToString(_app.Duration/DateTime.TicksPerMinute)+";"+BA.NumberToString(_app.NumericID)+";"+_csvtext(_app.Title)+";"+_csvtext(_app.Description)+";"+_csvtext(BA.ObjectToString(_assignment[(int) (0)]))+";"+_csvtext(_cm.firstName)+";"+_csvtext(_cm.lastName)+";"+_birthday+";"+_cm.Phone+";"+_csvtext(_cm.EMail)));
}
return _lines;
}
/**
 * All customers as CSV text in the import's default layout: separator ";", columns firstName;
 * lastName;Birthday;Phone;EMail, birthday as yyyy-MM-dd (empty when unknown), no header. The date
 * is formatted here, as the global date format is changed while the export runs.
 */
public static String  _exportcustomers() throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
BA.IterableList _customers = null;
_customer _cm = null;
String _birthday = "";
int _i = 0;
// SimpleDateFormat uses the default time zone, the same local midnight the birthday was stored at,
// so the day does not shift.
java.text.SimpleDateFormat _isodate = new java.text.SimpleDateFormat("yyyy-MM-dd");
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
// An empty query and limit -1 give all customers, because SQLite treats LIMIT -1 as no limit.
_customers = _getcustomersbysearchquery("",(int) (-1),Common.False);
for (_i = 0; _i < _customers.getSize(); _i++) {
_cm = (_customer)(_customers.Get(_i));
_birthday = "";
if (_cm.Birthday!=_dateutils._setdate((int) (1111),(int) (11),(int) (11))) { 
_birthday = _isodate.format(new java.util.Date(_cm.Birthday));};
_sb.Append(_cm.firstName).Append(";").Append(_cm.lastName).Append(";").Append(_birthday).Append(";").Append(_cm.Phone).Append(";").Append(_cm.EMail).Append(Common.CRLF);
}
return _sb.ToString();
}
public static Common.ResumableSubWrapper  _fillmessagewildcards(String _text,_customer _cm,_appointment _app) throws Exception{
ResumableSub_FillMessageWildcards rsub = new ResumableSub_FillMessageWildcards(null,_text,_cm,_app);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Returns the text with the wildcards of _getwildcardexplanations replaced. An uninitialized
 * appointment (a message without one) empties the appointment wildcards. No header is added.
 */
public static class ResumableSub_FillMessageWildcards extends BA.ResumableSub {
public ResumableSub_FillMessageWildcards(de.mitaria.terminapp.databasev2 parent,String _text,_customer _cm,_appointment _app) {
this.parent = parent;
this._text = _text;
this._cm = _cm;
this._app = _app;
}
de.mitaria.terminapp.databasev2 parent;
String _text;
_customer _cm;
_appointment _app;
Map _values = null;
Map _assignments = null;
BA.IterableList _keys = null;
int _i = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
_values = new Map();
_values.Initialize();
_values.Put((Object)("%VORNAME%"),(Object)(_cm.firstName));
_values.Put((Object)("%NACHNAME%"),(Object)(_cm.lastName));
_values.Put((Object)("%DATUM%"),(Object)(""));
_values.Put((Object)("%UHRZEIT%"),(Object)(""));
_values.Put((Object)("%DAUER%"),(Object)(""));
_values.Put((Object)("%TITEL%"),(Object)(""));
_values.Put((Object)("%BESCHREIBUNG%"),(Object)(""));
_values.Put((Object)("%TERMINNR%"),(Object)(""));
_values.Put((Object)("%ZUORDNUNG%"),(Object)(""));
// State 2 fills the appointment values only for an initialized appointment. Otherwise the blanks
// set above stay.
if (_app.IsInitialized) { 
this.state = 2;
}if (true) break;

case 2:
this.state = 1;
_assignments = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _getusersetting("Assignments"));
_values.Put((Object)("%DATUM%"),(Object)(DateTime.Date(_app.Time)));
_values.Put((Object)("%UHRZEIT%"),(Object)(DateTime.Time(_app.Time)));
// the wording of the appointment view, e.g. "1 Stunde, 30 Minuten"
_values.Put((Object)("%DAUER%"),(Object)(new calendarappointmentview()._formatappointmentduration(_app.Duration)));
_values.Put((Object)("%TITEL%"),(Object)(_app.Title));
_values.Put((Object)("%BESCHREIBUNG%"),(Object)(_app.Description));
_values.Put((Object)("%TERMINNR%"),(Object)(BA.NumberToString(_app.NumericID)));
// Index 0 of an assignment is its name; an unknown id takes AS1's.
_values.Put((Object)("%ZUORDNUNG%"),((Object[]) _assignments.GetDefault((Object)(_app.AssignmentID),_assignments.Get((Object)("AS1"))))[(int) (0)]);
if (true) break;

case 1:
this.state = -1;
// No wildcard contains another, so the order of replacement does not change the result.
_keys = _values.Keys();
for (_i = 0; _i < _keys.getSize(); _i++) {
Object _value = _values.Get(_keys.Get(_i));
// A null value, such as an unset name, is replaced by "".
_text = _text.replace(BA.ObjectToString(_keys.Get(_i)),_value== null ? "" : BA.ObjectToString(_value));
}
Common.ReturnFromResumableSub(this,(Object)(_text));
return;
        }
    }
}
}
/**
 * The colour of an assignment; unknown ids get the colour of AS1.
 */
public static JFX.PaintWrapper  _getassignmentcolor(String _assignmentid) throws Exception{
Map _assignments = null;
Object[] _assignment = null;
_assignments = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _getusersetting("Assignments"));
_assignment = (Object[]) _assignments.GetDefault((Object)(_assignmentid),_assignments.Get((Object)("AS1")));
// Index 1 holds the colour as the decimal text of a signed 32-bit ARGB int. ObjectToNumber and the
// int cast turn it back into those bits.
return (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int)(BA.ObjectToNumber(_assignment[(int)(1)]))));
}
/**
 * The appointment with that id, with its customer's name; an uninitialized appointment if there
 * is none.
 */
public static _appointment  _getappointmentbyid(String _id) throws Exception{
SQL.ResultSetWrapper _rs = null;
List _l = null;
_rs = _db.ExecQuery2("SELECT * FROM appointments WHERE id = ?",Common.ArrayToList(new Object[]{(Object)(_id)}));
// id is the primary key, so the list holds at most one appointment.
_l = _appointmentreader._resultsettoappointmentslist(_rs);
_rs.Close();
if (_l.getSize()==0) { 
// The returned appointment has IsInitialized false, and callers check that flag.
return new _appointment();};
return (_appointment)(_l.Get((int) (0)));
}
/**
 * All appointments of the customer, sorted by time, in a new list.
 */
public static List  _getcustomerappointments(String _customerid) throws Exception{
SQL.ResultSetWrapper _rs = null;
List _l = null;
_rs = _db.ExecQuery2("SELECT * FROM appointments WHERE customer_id = ?",Common.ArrayToList(new Object[]{(Object)(_customerid)}));
_l = _appointmentreader._resultsettoappointmentslist(_rs);
_rs.Close();
return _l;
}
/**
 * The customer with that id; an uninitialized customer if there is none.
 */
public static _customer  _getcustomerbyid(String _id) throws Exception{
List _l = null;
_l = _querycustomers("SELECT * FROM customers WHERE id = ?",Common.ArrayToList(new Object[]{(Object)(_id)}));
if (_l.getSize()==0) { 
return new _customer();};
return (_customer)(_l.Get((int) (0)));
}
/**
 * Customers matching the query (see _searchcondition), sorted by last and first name; an empty
 * query gives all. limit -1 means no limit; the flag is not used.
 */
public static List  _getcustomersbysearchquery(String _query,int _limit,boolean _flag) throws Exception{
List _args = null;
String _condition = "";
_args = new List();
_args.Initialize();
_condition = _searchcondition(_query,_args);
// The limit is put into the SQL as a number because only an int can reach it.
return _querycustomers("SELECT * FROM customers WHERE "+_condition+" ORDER BY lastName COLLATE NOCASE, firstName COLLATE NOCASE LIMIT "+BA.NumberToString(_limit),_args);
}
/**
 * Customers matching the query that have an appointment from 'from' to 'to' (both included; -1
 * leaves that end open) with the given assignment ("" = any).
 */
public static List  _getcustomersbysearchqueryandtimerange(String _query,long _from,long _to,int _limit,String _assignmentid) throws Exception{
List _args = null;
String _condition = "";
_args = new List();
_args.Initialize();
// This opens a subquery that the SELECT below closes with ")". With only 'from' set, the result
// reads "... AND id IN (SELECT customer_id FROM appointments WHERE 1 = 1 AND time >= ?) ORDER BY
// ...". The arguments are added in the same order as their placeholders: search words, then from,
// to and the assignment.
_condition = _searchcondition(_query,_args)+" AND id IN (SELECT customer_id FROM appointments WHERE 1 = 1";
if (_from!=-1) { 
_condition = _condition+" AND time >= ?";
_args.Add((Object)(_from));};
if (_to!=-1) { 
_condition = _condition+" AND time <= ?";
_args.Add((Object)(_to));};
// null and "" both mean any assignment.
if (_assignmentid!= null && _assignmentid.equals("")==Common.False) { 
_condition = _condition+" AND assignment_id = ?";
_args.Add((Object)(_assignmentid));};
return _querycustomers("SELECT * FROM customers WHERE "+_condition+") ORDER BY lastName COLLATE NOCASE, firstName COLLATE NOCASE LIMIT "+BA.NumberToString(_limit),_args);
}
/**
 * A new array {id, title, text} of the preset (stored presets come back as Object[]).
 */
public static String[]  _getmessagepreset(String _id) throws Exception{
Map _presets = null;
Object[] _preset = null;
_presets = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _getusersetting("MessagePresets"));
// An unknown id gives {id, "", ""} instead of failing.
_preset = (Object[]) _presets.GetDefault((Object)(_id),(Object)(new Object[]{_id,"",""}));
return new String[]{BA.ObjectToString(_preset[(int) (0)]),BA.ObjectToString(_preset[(int) (1)]),BA.ObjectToString(_preset[(int) (2)])};
}
public static Object  _getusersetting(String _key) throws Exception{
return _getusersettingdefault(_key,Common.Null);
}
/**
 * The stored value as it was written (arrays come back as Object[], maps as Map.MyMap), or the
 * default when the key was never set.
 */
public static Object  _getusersettingdefault(String _key,Object _default) throws Exception{
String _value = "";
// A key with no row gives null here, so the default is returned.
_value = _db.ExecQuerySingleResult2("SELECT value FROM settings WHERE key = ?",Common.ArrayToList(new Object[]{(Object)(_key)}));
if (_value== null) { 
return _default;};
// This undoes _setusersetting: Base64 text is turned into serializator bytes and then back into
// the object.
return _serializator.ConvertBytesToObject(java.util.Base64.getDecoder().decode(_value));
}
public static String  _getwildcardexplanations() throws Exception{
return "Die folgenden Platzhalter werden beim Senden durch die Daten des Kunden und seines Termins ersetzt:"+Common.CRLF+Common.CRLF
+"%VORNAME% - Vorname des Kunden"+Common.CRLF
+"%NACHNAME% - Nachname des Kunden"+Common.CRLF
+"%DATUM% - Datum des Termins (z.B. 24.12.2024)"+Common.CRLF
+"%UHRZEIT% - Uhrzeit des Termins (z.B. 14:30)"+Common.CRLF
+"%DAUER% - Dauer des Termins (z.B. 1 Stunde, 30 Minuten)"+Common.CRLF
+"%TITEL% - Titel des Termins"+Common.CRLF
+"%BESCHREIBUNG% - Beschreibung des Termins"+Common.CRLF
+"%TERMINNR% - Nummer des Termins"+Common.CRLF
+"%ZUORDNUNG% - Zuordnung des Termins"+Common.CRLF+Common.CRLF
+"Bei einer neuen Nachricht ohne Termin bleiben die Platzhalter des Termins leer.";
}
/**
 * SHA-256 of the password as Base64 text.
 */
public static String  _hashpassword(String _password) throws Exception{
anywheresoftware.b4a.agraham.encryption.CipherWrapper.MessageDigestWrapper _md = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
_md = new anywheresoftware.b4a.agraham.encryption.CipherWrapper.MessageDigestWrapper();
_su = new anywheresoftware.b4a.objects.StringUtils();
return _su.EncodeBase64(_md.GetMessageDigest(_password.getBytes("UTF8"),"SHA-256"));
}
public static Common.ResumableSubWrapper  _importcustomers(List _lines,String _separator,Map _indexes,Map _defaults,String _dateformat) throws Exception{
ResumableSub_ImportCustomers rsub = new ResumableSub_ImportCustomers(null,_lines,_separator,_indexes,_defaults,_dateformat);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Reads the CSV lines into unsaved customers. Returns {customers, errors}, each error an Object[]
 * {line number (from 1), message}. Empty lines are skipped; every 100 lines the sub yields to the
 * UI.
 */
public static class ResumableSub_ImportCustomers extends BA.ResumableSub {
public ResumableSub_ImportCustomers(de.mitaria.terminapp.databasev2 parent,List _lines,String _separator,Map _indexes,Map _defaults,String _dateformat) {
this.parent = parent;
this._lines = _lines;
this._separator = _separator;
this._indexes = _indexes;
this._defaults = _defaults;
this._dateformat = _dateformat;
}
de.mitaria.terminapp.databasev2 parent;
List _lines;
String _separator;
Map _indexes;
Map _defaults;
String _dateformat;
List _successes = null;
List _errors = null;
int _i = 0;
Object _result = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
_successes = new List();
_successes.Initialize();
_errors = new List();
_errors.Initialize();
_i = 0;
if (true) break;

case 1:
this.state = 3;
// _i counts every line, empty ones too, so the error line numbers match the file.
if (_i<_lines.getSize()) { 
this.state = 2;
}if (true) break;

case 2:
this.state = 1;
if (BA.ObjectToString(_lines.Get(_i)).trim().equals("")==Common.False) { 
_result = _readcustomerline(BA.ObjectToString(_lines.Get(_i)),_separator,_indexes,_defaults,_dateformat);
if (_result instanceof String) { 
// Stored as _i+1, so the first line is 1.
_errors.Add((Object)(new Object[]{(Object)(_i+1),_result}));
 }else {
_successes.Add(_result);
 };
 };
_i = (int) (_i+1);
if (_i%100==0) { 
Common.Sleep(ba,this,(int) (0));
return;
 };
if (true) break;

case 3:
this.state = -1;
Common.ReturnFromResumableSub(this,(Object)(new List[]{_successes,_errors}));
return;
        }
    }
}
}
/**
 * Opens (or creates) the database in the data folder, creates missing tables and columns and
 * stores the default assignment and message presets where they are missing.
 */
public static String  _initialize() throws Exception{
String _schema = "";
// true creates the file when it does not exist.
_db.InitializeSQLite(_main._appdatadir,"terminapp.db",Common.True);
_schema = "{\"tables\": ["
+"{\"name\": \"appointments\", \"primary\": \"id\", \"columns\": ["+_column("id",_ltdbutils._type_text,Common.True)+", "+_column("id_numeric",_ltdbutils._type_int,Common.False)+", "+_column("customer_id",_ltdbutils._type_text,Common.False)+", "+_column("title",_ltdbutils._type_text,Common.False)+", "+_column("desc",_ltdbutils._type_text,Common.False)+", "+_column("time",_ltdbutils._type_long,Common.False)+", "+_column("duration",_ltdbutils._type_long,Common.False)+", "+_column("assignment_id",_ltdbutils._type_text,Common.False)+"]}, "
+"{\"name\": \"customers\", \"primary\": \"id\", \"columns\": ["+_column("id",_ltdbutils._type_text,Common.True)+", "+_column("firstName",_ltdbutils._type_text,Common.False)+", "+_column("lastName",_ltdbutils._type_text,Common.False)+", "+_column("birthday",_ltdbutils._type_long,Common.False)+", "+_column("phone",_ltdbutils._type_text,Common.False)+", "+_column("email",_ltdbutils._type_text,Common.False)+"]}, "
+"{\"name\": \"settings\", \"primary\": \"key\", \"columns\": ["+_column("key",_ltdbutils._type_text,Common.True)+", "+_column("value",_ltdbutils._type_text,Common.False)+"]}"
+"]}";
_ltdbutils._readdbfromjson(_db,_schema);
_appointmentreader._initialize(ba,"");
// Defaults are written only when a key is missing, so the user's own assignments and presets
// survive a restart.
if (_getusersetting("Assignments")== null) { 
// AS1 is the protected default; the settings dialog calls it 'Keine Zuordnung'
_setusersetting("Assignments",Common.createMap(new Object[]{(Object)("AS1"),(Object)(new String[]{"Keine Zuordnung",BA.NumberToString(0xFF9E9E9E)})}).getObject());};
if (_getusersetting("MessagePresets")== null) { 
_setusersetting("MessagePresets",Common.createMap(new Object[]{
(Object)("MP01"),(Object)(new String[]{"MP01","Terminbestätigung","Hallo %VORNAME% %NACHNAME%, Ihr Termin am %DATUM% um %UHRZEIT% Uhr (%TITEL%, Dauer: %DAUER%) ist eingetragen. Ihre Terminnummer: %TERMINNR%. Wir freuen uns auf Sie!"}),
(Object)("MP02"),(Object)(new String[]{"MP02","Terminerinnerung","Hallo %VORNAME% %NACHNAME%, wir erinnern Sie an Ihren Termin am %DATUM% um %UHRZEIT% Uhr (%TITEL%). Falls Sie verhindert sind, sagen Sie bitte rechtzeitig ab."}),
(Object)("MP03"),(Object)(new String[]{"MP03","Terminverschiebung","Hallo %VORNAME% %NACHNAME%, Ihr Termin wurde verschoben. Neuer Termin: %DATUM% um %UHRZEIT% Uhr (%TITEL%, Dauer: %DAUER%). Ihre Terminnummer: %TERMINNR%."})}).getObject());};
return "";
}
public static String  _process_globals() throws Exception{
_fx = new JFX();
_db = new SQL();
_serializator = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
_appointmentreader = new calendardata();
_pv = new PhoneValidator();
return "";
}
public static List  _querycustomers(String _sql,List _args) throws Exception{
SQL.ResultSetWrapper _rs = null;
List _customers = null;
_customer _cm = null;
_customers = new List();
_customers.Initialize();
_rs = _db.ExecQuery2(_sql,_args);
while (_rs.NextRow()) {
_cm = new _customer();
_cm.Initialize();
_cm.ID = _rs.GetString("id");
_cm.firstName = _rs.GetString("firstName");
_cm.lastName = _rs.GetString("lastName");
_cm.Birthday = _rs.GetLong("birthday");
_cm.Phone = _rs.GetString("phone");
_cm.EMail = _rs.GetString("email");
_customers.Add((Object)(_cm));
}
_rs.Close();
return _customers;
}
/**
 * Reads one CSV line. Returns the (unsaved) customer, or the error text as a String. A column index
 * of -1 takes the default; the birthday is read with the import's date format, an empty one means
 * unknown; the phone is cleaned and must be valid in Germany.
 */
public static Object  _readcustomerline(String _line,String _separator,Map _indexes,Map _defaults,String _dateformat) throws Exception{
String[] _columns = null;
String[] _keys = null;
Map _values = null;
int _index = 0;
String _value = "";
_customer _cm = null;
String _birthday = "";
boolean _dateok = false;
// Pattern.quote makes separators like "|" or "." literal. Limit -1 keeps trailing empty fields, so
// "Anna;Muster;;;" gives 5 columns.
_columns = _line.split(java.util.regex.Pattern.quote(_separator),-1);
_keys = new String[]{"firstName","lastName","Birthday","Phone","EMail"};
_values = new Map();
_values.Initialize();
for (String _key : _keys) {
_index = (int) (BA.ObjectToNumber(_indexes.Get((Object)(_key))));
if (_index==-1) { 
_value = BA.ObjectToString(_defaults.GetDefault((Object)(_key),(Object)(""))).trim();
 }else if (_index>=_columns.length) { 
// For example, index 4 on a line with 3 columns returns "Zu wenige Spalten (3)".
return "Zu wenige Spalten ("+BA.NumberToString(_columns.length)+")";
 }else {
_value = _columns[_index].trim();
// a value in double quotes loses them and its doubled inner quotes
if (_value.length()>1 && _value.startsWith("\"") && _value.endsWith("\"")) { 
_value = _value.substring((int) (1),(int) (_value.length()-1)).replace("\"\"","\"");};
 };
_values.Put((Object)(_key),(Object)(_value));
}
_cm = new _customer();
_cm.Initialize();
_cm.firstName = BA.ObjectToString(_values.Get((Object)("firstName")));
_cm.lastName = BA.ObjectToString(_values.Get((Object)("lastName")));
_cm.EMail = BA.ObjectToString(_values.Get((Object)("EMail")));
_birthday = BA.ObjectToString(_values.Get((Object)("Birthday")));
// The birthday starts as unknown, and an empty birthday cell leaves it so.
_cm.Birthday = _dateutils._setdate((int) (1111),(int) (11),(int) (11));
if (_birthday.equals("")==Common.False) { 
_dateok = Common.True;
// the date format is global, so it is switched back right after parsing
DateTime.setDateFormat(_dateformat);
try {
_cm.Birthday = DateTime.DateParse(_birthday);
} 
       catch (Exception e) {
			ba.setLastException(e);
_dateok = Common.False;
};
// The exception is caught, so the default format is restored after both a good and a bad date.
DateTime.setDateFormat(_main._defaultdateformat);
if (_dateok==Common.False) { 
return "Ungültiges Geburtsdatum '"+_birthday+"' (erwartet: "+_dateformat+")";};
 };
// The stored phone is the cleaned one, so it is stored with digits only. The error text shows the
// value as it was read.
_cm.Phone = _utils._cleanupphonenumber(BA.ObjectToString(_values.Get((Object)("Phone"))));
if (_pv.Validate(_cm.Phone,"DE")==Common.False) { 
return "Ungültige Telefonnummer '"+BA.ObjectToString(_values.Get((Object)("Phone")))+"'";};
return (Object)(_cm);
}
/**
 * Deletes the customer and the customer's appointments.
 */
public static String  _removecustomer(String _id) throws Exception{
// Both deletes run in one transaction, appointments first. On an error neither stays.
_db.BeginTransaction();
try {
_db.ExecNonQuery2("DELETE FROM appointments WHERE customer_id = ?",Common.ArrayToList(new Object[]{(Object)(_id)}));
_db.ExecNonQuery2("DELETE FROM customers WHERE id = ?",Common.ArrayToList(new Object[]{(Object)(_id)}));
_db.TransactionSuccessful();
} 
       catch (Exception e) {
			ba.setLastException(e);
_main._log2(BA.ObjectToString(Common.LastException(ba)));
_db.Rollback();
};
return "";
}
public static String  _removemessagepreset(String _id) throws Exception{
Map _presets = null;
_presets = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _getusersetting("MessagePresets"));
// An unknown id removes nothing, and the map is still written back.
_presets.Remove((Object)(_id));
_setusersetting("MessagePresets",(Object)(_presets.getObject()));
return "";
}
/**
 * The WHERE condition for a search text, its arguments added to args: every word of the text must
 * be part of the first name, last name, e-mail or phone (for the phone the word's digits, when it
 * has any). An empty text matches all.
 */
public static String  _searchcondition(String _query,List _args) throws Exception{
String _condition = "";
String _digits = "";
_condition = "1 = 1";
// Splitting a trimmed empty query gives [""], which is skipped, so the condition stays "1 = 1".
// For example, "anna 0171" adds two AND groups and eight arguments.
for (String _word : _query.trim().split("\\s+")) {
if (_word.equals("")) { 
continue;};
_digits = _utils._cleanupphonenumber(_word);
// A word without digits is used as it is for the phone column too.
if (_digits.equals("")) { 
_digits = _word;};
_condition = _condition+" AND (firstName LIKE ? OR lastName LIKE ? OR email LIKE ? OR phone LIKE ?)";
_args.Add((Object)("%"+_word+"%"));
_args.Add((Object)("%"+_word+"%"));
_args.Add((Object)("%"+_word+"%"));
_args.Add((Object)("%"+_digits+"%"));
}
return _condition;
}
/**
 * Sets a new password; "" switches the password off.
 */
public static String  _setpassword(String _password) throws Exception{
// "" is stored, not removed, and _checkpassword reads it as "no password".
if (_password.equals("")) { 
_setusersetting("Password",(Object)(""));
 }else {
_setusersetting("Password",(Object)(_hashpassword(_password)));
 };
return "";
}
/**
 * Stores a value (String, number, Boolean, or a map or list of those and arrays) serialized under
 * the key.
 */
public static String  _setusersetting(String _key,Object _value) throws Exception{
// key is the primary key, so INSERT OR REPLACE keeps exactly one row per key.
_db.ExecNonQuery2("INSERT OR REPLACE INTO settings (key, value) VALUES (?, ?)",Common.ArrayToList(new Object[]{(Object)(_key),(Object)(java.util.Base64.getEncoder().encodeToString(_serializator.ConvertObjectToBytes(_value)))}));
return "";
}
public static String  _updatecustomer(String _id,String _firstname,String _lastname,long _birthday,String _phone,String _email) throws Exception{
// An id that no customer has changes nothing. null texts become "", as in _addnewcustomer.
_db.ExecNonQuery2("UPDATE customers SET firstName = IFNULL(?, ''), lastName = IFNULL(?, ''), birthday = ?, phone = IFNULL(?, ''), email = IFNULL(?, '') WHERE id = ?",Common.ArrayToList(new Object[]{(Object)(_firstname),(Object)(_lastname),(Object)(_birthday),(Object)(_phone),(Object)(_email),(Object)(_id)}));
return "";
}
/**
 * Replaces title and text of the preset, keeping its place in the list.
 */
public static String  _updatemessagepreset(String _id,String _title,String _content) throws Exception{
Map _presets = null;
_presets = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _getusersetting("MessagePresets"));
_presets.Put((Object)(_id),(Object)(new String[]{_id,_title,_content}));
_setusersetting("MessagePresets",(Object)(_presets.getObject()));
return "";
}
}
