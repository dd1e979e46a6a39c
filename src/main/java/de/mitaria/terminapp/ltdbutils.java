/*
 * Creates or migrates database tables from a JSON schema description and inserts rows given as
 * lists of maps. _readdbfromjson parses the JSON and stores the database name, charset and
 * collation in static fields. It turns each column map into a definition string with
 * _createfielddefinition and passes each table's list to _createorupdatetable, which either
 * creates the table or adds the columns it lacks. _tableexists chooses its query from _issqlite,
 * which is false until _process_globals sets it, so _process_globals must run first. SQL failures
 * in these routines are logged through main's log routine and rolled back rather than thrown to
 * the caller.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;

/**
 * Every member is static, so callers use the methods directly and all of them share one set of
 * schema globals.
 */
public class ltdbutils 
{
    public static ltdbutils mostCurrent = new ltdbutils();
    /**
     * This BA is bound to this class's name; every catch block records its exception here before
     * logging it.
     */
    public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.ltdbutils", null);
    public static Common __c;
    /**
     * Selects which existence query _tableexists runs: false after static initialisation, true
     * once _process_globals has run.
     */
    public static boolean _issqlite;
    /**
     * Schema name matched against information_schema.table_schema when _issqlite is false;
     * _readdbfromjson sets it from "dbname" and uses the text "null" when that key is absent.
     */
    public static String _dbname;
    /**
     * Database-wide defaults that tables take over through _mapgetorinherit when their own charset
     * or collation is missing or "_inherit".
     */
    public static String _dbcharset;
    public static String _dbcollation;
    /**
     * The column type names stay empty until _process_globals fills them.
     */
    public static String _type_int;
    public static String _type_float;
    public static String _type_double;
    public static String _type_long;
    public static String _type_boolean;
    public static String _type_text;
    public static String _type_blob;
    public static String _type_json;
    public static String _type_timestamp;
    public static cssutils _cssutils;
    public static de.mitaria.terminapp.main _main;
    public static de.mitaria.terminapp.database_old _database_old;
    public static de.mitaria.terminapp.customerselector _customerselector;
    public static de.mitaria.terminapp.licensecheck _licensecheck;
    public static de.mitaria.terminapp.databasev2 _databasev2;
    public static de.mitaria.terminapp.home _home;
    public static de.mitaria.terminapp.serverconnector _serverconnector;
    public static de.mitaria.terminapp.newcustomer _newcustomer;
    public static de.mitaria.terminapp.userview _userview;
    public static de.mitaria.terminapp.utils _utils;
    public static de.mitaria.terminapp.addoreditassignment _addoreditassignment;
    public static de.mitaria.terminapp.addoreditmessage _addoreditmessage;
    public static de.mitaria.terminapp.bookingdeactivations _bookingdeactivations;
    public static de.mitaria.terminapp.bookingrequests _bookingrequests;
    public static de.mitaria.terminapp.bookingsettings _bookingsettings;
    public static de.mitaria.terminapp.customcontextmenu _customcontextmenu;
    public static de.mitaria.terminapp.dateutils _dateutils;
    public static de.mitaria.terminapp.editappointment _editappointment;
    public static de.mitaria.terminapp.importexport _importexport;
    public static de.mitaria.terminapp.loadingscreen _loadingscreen;
    public static de.mitaria.terminapp.newappointment _newappointment;
    public static de.mitaria.terminapp.newmessage _newmessage;
    public static de.mitaria.terminapp.passwordenter _passwordenter;
    public static de.mitaria.terminapp.settings _settings;
    public static de.mitaria.terminapp.singledayexport _singledayexport;
    public static de.mitaria.terminapp.terminplaner _terminplaner;
    public static de.mitaria.terminapp.httputils2service _httputils2service;

    static {
        // loadHtSubs registers this class's subs with ba; when ba is a shell BA, the SHELL and
        // CREATE events are raised with this class's name.
        ba.loadHtSubs(ltdbutils.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.ltdbutils", ba);
        }
        // All globals start empty or null here; real values come only from _process_globals and
        // _readdbfromjson.
        __c = null;
        _issqlite = false;
        _dbname = "";
        _dbcharset = "";
        _dbcollation = "";
        _type_int = "";
        _type_float = "";
        _type_double = "";
        _type_long = "";
        _type_boolean = "";
        _type_text = "";
        _type_blob = "";
        _type_json = "";
        _type_timestamp = "";
        _cssutils = null;
        _main = null;
        _database_old = null;
        _customerselector = null;
        _licensecheck = null;
        _databasev2 = null;
        _home = null;
        _serverconnector = null;
        _newcustomer = null;
        _userview = null;
        _utils = null;
        _addoreditassignment = null;
        _addoreditmessage = null;
        _bookingdeactivations = null;
        _bookingrequests = null;
        _bookingsettings = null;
        _customcontextmenu = null;
        _dateutils = null;
        _editappointment = null;
        _importexport = null;
        _loadingscreen = null;
        _newappointment = null;
        _newmessage = null;
        _passwordenter = null;
        _settings = null;
        _singledayexport = null;
        _terminplaner = null;
        _httputils2service = null;
    }

