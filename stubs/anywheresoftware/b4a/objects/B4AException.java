// Stand-in for the B4J runtime's B4AException: the exception handed to Application_Error.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Throwable> {
	public B4AException() {
	}

	public B4AException(Throwable e) {
		setObject(e);
	}

	@Override
	public String toString() {
		Throwable e = getObject();
		return e == null ? "null" : "(" + e.getClass().getSimpleName() + ") " + e;
	}
}
