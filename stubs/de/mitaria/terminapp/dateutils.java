// Stand-in for the DateUtils code module that B4J compiles into the program (its library source
// can't be had here): local date/time ticks and German month and day names.
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class dateutils {
	public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.dateutils", null);
	static {
		ba.loadHtSubs(dateutils.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.dateutils", ba);
		}
	}

	public static Class<?> getObject() {
		return dateutils.class;
	}

	public static anywheresoftware.b4a.keywords.Common __c = null;
	/**
	 * Month and day names are always German here, while DateUtils takes them from the default
	 * locale.
	 */
	private static final DateFormatSymbols names = DateFormatSymbols.getInstance(Locale.GERMANY);

	public static String _process_globals() throws Exception {
		return "";
	}

	/** Ticks of the given local date at 00:00. */
	public static long _setdate(int _year, int _month, int _day) throws Exception {
		return _setdateandtime(_year, _month, _day, 0, 0, 0);
	}

	/** Ticks of the given local date and time (month 1-12). */
	public static long _setdateandtime(int _year, int _month, int _day, int _hour, int _minute, int _second) throws Exception {
		Calendar c = new GregorianCalendar();
		c.clear();
		c.set(_year, _month - 1, _day, _hour, _minute, _second);
		return c.getTimeInMillis();
	}

	public static String _getmonthname(long _ticks) throws Exception {
		return names.getMonths()[anywheresoftware.b4a.keywords.DateTime.GetMonth(_ticks) - 1];
	}

	/** The 12 month names, January first. */
	public static List _getmonthsnames() throws Exception {
		List l = new List();
		l.setObject(new java.util.ArrayList<Object>(Arrays.asList((Object[]) Arrays.copyOf(names.getMonths(), 12))));
		return l;
	}

	/** The 7 day names, Sunday first. */
	public static List _getdaysnames() throws Exception {
		List l = new List();
		l.setObject(new java.util.ArrayList<Object>(Arrays.asList((Object[]) Arrays.copyOfRange(names.getWeekdays(), 1, 8))));
		return l;
	}

	public static int _numberofdaysinmonth(int _month, int _year) throws Exception {
		Calendar c = new GregorianCalendar(_year, _month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