    public static Class<?> getObject() {
        return ltdbutils.class;
    }

    /**
     * Builds "name type [NOT NULL] [DEFAULT value] extra" and always keeps the separator spaces.
     * Example: ("age","INT",true,"0","") gives "age INT NOT NULL DEFAULT 0 ", and
     * ("id","INT",true,"","") gives "id INT NOT NULL  ". The name must come first and be followed
     * by a space, because _createorupdatetable takes the text before the first space as the column
     * name. The default is appended verbatim, so a text default must carry its own quotes.
     */
    public static String  _createfielddefinition(String _name,String _type,boolean _notnull,String _defaultvalue,String _extra) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuilder = null;
_stringbuilder = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuilder.Initialize();
_stringbuilder.Append(_name).Append(" ").Append(_type).Append(" ");
if (_notnull==anywheresoftware.b4a.keywords.Common.True) { 
_stringbuilder.Append("NOT NULL");};
_stringbuilder.Append(" ");
// An empty default string leaves out the whole DEFAULT clause, but the spaces around it are still
// added.
if (_defaultvalue.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_stringbuilder.Append("DEFAULT ").Append(_defaultvalue);};
_stringbuilder.Append(" ").Append(_extra);
return _stringbuilder.ToString();
}
/**
 * If the table is absent, this returns _createtable's result. Otherwise it reads the existing
 * column names and runs ALTER TABLE ADD COLUMN for each definition whose name is not among them.
 * Existing columns are never changed or dropped. For an existing table it returns true even when
 * an ALTER fails, because each failure is only logged and rolled back.
 */
public static boolean  _createorupdatetable(SQL _sql,String _tablename,anywheresoftware.b4a.objects.collections.List _fields,String _primary,String _charset,String _collate) throws Exception{
String _field = "";
anywheresoftware.b4a.objects.collections.List _columnslist = null;
SQL.ResultSetWrapper _results = null;
int _i = 0;
if (_tableexists(_sql,_tablename)==anywheresoftware.b4a.keywords.Common.False) { 
return _createtable(_sql,_tablename,_fields,_primary,_charset,_collate);};
// Collect the names of the columns the table already has
_columnslist = new anywheresoftware.b4a.objects.collections.List();
_columnslist.Initialize();
_results = new SQL.ResultSetWrapper();
_results = _sql.ExecQuery("PRAGMA table_info('"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_tablename))+"');");
while (_results.NextRow()) {
_columnslist.Add((Object)(_results.GetString2((int) (1))));
 }
;
_results.Close();
// Add every field whose column name is not present yet
{
final int step12 = 1;
final int limit12 = (int) (_fields.getSize()-1);
for (_i = (int) (0) ; (step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12) ; _i = ((int)(0 + _i + step12)) ) {
_field = BA.ObjectToString(_fields.Get(_i));
// The name is the text before the first space, so "age INT NOT NULL ..." gives "age". IndexOf
// compares with equals, so "Age" and "age" count as different columns. A definition with no space
// makes indexOf return -1, and substring then throws.
if (_columnslist.IndexOf((Object)(_field.substring((int) (0),_field.indexOf(" "))))>-1==anywheresoftware.b4a.keywords.Common.False) { 
// Each column gets its own transaction, so a failing ALTER is rolled back alone and the later
// columns are still tried.
_sql.BeginTransaction();
try {
_sql.ExecNonQuery(""+"\n"+"\t\t\t\tALTER TABLE "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_tablename))+"\n"+"\t\t\t\tADD COLUMN "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_field))+";\n"+"\t\t\t\t");
_sql.TransactionSuccessful();
 } 
       catch (Exception e38) {
			ba.setLastException(e38);_main._log2(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
_sql.Rollback();
 };
 };
 }
};
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Builds one CREATE TABLE IF NOT EXISTS statement from the definitions plus a PRIMARY KEY clause
 * and runs it in a transaction. On any exception it logs, rolls back and returns false; otherwise
 * it returns true, including when the table already existed.
 */
