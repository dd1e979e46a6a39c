// Stand-in for the B4J runtime's ScrollPaneWrapper (the B4J runtime libraries can't be had here): a
// ScrollPane around an inner pane.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

public class ScrollPaneWrapper extends NodeWrapper<ScrollPane> {
	/** A new ScrollPane whose inner node is an empty AnchorPane. */
	public void Initialize(BA ba, String eventName) {
		setObject(new ScrollPane(new AnchorPane()));
		addEvents(ba, eventName, getObject());
	}

	public PaneWrapper.ConcretePaneWrapper getInnerNode() {
		PaneWrapper.ConcretePaneWrapper w = new PaneWrapper.ConcretePaneWrapper();
		w.setObject((Pane) getObject().getContent());
		return w;
	}

	public void setInnerNode(Node node) {
		getObject().setContent(node);
	}

	public void setFitToWidth(boolean fit) {
		getObject().setFitToWidth(fit);
	}
}
