// Stand-in for the B4J runtime's MenuItemWrapper (the B4J runtime libraries can't be had here): a MenuItem.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.control.MenuItem;

public class MenuItemWrapper {
	public static class ConcreteMenuItemWrapper extends AbsObjectWrapper<MenuItem> {
	}
}
