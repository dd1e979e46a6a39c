// Stand-in for the B4J runtime's Common class: the B4X keywords the program calls (calling subs by
// name, Wait For / Sleep, conversions, logging). Every member is static, as the program calls them
// through a null reference too.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;

/**
 * Wait For, Sleep and returning from a resumable sub all go through BA's static waiter list and
 * the FX event queue; a delay first waits on one daemon scheduler thread and then posts to the FX
 * thread. The CallSubNew methods find the target's BA, either a module class's static ba field or
 * a class instance's ba, and raise the sub there; any other target gives null.
 */
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final DateTime DateTime = new DateTime();
	public static final File File = new File();
	public static final BitHelper Bit = new BitHelper();
	public static final RegexHelper Regex = new RegexHelper();
	private static final Random random = new Random();
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "b4j-timers");
		t.setDaemon(true);
		return t;
	});

	/** Wraps a resumable sub that returns a value (the "complete" event's sender). */
	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}

	public static class BitHelper {
		public byte[] InputStreamToBytes(java.io.InputStream in) throws java.io.IOException {
			try (in) {
				return in.readAllBytes();
			}
		}
	}

	public static class RegexHelper {
		public String[] Split(String pattern, String text) {
			return text.split(pattern);
		}
	}

	/** Runs a task later on the FX thread. */
	public static void runLater(long ms, Runnable r) {
		if (ms <= 0)
			Platform.runLater(r);
		else
			scheduler.schedule(() -> Platform.runLater(r), ms, TimeUnit.MILLISECONDS);
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object senderFilter) {
		BA.registerWaiter(event, ba, rsub, senderFilter);
	}

	public static void Sleep(final BA ba, final BA.ResumableSub rsub, int ms) {
		runLater(ms, () -> BA.runResume(rsub, ba, new Object[0]));
	}

	public static void ReturnFromResumableSub(BA.ResumableSub rsub, Object value) {
		BA.completeLater(rsub, value);
	}

	private static BA targetBA(Object target) throws Exception {
		if (target instanceof Class)
			return (BA) ((Class<?>) target).getField("ba").get(null);
		if (target instanceof B4AClass.ImplB4AClass)
			return ((B4AClass.ImplB4AClass) target).ba;
		return null;
	}

	private static Object callSub(BA ba, Object target, String sub, Object... args) throws Exception {
		BA t = targetBA(target);
		if (t == null)
			return null;
		return t.raiseEvent2(ba == null ? null : ba.instance, false, sub, false, args);
	}

	public static Object CallSubNew(BA ba, Object target, String sub) throws Exception {
		return callSub(ba, target, sub);
	}

	public static Object CallSubNew2(BA ba, Object target, String sub, Object arg) throws Exception {
		return callSub(ba, target, sub, arg);
	}

	public static Object CallSubNew3(BA ba, Object target, String sub, Object arg1, Object arg2) throws Exception {
		return callSub(ba, target, sub, arg1, arg2);
	}

	public static boolean SubExists(BA ba, Object target, String sub) throws Exception {
		BA t = targetBA(target);
		return t != null && t.subExists(sub);
	}

	public static Object Sender(BA ba) {
		return BA.senderHolder.get();
	}

	public static B4AException LastException(BA ba) {
		return new B4AException(ba.getLastException());
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.setObject(Arrays.asList(array));
		return l;
	}

	public static Map createMap(Object[] keyValuePairs) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < keyValuePairs.length; i += 2)
			m.Put(keyValuePairs[i], keyValuePairs[i + 1]);
		return m;
	}

	public static String SmartStringFormatter(String format, Object value) {
		// The format argument is ignored in this stub, so number formats and other smart-string
		// specifiers have no effect here, unlike B4J, which applies them.
		return BA.ObjectToString(value);
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) throws java.io.UnsupportedEncodingException {
		return new String(data, start, length, charset);
	}

	public static char Chr(int codePoint) {
		return (char) codePoint;
	}

	/** JavaFX works in device independent pixels already, so a dip is a pixel here. */
	public static int DipToCurrent(int length) {
		return length;
	}

	public static void setDensity(double dpi) {
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static double Max(double a, double b) {
		return Math.max(a, b);
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	/** A random number from min (inclusive) to max (exclusive). */
	public static int Rnd(int min, int max) {
		return min + (int) (random.nextDouble() * ((double) max - min));
	}

	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text.trim());
			return !text.trim().isEmpty();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String GetSystemProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	public static void Log(String message) {
		System.out.println(message);
	}

	public static void LogDebug(String message) {
		System.out.println(message);
	}

	public static void ExitApplication() {
		Platform.exit();
		System.exit(0);
	}
}
