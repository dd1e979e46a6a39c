// Stand-in for the HttpUtils2Service code module that B4J compiles into the program (its library
// source can't be had here): httpjob does the requests itself, so only the module frame is left.
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class httputils2service {
	public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.httputils2service", null);
	static {
		ba.loadHtSubs(httputils2service.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.httputils2service", ba);
		}
	}

	public static Class<?> getObject() {
		return httputils2service.class;
	}

	public static anywheresoftware.b4a.keywords.Common __c = null;

	/**
	 * This holds no client or job map, unlike HttpUtils2Service.
	 */
	public static String _process_globals() throws Exception {
		return "";
	}
}
