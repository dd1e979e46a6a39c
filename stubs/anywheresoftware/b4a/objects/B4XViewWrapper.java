// Stand-in for the B4J runtime's B4XViewWrapper (the B4J runtime libraries can't be had here): a
// wrapper of any JavaFX node.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
	public double getLeft() {
		return ((Node) getObject()).getLayoutX();
	}

	public double getTop() {
		return ((Node) getObject()).getLayoutY();
	}

	/** The parent node; a root node gives an uninitialized wrapper. */
	public B4XViewWrapper getParent() {
		B4XViewWrapper w = new B4XViewWrapper();
		w.setObject(((Node) getObject()).getParent());
		return w;
	}

	/** Scrolls a ScrollPane so that the given pixel offset of its content is at the top. */
	public void setScrollViewOffsetY(int offset) {
		ScrollPane sp = (ScrollPane) getObject();
		double range = sp.getContent().getLayoutBounds().getHeight() - sp.getViewportBounds().getHeight();
		sp.setVvalue(range <= 0 ? 0 : sp.getVmin() + Math.min(1, offset / range) * (sp.getVmax() - sp.getVmin()));
	}
}
