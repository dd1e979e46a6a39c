// Stand-in for the B4J runtime's TabPaneWrapper (the B4J runtime libraries can't be had here): a
// TabPane whose tabs are layouts.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;

public class TabPaneWrapper extends NodeWrapper<TabPane> {
	/** Adds a tab titled tabTitle holding the layout. */
	public void LoadLayout(BA ba, String layoutName, String tabTitle) throws Exception {
		AnchorPane content = new AnchorPane();
		PaneWrapper.loadLayout(ba, layoutName, content);
		Tab tab = new Tab(tabTitle, content);
		tab.setClosable(false);
		getObject().getTabs().add(tab);
	}

	/** The live tab list. */
	public List getTabs() {
		List l = new List();
		l.setObject(getObject().getTabs());
		return l;
	}

	public int getSelectedIndex() {
		return getObject().getSelectionModel().getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		getObject().getSelectionModel().select(index);
	}
}
