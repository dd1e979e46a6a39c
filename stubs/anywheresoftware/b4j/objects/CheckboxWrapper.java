// Stand-in for the B4J runtime's CheckboxWrapper (the B4J runtime libraries can't be had here): a CheckBox.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends NodeWrapper<CheckBox> {
	public void Initialize(BA ba, String eventName) {
		setObject(new CheckBox());
		addEvents(ba, eventName, getObject());
	}

	public boolean getChecked() {
		return getObject().isSelected();
	}

	public void setChecked(boolean checked) {
		getObject().setSelected(checked);
	}
}
