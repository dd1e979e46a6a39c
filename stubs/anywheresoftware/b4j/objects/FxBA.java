// Stand-in for the B4J runtime's FxBA: the BA of a JavaFX program's modules and classes.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

public class FxBA extends BA {
	public static javafx.application.Application application;

	public FxBA(String packageName, String className, Object instance) {
		super(packageName, className, instance);
	}
}
