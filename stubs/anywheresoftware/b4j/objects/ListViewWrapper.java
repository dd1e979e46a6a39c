// Stand-in for the B4J runtime's ListViewWrapper (the B4J runtime libraries can't be had here): a
// ListView of Strings or Nodes (a Node item is shown as itself).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ListView;

@SuppressWarnings("rawtypes")
public class ListViewWrapper extends NodeWrapper<ListView> {
	public void Initialize(BA ba, String eventName) {
		setObject(new ListView<Object>());
		addEvents(ba, eventName, getObject());
	}

	/** The live item list. */
	public List getItems() {
		List l = new List();
		l.setObject(getObject().getItems());
		return l;
	}

	public int getSelectedIndex() {
		return getObject().getSelectionModel().getSelectedIndex();
	}

	public Object getSelectedItem() {
		return getObject().getSelectionModel().getSelectedItem();
	}
}
