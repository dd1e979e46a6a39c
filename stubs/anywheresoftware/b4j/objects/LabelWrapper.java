// Stand-in for the B4J runtime's LabelWrapper (the B4J runtime libraries can't be had here): a Label.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class LabelWrapper extends NodeWrapper<Label> {
	public void Initialize(BA ba, String eventName) {
		setObject(new Label());
		addEvents(ba, eventName, getObject());
	}

	public String getText() {
		return getObject().getText();
	}

	public void setText(String text) {
		getObject().setText(text);
	}

	public JFX.FontWrapper getFont() {
		return AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(), getObject().getFont());
	}

	public void setFont(JFX.FontWrapper font) {
		getObject().setFont(font.getObject());
	}

	/** Keeps the font face, changes the size. */
	public void setTextSize(double size) {
		getObject().setFont(new Font(getObject().getFont().getName(), size));
	}

	public void setTextColor(Paint color) {
		getObject().setTextFill(color);
	}

	/** A javafx.geometry.Pos name such as "CENTER_LEFT". */
	public void setAlignment(String alignment) {
		getObject().setAlignment(Pos.valueOf(alignment));
	}

	public void setWrapText(boolean wrap) {
		getObject().setWrapText(wrap);
	}
}
