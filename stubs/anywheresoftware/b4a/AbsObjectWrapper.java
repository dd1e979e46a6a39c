// Stand-in for the B4J runtime's AbsObjectWrapper: the base of every wrapper around a raw object.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
	private T object;

	@SuppressWarnings("unchecked")
	public static <W> W ConvertToWrapper(W wrapper, Object raw) {
		((AbsObjectWrapper<Object>) wrapper).setObject(raw);
		return wrapper;
	}

	/**
	 * Unlike B4J, never throws when null.
	 */
	public T getObject() {
		return object;
	}

	public T getObjectOrNull() {
		return object;
	}

	public void setObject(T o) {
		object = o;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}
}
