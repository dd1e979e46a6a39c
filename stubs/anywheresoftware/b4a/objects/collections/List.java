// Stand-in for the B4J runtime's List: a wrapper of java.util.List.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Each method forwards to the wrapped java.util.List, and SortType looks up the field on the first
 * element's class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class List extends AbsObjectWrapper<java.util.List> implements BA.IterableList {
	public void Initialize() {
		setObject(new ArrayList());
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public void Clear() {
		getObject().clear();
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public void Set(int index, Object item) {
		getObject().set(index, item);
	}

	public int IndexOf(Object item) {
		return getObject().indexOf(item);
	}

	public void RemoveAt(int index) {
		getObject().remove(index);
	}

	public int getSize() {
		return getObject().size();
	}

	/** Sorts objects of a B4X type by one of their public fields. */
	public void SortType(String fieldName, boolean ascending) throws Exception {
		if (getObject().isEmpty())
			return;
		final Field f = getObject().get(0).getClass().getField(fieldName);
		Comparator c = (a, b) -> {
			try {
				return ((Comparable) f.get(a)).compareTo(f.get(b));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		};
		getObject().sort(ascending ? c : c.reversed());
	}
}
