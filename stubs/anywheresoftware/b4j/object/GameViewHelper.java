// Stand-in for the B4J runtime's GameViewHelper (the B4J runtime libraries can't be had here): only its
// key listener, which raises <EventName>_KeyPressed(KeyCode name) for every key pressed in a form.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.Form;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;

public class GameViewHelper {
	private Scene scene;
	private EventHandler<KeyEvent> handler;

	/** The sub returns True when it consumed the key. Listening again replaces the earlier listener. */
	public void AddKeyListener(final BA ba, String eventName, final Form form) {
		if (scene != null)
			scene.removeEventFilter(KeyEvent.KEY_PRESSED, handler);
		final String sub = eventName.toLowerCase() + "_keypressed";
		scene = form.stage.getScene();
		handler = e -> {
			if (Boolean.TRUE.equals(ba.raiseEvent(form, sub, e.getCode().toString())))
				e.consume();
		};
		scene.addEventFilter(KeyEvent.KEY_PRESSED, handler);
	}
}
