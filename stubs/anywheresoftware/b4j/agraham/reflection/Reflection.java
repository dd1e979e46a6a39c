// Stand-in for the B4J Reflection library (the B4J runtime libraries can't be had here): only
// AddEventHandler, which raises <prefix>_Event(event) for a JavaFX event type on the Target.
package anywheresoftware.b4j.agraham.reflection;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.NodeWrapper;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Window;

public class Reflection {
	public Object Target;

	/** eventType names a static EventType field, e.g. "javafx.scene.input.KeyEvent.KEY_PRESSED". */
	@SuppressWarnings("unchecked")
	public void AddEventHandler(final BA ba, String eventPrefix, String eventType) throws Exception {
		int dot = eventType.lastIndexOf('.');
		EventType<Event> type = (EventType<Event>) Class.forName(eventType.substring(0, dot)).getField(eventType.substring(dot + 1)).get(null);
		final Object target = Target;
		final String sub = eventPrefix.toLowerCase() + "_event";
		EventHandler<Event> h = e -> ba.raiseEvent(target, sub, AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteEventWrapper(), e));
		if (target instanceof Node)
			((Node) target).addEventHandler(type, h);
		else if (target instanceof Scene)
			((Scene) target).addEventHandler(type, h);
		else
			((Window) target).addEventHandler(type, h);
	}
}