public static boolean  _createtable(SQL _sql,String _tablename,anywheresoftware.b4a.objects.collections.List _fields,String _primary,String _charset,String _collate) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuilder = null;
String _item = "";
_sql.BeginTransaction();
try {
_stringbuilder = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuilder.Initialize();
_stringbuilder.Append("CREATE TABLE IF NOT EXISTS ").Append(_tablename).Append("(");
{
final anywheresoftware.b4a.BA.IterableList group8 = _fields;
final int groupLen8 = group8.getSize()
;int index8 = 0;
;
for (; index8 < groupLen8;index8++){
_item = BA.ObjectToString(group8.Get(index8));
// A comma follows every definition, so the PRIMARY KEY clause can come straight after the last
// one. trim removes only leading and trailing whitespace around the item plus comma. Example: "id
// INT NOT NULL  " becomes "id INT NOT NULL  ,", and with primary "id" on table t the statement is
// "CREATE TABLE IF NOT EXISTS t(id INT NOT NULL  ,PRIMARY KEY (id));".
_stringbuilder.Append((_item+",").trim());
 }
};
// The primary value is inserted as written, so "a, b" yields a composite key PRIMARY KEY (a, b).
_stringbuilder.Append("PRIMARY KEY ("+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_primary))+")");
_stringbuilder.Append(")");
_stringbuilder.Append(";");
_sql.ExecNonQuery(_stringbuilder.ToString());
_sql.TransactionSuccessful();
 } 
       catch (Exception e21) {
			ba.setLastException(e21);_main._log2(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
_sql.Rollback();
return anywheresoftware.b4a.keywords.Common.False;
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Wraps the name in square brackets, so "order" becomes "[order]"; SQLite accepts this quoting for
 * names that are keywords or contain spaces.
 */
public static String  _escapefield(String _field) throws Exception{
return "["+_field+"]";
}
/**
 * Writes one INSERT per map, with values bound as parameters in the map's key order, and runs all
 * of them in a single transaction. An exception rolls back the whole batch, so either every row is
 * written or none is. It returns "" in every case. Example: table "p" with the map {name:"A",
 * age:3} runs "INSERT INTO [p] ([name], [age]) VALUES (?, ?)" with the parameters ["A", 3].
 */
public static String  _insertmaps(SQL _sql,String _table,anywheresoftware.b4a.objects.collections.List _listofmaps) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sbkeys = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sbqmarks = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sbinsert = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _parameters = null;
int _j = 0;
anywheresoftware.b4a.objects.collections.Map _curr = null;
String _thiskey = "";
Object _thisval = null;
_sbkeys = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sbqmarks = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sbinsert = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
// Each list item has to be a separate map object
if (_listofmaps.getSize()>1) { 
// Only the first two items are compared, and by reference, so the same map object reused at a
// later position is not detected here.
if (_listofmaps.Get((int) (0))==_listofmaps.Get((int) (1))) { 
_main._log2("Same Map found twice in list. Each item in the list should include a different map object.");
return "";
 };
 };
_sql.BeginTransaction();
try {
{
final int step13 = 1;
final int limit13 = (int) (_listofmaps.getSize()-1);
for (_i = (int) (0) ; (step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13) ; _i = ((int)(0 + _i + step13)) ) {
// The builders and the parameter list are reset for each map, so each row gets its own statement
// and the maps may have different key sets.
_sbkeys.Initialize();
_sbqmarks.Initialize();
_sbinsert.Initialize();
_parameters = new anywheresoftware.b4a.objects.collections.List();
_parameters.Initialize();
_sbinsert.Append("INSERT INTO ["+_table+"] (");
_curr = new anywheresoftware.b4a.objects.collections.Map();
_curr = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listofmaps.Get(_i))));
{
final int step24 = 1;
final int limit24 = (int) (_curr.getSize()-1);
for (_j = (int) (0) ; (step24 > 0 && _j <= limit24) || (step24 < 0 && _j >= limit24) ; _j = ((int)(0 + _j + step24)) ) {
_thiskey = "";
_thisval = new Object();
_thiskey = BA.ObjectToString(_curr.GetKeyAt(_j));
_thisval = _curr.GetValueAt(_j);
// Separators go before every key except the first, which leaves no trailing comma; the keys and
// the question marks stay in step with the parameter list.
if (_j>0) { 
_sbkeys.Append(", ");
_sbqmarks.Append(", ");
 };
_sbkeys.Append(_escapefield(_thiskey));
_sbqmarks.Append("?");
_parameters.Add(_thisval);
 }
};
_sbinsert.Append(_sbkeys.ToString());
_sbinsert.Append(") VALUES (");
_sbinsert.Append(_sbqmarks.ToString());
_sbinsert.Append(")");
_sql.ExecNonQuery2(_sbinsert.ToString(),_parameters);
 }
};
_sql.TransactionSuccessful();
 } 
       catch (Exception e40) {
			ba.setLastException(e40);_main._log2(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
_sql.Rollback();
 };
return "";
}
/**
 * Returns the value as a string, or the default when the key is absent, its value is null, or the
 * value is exactly "_inherit". Example: {"charset":"_inherit"} with default "utf8mb4" yields
 * "utf8mb4".
 */
