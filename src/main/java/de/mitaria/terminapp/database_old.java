/*
 * Declares a B4J module with no working state: a static FxBA runtime handle bound to this class, a
 * single shared instance, null references to the program's other modules, and a process-globals
 * sub that sets nothing.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * The data module before databasev2. Nothing of it is used any more; only its process globals
 * are still run at start.
 */
public class database_old {
public static database_old mostCurrent = new database_old();
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.database_old", null);
static {
		ba.loadHtSubs(database_old.class);
		// SHELL and CREATE are raised only when the runtime class name ends in ShellBA; under any
		// other BA the static block stops after loading the subs.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.database_old", ba);
		}
	}

	public static Class<?> getObject() {
		return database_old.class;
	}

/**
 * This reference and every module reference below start as null, and nothing in this file assigns
 * them.
 */
public static anywheresoftware.b4a.keywords.Common __c = null;
public static b4j.example.cssutils _cssutils = null;
public static main _main = null;
public static customerselector _customerselector = null;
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
/**
 * Has no globals to initialise, so it only returns an empty string.
 */
public static String  _process_globals() throws Exception{
return "";
}
}
