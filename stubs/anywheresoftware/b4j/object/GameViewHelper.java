// Stand-in for the B4J runtime's GameViewHelper (the B4J runtime libraries can't be had here): only its
// key listener, which raises <EventName>_KeyPressed(KeyCode name) for every key pressed in a form.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.Form;
import javafx.scene.input.KeyEvent;

public class GameViewHelper {
	/** The sub returns True when it consumed the key. Each call adds a listener. */
	public void AddKeyListener(final BA ba, String eventName, final Form form) {
		final String sub = eventName.toLowerCase() + "_keypressed";
		form.stage.getScene().addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			if (Boolean.TRUE.equals(ba.raiseEvent(form, sub, e.getCode().toString())))
				e.consume();
		});
	}
}
