// Stand-in for the B4J runtime's DateTime keywords (the B4J runtime libraries can't be had here):
// ticks are epoch milliseconds; Date/Time/DateParse use one global date and one global time format
// (SimpleDateFormat patterns, German names) in the local time zone.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTime {
	public static final long TicksPerMinute = 60 * 1000L;
	public static final long TicksPerHour = 60 * TicksPerMinute;
	public static final long TicksPerDay = 24 * TicksPerHour;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.GERMANY);
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.GERMANY);

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static synchronized void setDateFormat(String pattern) {
		dateFormat = new SimpleDateFormat(pattern, Locale.GERMANY);
	}

	public static synchronized void setTimeFormat(String pattern) {
		timeFormat = new SimpleDateFormat(pattern, Locale.GERMANY);
	}

	public static synchronized String Date(long ticks) {
		return dateFormat.format(new java.util.Date(ticks));
	}

	public static synchronized String Time(long ticks) {
		return timeFormat.format(new java.util.Date(ticks));
	}

	/** Parses a date written in the current date format; throws on text that does not fit it. */
	public static synchronized long DateParse(String date) throws ParseException {
		return dateFormat.parse(date).getTime();
	}

	/** The ticks moved by whole years, months and days in local time, keeping the time of day. */
	public static long Add(long ticks, int years, int months, int days) {
		Calendar c = Calendar.getInstance(Locale.GERMANY);
		c.setTimeInMillis(ticks);
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	private static int field(long ticks, int field) {
		Calendar c = Calendar.getInstance(Locale.GERMANY);
		c.setTimeInMillis(ticks);
		return c.get(field);
	}

	public static int GetYear(long ticks) {
		return field(ticks, Calendar.YEAR);
	}

	/** Month 1-12. */
	public static int GetMonth(long ticks) {
		return field(ticks, Calendar.MONTH) + 1;
	}

	public static int GetDayOfMonth(long ticks) {
		return field(ticks, Calendar.DAY_OF_MONTH);
	}

	/** 1 = Sunday ... 7 = Saturday. */
	public static int GetDayOfWeek(long ticks) {
		return field(ticks, Calendar.DAY_OF_WEEK);
	}

	public static int GetHour(long ticks) {
		return field(ticks, Calendar.HOUR_OF_DAY);
	}

	public static int GetMinute(long ticks) {
		return field(ticks, Calendar.MINUTE);
	}
}