public static String  _mapgetorinherit(anywheresoftware.b4a.objects.collections.Map _map,String _field,String _default) throws Exception{
String _outputval = "";
_outputval = "";
_outputval = BA.ObjectToString(_map.Get((Object)(_field)));
// Missing values and "_inherit" fall back to the given default
if (_map.Get((Object)(_field))== null || _outputval.equals("_inherit")) { 
_outputval = _default;};
return _outputval;
}
/**
 * Turns on SQLite mode and fills the type-name constants. It also resets the database name,
 * charset and collation to empty, so calling it after _readdbfromjson discards the values read
 * there.
 */
public static String  _process_globals() throws Exception{
_issqlite = anywheresoftware.b4a.keywords.Common.True;
_dbname = "";
_dbcharset = "";
_dbcollation = "";
_type_int = "INT";
_type_float = "FLOAT";
_type_double = "DOUBLE";
_type_long = "BIGINT";
_type_boolean = "TINYINT(1)";
_type_text = "TEXT";
_type_blob = "BLOB";
_type_json = "MEDIUMTEXT";
_type_timestamp = "TIMESTAMP";
return "";
}
/**
 * Expects an object with optional dbname, charset and collation, and a required "tables" array.
 * Each table gives a name (default "table"), an optional charset and collation, a primary key and
 * a "columns" array of maps with name, type, notnull, default and extra. It returns false only
 * when "tables" is missing or not an array. Per-table problems are logged and skipped, so true
 * does not mean every table succeeded.
 */
