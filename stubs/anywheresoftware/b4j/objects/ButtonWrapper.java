// Stand-in for the B4J runtime's ButtonWrapper (the B4J runtime libraries can't be had here): a Button.
package anywheresoftware.b4j.objects;

import javafx.scene.control.Button;

public class ButtonWrapper extends NodeWrapper<Button> {
	public String getText() {
		return getObject().getText();
	}

	public void setText(String text) {
		getObject().setText(text);
	}
}
