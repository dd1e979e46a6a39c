// Stand-in for the B4J runtime's JavaObject (the B4J runtime libraries can't be had here): calls
// methods and reads fields of any object by name through reflection.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

public class JavaObject extends AbsObjectWrapper<Object> {
	/**
	 * Calls the public method with that name and number of arguments, instance or static; a wrapped
	 * Class gives its static methods.
	 */
	public Object RunMethod(String method, Object[] args) throws Exception {
		Object target = getObject();
		Object[] a = args == null ? new Object[0] : args;
		ArrayList<Method> candidates = new ArrayList<Method>();
		if (target instanceof Class)
			for (Method m : ((Class<?>) target).getMethods())
				if (Modifier.isStatic(m.getModifiers()))
					candidates.add(m);
		for (Method m : target.getClass().getMethods())
			candidates.add(callable(m));
		for (int pass = 0; pass < 2; pass++)
			for (Method m : candidates) {
				if (!m.getName().equals(method) || m.getParameterCount() != a.length || !fits(m.getParameterTypes(), a, pass == 1))
					continue;
				try {
					return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, pass == 0 ? a : convert(m.getParameterTypes(), a));
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		throw new NoSuchMethodException(target.getClass().getName() + "." + method + " with " + a.length + " argument(s)");
	}

	public JavaObject RunMethodJO(String method, Object[] args) throws Exception {
		JavaObject jo = new JavaObject();
		jo.setObject(RunMethod(method, args));
		return jo;
	}

	/** Reads a field of the object (of any visibility), or a static field of a wrapped Class. */
	public Object GetField(String name) throws Exception {
		Object target = getObject();
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}

	/** The same method as declared in a public, exported class (e.g. for an internal subclass of a JavaFX control). */
	private static Method callable(Method m) {
		ArrayList<Class<?>> types = new ArrayList<Class<?>>();
		types.add(m.getDeclaringClass());
		for (int i = 0; i < types.size(); i++) {
			Class<?> c = types.get(i);
			if (Modifier.isPublic(c.getModifiers()) && c.getModule().isExported(c.getPackageName()))
				try {
					return c.getMethod(m.getName(), m.getParameterTypes());
				} catch (NoSuchMethodException e) {
					// not declared here
				}
			if (c.getSuperclass() != null)
				types.add(c.getSuperclass());
			types.addAll(Arrays.asList(c.getInterfaces()));
		}
		return m;
	}

	private static Class<?> boxed(Class<?> t) {
		if (!t.isPrimitive()) return t;
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == double.class) return Double.class;
		if (t == float.class) return Float.class;
		if (t == boolean.class) return Boolean.class;
		if (t == short.class) return Short.class;
		if (t == byte.class) return Byte.class;
		return Character.class;
	}

	private static boolean numeric(Class<?> t) {
		return Number.class.isAssignableFrom(boxed(t));
	}

	/** Exact pass: boxed argument types; loose pass: any number for any numeric parameter. */
	private static boolean fits(Class<?>[] types, Object[] args, boolean loose) {
		for (int i = 0; i < types.length; i++) {
			Object v = args[i];
			if (v == null ? types[i].isPrimitive() : !boxed(types[i]).isInstance(v) && !(loose && v instanceof Number && numeric(types[i])))
				return false;
		}
		return true;
	}

	private static Object[] convert(Class<?>[] types, Object[] args) {
		Object[] r = args.clone();
		for (int i = 0; i < types.length; i++) {
			if (!(r[i] instanceof Number) || boxed(types[i]).isInstance(r[i]) || !numeric(types[i]))
				continue;
			Number n = (Number) r[i];
			Class<?> t = boxed(types[i]);
			r[i] = t == Integer.class ? (Object) n.intValue() : t == Long.class ? (Object) n.longValue() : t == Double.class ? (Object) n.doubleValue()
					: t == Float.class ? (Object) n.floatValue() : t == Short.class ? (Object) n.shortValue() : (Object) n.byteValue();
		}
		return r;
	}
}