public static boolean  _readdbfromjson(SQL _sql,String _input_json) throws Exception{
anywheresoftware.b4a.objects.collections.Map _outermap = null;
JSONParser _tempjson = null;
anywheresoftware.b4a.objects.collections.List _listoftables = null;
int index4;
int groupLen4;
anywheresoftware.b4a.objects.collections.Map _innermap = null;
String _tablename = "";
String _tablecharset = "";
String _tablecollation = "";
String _primarycolumn = "";
anywheresoftware.b4a.objects.collections.List _fielddefinitions = null;
anywheresoftware.b4a.objects.collections.List _listofcolumns = null;
int index14;
int groupLen14;
anywheresoftware.b4a.objects.collections.Map _mapcol = null;
String _fieldname = "";
String _fieldtype = "";
boolean _fieldnotnull = false;
String _fielddefault = "";
String _fieldextra = "";
boolean _createupdateresult = false;
_outermap = new anywheresoftware.b4a.objects.collections.Map();
_tempjson = new JSONParser();
_tempjson.Initialize(_input_json);
_outermap = _tempjson.NextObject();
// These values overwrite the static fields; _tableexists reads _dbname in non-SQLite mode, and
// each table falls back to the charset and collation through _mapgetorinherit.
_dbname = BA.ObjectToString(_outermap.GetDefault((Object)("dbname"),(Object)("null")));
_dbcharset = BA.ObjectToString(_outermap.GetDefault((Object)("charset"),(Object)("utf8mb4")));
_dbcollation = BA.ObjectToString(_outermap.GetDefault((Object)("collation"),(Object)("utf8mb4_unicode_ci")));
if (_outermap.ContainsKey((Object)("tables"))==anywheresoftware.b4a.keywords.Common.False) { 
_main._log2("[LTDB] Missing key 'tables' in JSON!");
return anywheresoftware.b4a.keywords.Common.False;
 };
if (anywheresoftware.b4a.keywords.Common.Not(_outermap.Get((Object)("tables")) instanceof java.util.List)) { 
_main._log2("[LTDB] key 'tables' in JSON is not an Array!");
return anywheresoftware.b4a.keywords.Common.False;
 };
_listoftables = new anywheresoftware.b4a.objects.collections.List();
_listoftables = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_outermap.Get((Object)("tables")))));
_innermap = new anywheresoftware.b4a.objects.collections.Map();
// Tables with a missing or invalid column list are logged and skipped
{
final anywheresoftware.b4a.BA.IterableList group4 = _listoftables;
index4 = 0;
groupLen4 = group4.getSize();
for (;index4 < groupLen4;index4++){
// Each entry is converted to a map with no catch around it, so an entry that is not an object
// throws here and stops the loop. Any tables already processed keep their changes.
_innermap = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(group4.Get(index4))));
_tablename = BA.ObjectToString(_innermap.GetDefault((Object)("name"),(Object)("table")));
_tablecharset = _mapgetorinherit(_innermap,"charset",_dbcharset);
_tablecollation = _mapgetorinherit(_innermap,"collation",_dbcollation);
_primarycolumn = BA.ObjectToString(_innermap.Get((Object)("primary")));
_fielddefinitions = new anywheresoftware.b4a.objects.collections.List();
_fielddefinitions.Initialize();
if (_innermap.ContainsKey((Object)("columns"))==anywheresoftware.b4a.keywords.Common.False) { 
_main._log2("[LTDB] Missing key 'columns' in JSON -> tableName: '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_tablename))+"'!");
continue;
 };
if (anywheresoftware.b4a.keywords.Common.Not(_innermap.Get((Object)("columns")) instanceof java.util.List)) { 
_main._log2("[LTDB] key 'columns' in JSON is not an Array -> tableName: '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_tablename))+"'!");
continue;
 };
_listofcolumns = new anywheresoftware.b4a.objects.collections.List();
_listofcolumns = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_innermap.Get((Object)("columns")))));
_mapcol = new anywheresoftware.b4a.objects.collections.Map();
{
final anywheresoftware.b4a.BA.IterableList group14 = _listofcolumns;
index14 = 0;
groupLen14 = group14.getSize();
for (;index14 < groupLen14;index14++){
_mapcol = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(group14.Get(index14))));
_fieldname = "";
_fieldtype = "";
_fieldnotnull = false;
_fielddefault = "";
_fieldextra = "";
_fieldname = BA.ObjectToString(_mapcol.Get((Object)("name")));
_fieldtype = BA.ObjectToString(_mapcol.Get((Object)("type")));
// The type and default strings are taken from the JSON as written, so the JSON must use syntax the
// target database accepts.
_fieldnotnull = BA.ObjectToBoolean(_mapcol.Get((Object)("notnull")));
_fielddefault = BA.ObjectToString(_mapcol.Get((Object)("default")));
_fieldextra = BA.ObjectToString(_mapcol.Get((Object)("extra")));
_fielddefinitions.Add((Object)(_createfielddefinition(_fieldname,_fieldtype,_fieldnotnull,_fielddefault,_fieldextra)));
 }
};
_createupdateresult = false;
// The column definitions are collected first, so each table is created or migrated in a single
// call.
_createupdateresult = _createorupdatetable(_sql,_tablename,_fielddefinitions,_primarycolumn,_tablecharset,_tablecollation);
if (_createupdateresult==anywheresoftware.b4a.keywords.Common.False) { 
_main._log2("[LTDB] Error creating or updating table -> tableName: '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_tablename))+"'!");
 };
 }
};
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Counts the matching tables and returns false only when the count's text equals "0". In SQLite
 * mode the name is matched case-insensitively through COLLATE NOCASE. Otherwise both the schema
 * (_dbname) and the table name must match, and both are bound as parameters.
 */
public static boolean  _tableexists(SQL _sql,String _tablename) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _stringbuilder = null;
// Non-SQLite databases are checked through information_schema
if (_issqlite==anywheresoftware.b4a.keywords.Common.False) { 
_stringbuilder = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuilder.Initialize();
_stringbuilder.Append("SELECT count(*) FROM information_schema.tables");
_stringbuilder.Append(" WHERE table_schema = ? ");
_stringbuilder.Append("AND table_name = ?");
return (_sql.ExecQuerySingleResult2(_stringbuilder.ToString(),anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_dbname,_tablename})).equals(BA.NumberToString(0)) ? anywheresoftware.b4a.keywords.Common.False : anywheresoftware.b4a.keywords.Common.True);
 }else {
_stringbuilder = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_stringbuilder.Initialize();
_stringbuilder.Append("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE");
return (_sql.ExecQuerySingleResult2(_stringbuilder.ToString(),anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_tablename})).equals(BA.NumberToString(0)) ? anywheresoftware.b4a.keywords.Common.False : anywheresoftware.b4a.keywords.Common.True);
 }
}
/**
 * Formats a VARCHAR type with the given length, for example 50 gives "VARCHAR(50)"; the length is
 * not range-checked.
 */
public static String  _type_varchar(int _charcount) throws Exception{
return (""+"VARCHAR("+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_charcount))+")");
}
}
