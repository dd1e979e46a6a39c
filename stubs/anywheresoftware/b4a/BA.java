// Stand-in for the B4J runtime's BA class (the B4J runtime libraries can't be had here): one BA per
// module or class instance; it holds the sub table, dispatches events by lower-case sub name, and
// keeps the resumable subs that wait for an event (Wait For).
package anywheresoftware.b4a;

import anywheresoftware.b4a.objects.B4AException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import javafx.application.Platform;

/**
 * Each BA keys its public methods whose names start with an underscore by lower-case name.
 * raiseEvent2 first hands the event to a matching registered waiter, matched by event name, target
 * BA and sender filter. Only when none matches does it invoke the sub by reflection, converting
 * the arguments to the parameter types. Waiters sit in one static list shared by all BA objects
 * and guarded by that list's lock.
 */
public abstract class BA {
	public HashMap<String, Method> htSubs;
	public static ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	/** The class instance for class modules, null for static modules. */
	public final Object instance;
	public final String className;
	private Exception lastException;

	private static final class Waiter {
		final String event; final BA ba; final ResumableSub rsub; final Object filter;
		Waiter(String event, BA ba, ResumableSub rsub, Object filter) { this.event = event; this.ba = ba; this.rsub = rsub; this.filter = filter; }
	}
	private static final ArrayList<Waiter> waiters = new ArrayList<Waiter>();

	protected BA(String packageName, String className, Object instance) {
		this.className = className;
		this.instance = instance;
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<String, Method>();
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_") && Modifier.isPublic(m.getModifiers()))
				htSubs.put(m.getName().toLowerCase(), m);
	}

	public boolean subExists(String sub) {
		return htSubs != null && htSubs.containsKey("_" + sub.toLowerCase());
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		try {
			return raiseEvent2(sender, false, event, false, params);
		} catch (Throwable e) {
			handleUncaught(e, event);
			return null;
		}
	}

	/** Resumes a sub that waits for this event (and sender), else calls the sub named after the event. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		// The allowDuringPause and throwErrorIfMissingSub arguments are ignored in this stub, so a
		// missing sub gives null even when throwErrorIfMissingSub is true, whereas B4J's BA raises
		// an error for it.
		String name = event.toLowerCase();
		Waiter w = takeWaiter(name, this, sender);
		try {
			if (w != null) {
				w.rsub.resume(w.ba, params == null ? new Object[0] : params);
				return null;
			}
			if (htSubs == null)
				return null;
			Method m = htSubs.get("_" + name);
			if (m == null)
				return null;
			senderHolder.set(sender);
			if (instance instanceof SubDelegator)
				((SubDelegator) instance).callSub(name, sender, params);
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : instance, convertArgs(m, params));
		} catch (InvocationTargetException e) {
			throw sneaky(e.getCause());
		} catch (Exception e) {
			throw sneaky(e);
		}
	}

	/** Raises the event later on the FX thread. */
	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		Platform.runLater(() -> raiseEvent(sender, event, params));
	}

	public static void registerWaiter(String event, BA ba, ResumableSub rsub, Object filter) {
		synchronized (waiters) {
			waiters.add(new Waiter(event.toLowerCase(), ba, rsub, filter));
		}
	}

	private static Waiter takeWaiter(String event, BA target, Object sender) {
		synchronized (waiters) {
			for (int i = 0; i < waiters.size(); i++) {
				Waiter w = waiters.get(i);
				if (!w.event.equals(event) || (target != null && w.ba != target))
					continue;
				Object f = w.filter instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) w.filter).getObject() : w.filter;
				if (f == null || f == sender) {
					waiters.remove(i);
					return w;
				}
			}
		}
		return null;
	}

	/** Delivers the result of a resumable sub to the sub waiting for it ("complete"), on the FX queue. */
	public static void completeLater(final ResumableSub rsub, final Object value) {
		rsub.completed = true;
		Platform.runLater(() -> {
			Waiter w = takeWaiter("complete", null, rsub);
			if (w != null)
				runResume(w.rsub, w.ba, new Object[] {value});
		});
	}

	/** Resumes a sub from the event queue; an error that escapes it goes to Application_Error. */
	public static void runResume(ResumableSub rsub, BA ba, Object[] result) {
		try {
			rsub.resume(ba, result);
		} catch (Throwable e) {
			handleUncaught(e, rsub.getClass().getSimpleName());
		}
	}

	static Object[] convertArgs(Method m, Object[] params) {
		Class<?>[] types = m.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object v = params != null && i < params.length ? params[i] : null;
			Class<?> t = types[i];
			if (t.isPrimitive()) {
				if (t == boolean.class) v = v == null ? false : ObjectToBoolean(v);
				else if (t == int.class) v = v == null ? 0 : (int) ObjectToLongNumber(v);
				else if (t == long.class) v = v == null ? 0L : ObjectToLongNumber(v);
				else if (t == double.class) v = v == null ? 0d : ObjectToNumber(v);
				else if (t == float.class) v = v == null ? 0f : (float) ObjectToNumber(v);
			} else if (t == String.class && v != null && !(v instanceof String))
				v = ObjectToString(v);
			args[i] = v;
		}
		return args;
	}

	/** Application_Error of the main module gets every error that escapes an event. */
	public static void handleUncaught(Throwable e, String where) {
		while ((e instanceof InvocationTargetException || e instanceof RuntimeException && e.getClass() == RuntimeException.class)
				&& e.getCause() != null)
			e = e.getCause();
		e.printStackTrace();
		Object app = anywheresoftware.b4j.objects.FxBA.application;
		if (app == null)
			return;
		try {
			app.getClass().getMethod("_application_error", B4AException.class, String.class).invoke(null, new B4AException(e), where);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
		throw (T) t;
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public Exception getLastException() {
		return lastException;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void printException(Throwable e, boolean fullTrace) {
		e.printStackTrace();
	}

	public static String NumberToString(int value) {
		return Integer.toString(value);
	}

	public static String NumberToString(long value) {
		return Long.toString(value);
	}

	public static String NumberToString(double value) {
		if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15)
			return Long.toString((long) value);
		return new java.math.BigDecimal(value).round(new java.math.MathContext(15)).stripTrailingZeros().toPlainString();
	}

	public static String ObjectToString(Object o) {
		if (o instanceof Double || o instanceof Float)
			return NumberToString(((Number) o).doubleValue());
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Character)
			return (Character) o;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static long ObjectToLongNumber(Object o) {
		if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte)
			return ((Number) o).longValue();
		return (long) ObjectToNumber(o);
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		return "true".equalsIgnoreCase(String.valueOf(o).trim());
	}

	/** Text of a B4X type: its public fields as [name=value, ...]. */
	public static String TypeToString(Object o, boolean classes) {
		StringBuilder sb = new StringBuilder("[");
		for (java.lang.reflect.Field f : o.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			try {
				if (sb.length() > 1) sb.append(", ");
				sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.append(']').toString();
	}

	/** Index of the first case equal to the value, numbers compared by value; -1 if none. */
	public static int switchObjectToInt(Object value, Object... cases) {
		for (int i = 0; i < cases.length; i++) {
			Object c = cases[i];
			if (value instanceof Number && c instanceof Number ? ((Number) value).doubleValue() == ((Number) c).doubleValue()
					: value != null && value.equals(c))
				return i;
		}
		return -1;
	}

	public abstract static class ResumableSub {
		public int state;
		public int catchState;
		public boolean completed;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		Object Get(int index);
		int getSize();
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();
		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	@Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }
}
