package de.mitaria.terminapp;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Holds calendar queries for one optional assignment. An empty assignment id means all
 * assignments.
 */
public class calendardata
    extends
    B4AClass.ImplB4AClass
    implements
        BA.SubDelegator
{

	/**
	 * Shared by every instance and filled on first use.
	 */
	public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	/**
	 * Builds the runtime context only once per instance. It then runs the class globals, so the
	 * fields hold their start values before Initialize sets them.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.calendardata",
					this);
			// The table of subs is loaded by reflection only for the first instance and is then
			// shared by all later ones.
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
			
		}
		// In shell mode the globals method is called directly by reflection. Otherwise it is
		// raised as an event.
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", calendardata.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

 
    public Common __c = null;

    public anywheresoftware.b4j.objects.JFX _fx = null;
public String _assignmentquerysuffix = "";
public String _assignmentid = "";
    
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
public String  _class_globals() throws Exception{
 //BA.debugLineNum = 16;BA.debugLine="Sub Class_Globals";
 //BA.debugLineNum = 28;BA.debugLine="Private FX As JFX";
_fx = new anywheresoftware.b4j.objects.JFX();
 //BA.debugLineNum = 30;BA.debugLine="Private assignmentQuerySuffix As String";
_assignmentquerysuffix = "";
 //BA.debugLineNum = 31;BA.debugLine="Private assignmentId As String";
_assignmentid = "";
 //BA.debugLineNum = 38;BA.debugLine="End Sub";
return "";
}
/**
 * Counts one day's appointments per assignment id. Keys are AssignmentID values and values are
 * counts, e.g. two rows for "A" and one for "B" give {A: 2, B: 1}. A day with no appointments
 * gives an empty map, not null.
 */
public Map  _getappointmentsindayformonthview(long _day) throws Exception{
String _curassignmentid = "";
int _currentcount = 0;
anywheresoftware.b4a.objects.collections.Map _countsforeachday = null;
anywheresoftware.b4a.objects.collections.List _appointmentsforday = null;
int _i = 0;
databasev2._appointment _app = null;
 //BA.debugLineNum = 185;BA.debugLine="Sub GetAppointmentsInDayForMonthView(day As Long)";
 //BA.debugLineNum = 186;BA.debugLine="Dim curAssignmentId As String";
_curassignmentid = "";
 //BA.debugLineNum = 187;BA.debugLine="Dim currentCount As Int";
_currentcount = 0;
 //BA.debugLineNum = 188;BA.debugLine="Dim countsForEachDay As Map";
_countsforeachday = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 189;BA.debugLine="countsForEachDay.Initialize";
_countsforeachday.Initialize();
 //BA.debugLineNum = 190;BA.debugLine="Dim appointmentsForDay As List";
_appointmentsforday = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 196;BA.debugLine="appointmentsForDay = GetAppointmentsInRange(day,";
_appointmentsforday = _getappointmentsinrange(_day,_day+__c.DateTime.TicksPerDay-1);
 //BA.debugLineNum = 197;BA.debugLine="For i=0 To appointmentsForDay.Size - 1";
{
final int step161 = 1;
final int limit161 = (int) (_appointmentsforday.getSize()-1);
_i = (int) (0) ;
// Runs zero times when the list is empty, so an empty day gives back an empty map. The limit is
// fixed before the loop starts.
for (;(step161 > 0 && _i <= limit161) || (step161 < 0 && _i >= limit161);_i = ((int)(0 + _i + step161)) ) {
 //BA.debugLineNum = 199;BA.debugLine="app = appointmentsForDay.Get(i)";
_app = (databasev2._appointment)(_appointmentsforday.Get(_i));
 //BA.debugLineNum = 200;BA.debugLine="currentCount = countsForEachDay.GetDefault(app.";
_currentcount = (int) (BA.ObjectToNumber(_countsforeachday.GetDefault((Object)(_app.AssignmentID),(Object)(0))));
 //BA.debugLineNum = 201;BA.debugLine="currentCount = currentCount + 1";
_currentcount = (int) (_currentcount+1);
 //BA.debugLineNum = 202;BA.debugLine="countsForEachDay.Put(app.AssignmentId, currentCo";
_countsforeachday.Put((Object)(_app.AssignmentID),(Object)(_currentcount));
 }
};
 //BA.debugLineNum = 204;BA.debugLine="Return countsForEachDay";
if (true) return _countsforeachday;
 //BA.debugLineNum = 205;BA.debugLine="End Sub";
return null;
}
/**
 * Returns appointments with start <= time < end, sorted by time. If Initialize was given an
 * assignment id, only that assignment's rows are returned.
 */
public anywheresoftware.b4a.objects.collections.List  _getappointmentsinrange(long _start,long _end) throws Exception{
String _query = "";
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.List _l = null;
 //BA.debugLineNum = 260;BA.debugLine="Sub GetAppointmentsInRange(start As Long, end As";
 //BA.debugLineNum = 262;BA.debugLine="Dim query As String = \"SELECT * FROM appointment";
_query = "SELECT * FROM appointments WHERE time >= ? And time < ?";
 //BA.debugLineNum = 263;BA.debugLine="If assignmentQuerySuffix <> \"\" Then	query = que";
if (__c.Not(_assignmentquerysuffix.equals(""))) { 
// The suffix is added after the two placeholders, so the parameter list still holds just start and
// end.
_query = _query+" AND "+_assignmentquerysuffix;};
 //BA.debugLineNum = 264;BA.debugLine="Dim rs As ResultSet = DBUtils.db.ExecQuery(query,";
_rs = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
// Start and end are sent as strings that hold the tick values.
_rs = _databasev2._db.ExecQuery2(_query,__c.ArrayToList(new String[]{BA.NumberToString(_start),BA.NumberToString(_end)}));
 //BA.debugLineNum = 265;BA.debugLine="Dim l As List";
_l = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 266;BA.debugLine="l = ResultSetToAppointmentsList(rs)";
_l = _resultsettoappointmentslist(_rs);
 //BA.debugLineNum = 267;BA.debugLine="rs.Close";
_rs.Close();
 //BA.debugLineNum = 268;BA.debugLine="Return l";
if (true) return _l;
 //BA.debugLineNum = 269;BA.debugLine="End Sub";
return null;
}
/**
 * Same range rule as GetAppointmentsInRange, but the assignment filter comes from the argument.
 */
public anywheresoftware.b4a.objects.collections.List  _getappointmentsinrange2(long _start,long _end,String _assignment_id) throws Exception{
String _query = "";
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.List _l = null;
 //BA.debugLineNum = 271;BA.debugLine="Sub GetAppointmentsInRange2(start As Long, end As";
 //BA.debugLineNum = 273;BA.debugLine="Dim query As String = \"SELECT * FROM appointments";
_query = "SELECT * FROM appointments WHERE time >= ? And time < ?";
 //BA.debugLineNum = 274;BA.debugLine="If assignment_id <> \"\" Then	query = query & \" AND a";
if (__c.Not(_assignment_id.equals(""))) { 
// Builds the assignment filter from the argument each time and ignores the one set in Initialize.
// An empty id matches every assignment.
_query = _query+" AND assignment_id = '"+__c.SmartStringFormatter("",(Object)(_assignment_id.replace("'", "''")))+"'";};
 //BA.debugLineNum = 275;BA.debugLine="Dim rs As ResultSet = DBUtils.db.ExecQuery(query,";
_rs = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_rs = _databasev2._db.ExecQuery2(_query,__c.ArrayToList(new String[]{BA.NumberToString(_start),BA.NumberToString(_end)}));
 //BA.debugLineNum = 276;BA.debugLine="Dim l As List";
_l = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 277;BA.debugLine="l = ResultSetToAppointmentsList(rs)";
_l = _resultsettoappointmentslist(_rs);
 //BA.debugLineNum = 278;BA.debugLine="rs.Close";
_rs.Close();
 //BA.debugLineNum = 279;BA.debugLine="Return l";
if (true) return _l;
 //BA.debugLineNum = 280;BA.debugLine="End Sub";
return null;
}
/**
 * Must run before any query method. It sets up the runtime context and the class globals, and only
 * then stores the assignment filter.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _assignment_id) throws Exception{
innerInitialize(_ba);
 //BA.debugLineNum = 40;BA.debugLine="Public Sub Initialize (assignment_id As String)";
 //BA.debugLineNum = 41;BA.debugLine="assignmentId = assignment_id";
_assignmentid = _assignment_id;
 //BA.debugLineNum = 42;BA.debugLine="If assignment_id <> \"\" Then	assignmentQuerySuffix =";
if (__c.Not(_assignment_id.equals(""))) { 
// Single quotes are doubled before the id is put into the SQL text, e.g. O'Neil becomes 'O''Neil'.
// With an empty id the suffix stays "", so queries are not limited to one assignment.
_assignmentquerysuffix = "assignment_id = '"+__c.SmartStringFormatter("",(Object)(_assignment_id.replace("'", "''")))+"'";};
 //BA.debugLineNum = 44;BA.debugLine="End Sub";
return "";
}
/**
 * Reads every remaining row of rs into appointment records, then sorts them by Time, earliest
 * first. The caller still owns rs and closes it afterwards.
 */
public anywheresoftware.b4a.objects.collections.List  _resultsettoappointmentslist(anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs) throws Exception{
anywheresoftware.b4a.objects.collections.List _appointments = null;
databasev2._appointment _app = null;
 //BA.debugLineNum = 152;BA.debugLine="Sub ResultSetToAppointmentsList(rs As ResultSet)";
 //BA.debugLineNum = 153;BA.debugLine="Dim appointments As List";
_appointments = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 154;BA.debugLine="appointments.Initialize";
_appointments.Initialize();
 //BA.debugLineNum = 155;BA.debugLine="Do While rs.NextRow";
while (_rs.NextRow()) {
 //BA.debugLineNum = 156;BA.debugLine="Dim app As appointment";
_app = new databasev2._appointment();
 //BA.debugLineNum = 157;BA.debugLine="app.Initialize";
_app.Initialize();
 //BA.debugLineNum = 158;BA.debugLine="app.ID = rs.GetString(\"id\")";
_app.ID = _rs.GetString("id");
 //BA.debugLineNum = 159;BA.debugLine="app.NumericID = rs.GetInt(\"id_numeric\")";
_app.NumericID = _rs.GetInt("id_numeric");
 //BA.debugLineNum = 160;BA.debugLine="app.CustomerID = rs.GetString(\"customer_id\")";
_app.CustomerID = _rs.GetString("customer_id");
 //BA.debugLineNum = 161;BA.debugLine="app.CustomerName = DBUtils.db.ExecQuerySingleRes";
_app.CustomerName = _databasev2._db.ExecQuerySingleResult2("SELECT firstName || ' ' || lastName FROM customers WHERE id = ?",__c.ArrayToList(new String[]{_app.CustomerID}));
 //BA.debugLineNum = 162;BA.debugLine="app.Title = rs.GetString(\"title\")";
_app.Title = _rs.GetString("title");
 //BA.debugLineNum = 163;BA.debugLine="app.Description = rs.GetString(\"desc\")";
_app.Description = _rs.GetString("desc");
 //BA.debugLineNum = 164;BA.debugLine="app.Time = rs.GetLong(\"time\")";
_app.Time = _rs.GetLong("time");
 //BA.debugLineNum = 165;BA.debugLine="app.Duration = rs.GetLong(\"duration\")";
_app.Duration = _rs.GetLong("duration");
 //BA.debugLineNum = 166;BA.debugLine="app.AssignmentId = rs.GetString(\"assignment_id\")";
_app.AssignmentID = _rs.GetString("assignment_id");
 //BA.debugLineNum = 167;BA.debugLine="appointments.Add(app)";
_appointments.Add((Object)(_app));
 }
// The rows are collected first and sorted afterwards, so the order from the SQL query does not
// matter.
;
 //BA.debugLineNum = 169;BA.debugLine="appointments.SortType(\"Time\", True)";
_appointments.SortType("Time",__c.True);
 //BA.debugLineNum = 170;BA.debugLine="Return appointments";
if (true) return _appointments;
 //BA.debugLineNum = 171;BA.debugLine="End Sub";
return null;
}
/**
 * No sub is dispatched by name. Every call reports SubNotFound after recording the sender.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
