// Stand-in for the B4J runtime's NodeWrapper (the B4J runtime libraries can't be had here): the base of
// the view wrappers, the generic node wrapper, the event data wrappers, and the wiring of view events.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.time.LocalDate;
import java.time.ZoneId;
import javafx.event.Event;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

/**
 * Holds only part of B4J's Node API, with no Visible getter and no Style or ContextMenu members;
 * each property is read from or written to the wrapped JavaFX node, and tags are stored as its
 * user data. addEvents wires just the events in its code, and only for subs that exist.
 */
public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {

	/** Tags live on the node, so any wrapper of the same node sees them. */
	public Object getTag() {
		return getObject().getUserData();
	}

	public void setTag(Object tag) {
		getObject().setUserData(tag);
	}

	public double getLeft() {
		return getObject().getLayoutX();
	}

	public double getTop() {
		return getObject().getLayoutY();
	}

	public double getWidth() {
		Node n = getObject();
		return n instanceof Region ? ((Region) n).getWidth() : n.getLayoutBounds().getWidth();
	}

	public double getHeight() {
		Node n = getObject();
		return n instanceof Region ? ((Region) n).getHeight() : n.getLayoutBounds().getHeight();
	}

	/** The set preferred width, or the computed one when none is set. */
	public double getPrefWidth() {
		Node n = getObject();
		if (n instanceof Region && ((Region) n).getPrefWidth() >= 0)
			return ((Region) n).getPrefWidth();
		return n.prefWidth(-1);
	}

	public double getPrefHeight() {
		Node n = getObject();
		if (n instanceof Region && ((Region) n).getPrefHeight() >= 0)
			return ((Region) n).getPrefHeight();
		return n.prefHeight(-1);
	}

	public void setPrefWidth(double width) {
		((Region) getObject()).setPrefWidth(width);
	}

	public void setPrefHeight(double height) {
		((Region) getObject()).setPrefHeight(height);
	}

	public void setVisible(boolean visible) {
		getObject().setVisible(visible);
	}

	public boolean getEnabled() {
		return !getObject().isDisable();
	}

	public void setEnabled(boolean enabled) {
		getObject().setDisable(!enabled);
	}

	public void setAlpha(double alpha) {
		getObject().setOpacity(alpha);
	}

	public void setMouseCursor(Cursor cursor) {
		getObject().setCursor(cursor);
	}

	public void RequestFocus() {
		getObject().requestFocus();
	}

	public List getStyleClasses() {
		List l = new List();
		l.setObject(getObject().getStyleClass());
		return l;
	}

	/** The parent node; a root node gives an uninitialized wrapper. */
	public ConcreteNodeWrapper getParent() {
		ConcreteNodeWrapper w = new ConcreteNodeWrapper();
		w.setObject(getObject().getParent());
		return w;
	}

	public void RemoveNodeFromParent() {
		removeFromParent(getObject());
	}

	/** Moves and sizes the node at once (the duration is ignored). */
	public void SetLayoutAnimated(int duration, double left, double top, double width, double height) {
		// B4J's SetLayoutAnimated moves the node smoothly over duration milliseconds; here the new
		// bounds apply in one step.
		setBounds(getObject(), left, top, width, height);
	}

	static void removeFromParent(Node n) {
		Parent p = n.getParent();
		if (p instanceof Pane)
			((Pane) p).getChildren().remove(n);
		else if (p instanceof Group)
			((Group) p).getChildren().remove(n);
	}

	/** Position and size of a node; the size is applied right away, so Width/Height read it back. */
	static void setBounds(Node n, double left, double top, double width, double height) {
		n.setLayoutX(left);
		n.setLayoutY(top);
		if (n instanceof Region) {
			Region r = (Region) n;
			r.setPrefSize(width, height);
			r.resize(width, height);
		}
	}

	/** Any node. */
	public static class ConcreteNodeWrapper extends NodeWrapper<Node> {
	}

	/** The data of MouseClicked / MousePressed. */
	public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
		public int getClickCount() {
			return getObject().getClickCount();
		}

		public boolean getPrimaryButtonPressed() {
			return getObject().isPrimaryButtonDown() || getObject().getButton() == MouseButton.PRIMARY;
		}

		public boolean getSecondaryButtonPressed() {
			return getObject().isSecondaryButtonDown() || getObject().getButton() == MouseButton.SECONDARY;
		}

		public double getX() {
			return getObject().getX();
		}

		public double getY() {
			return getObject().getY();
		}
	}

	/** A raw JavaFX event. */
	public static class ConcreteEventWrapper extends AbsObjectWrapper<Event> {
	}

	static long ticks(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Connects the events of a view to the subs "_<eventname>_<event>" of the module or class that
	 * owns ba, with the raw view as Sender. Only events whose sub exists are connected.
	 */
	@SuppressWarnings("unchecked")
	static void addEvents(final BA ba, String eventName, final Object view) {
		if (ba == null || eventName == null || eventName.isEmpty())
			return;
		final String e = eventName.toLowerCase() + "_";
		if (view instanceof MenuItem) {
			if (ba.subExists(e + "action"))
				((MenuItem) view).setOnAction(ev -> ba.raiseEvent(view, e + "action"));
			return;
		}
		if (view instanceof CheckBox) {
			if (ba.subExists(e + "checkedchange"))
				((CheckBox) view).selectedProperty().addListener((o, old, val) -> ba.raiseEvent(view, e + "checkedchange", val));
		} else if (view instanceof ButtonBase) {
			final String sub = ba.subExists(e + "click") ? e + "click" : e + "action";
			if (ba.subExists(sub))
				((ButtonBase) view).addEventHandler(javafx.event.ActionEvent.ACTION, ev -> ba.raiseEvent(view, sub));
		} else if (view instanceof TextInputControl) {
			if (ba.subExists(e + "textchanged"))
				((TextInputControl) view).textProperty().addListener((o, old, val) -> ba.raiseEvent(view, e + "textchanged", old, val));
		} else if (view instanceof ComboBox) {
			final ComboBox<Object> cb = (ComboBox<Object>) view;
			if (ba.subExists(e + "valuechanged"))
				cb.valueProperty().addListener((o, old, val) -> ba.raiseEvent(view, e + "valuechanged", val));
			if (ba.subExists(e + "selectedindexchanged"))
				cb.getSelectionModel().selectedIndexProperty().addListener((o, old, val) -> {
					int i = val.intValue();
					ba.raiseEvent(view, e + "selectedindexchanged", i, i >= 0 && i < cb.getItems().size() ? cb.getItems().get(i) : null);
				});
		} else if (view instanceof DatePicker) {
			if (ba.subExists(e + "valuechanged"))
				((DatePicker) view).valueProperty().addListener((o, old, val) -> {
					if (val != null)
						ba.raiseEvent(view, e + "valuechanged", ticks(val));
				});
		} else if (view instanceof TableView) {
			final TableView<Object[]> tv = (TableView<Object[]>) view;
			if (ba.subExists(e + "selectedrowchanged"))
				tv.getSelectionModel().selectedIndexProperty().addListener((o, old, val) ->
						ba.raiseEvent(view, e + "selectedrowchanged", val.intValue(), tv.getSelectionModel().getSelectedItem()));
		} else if (view instanceof ListView) {
			final ListView<Object> lv = (ListView<Object>) view;
			if (ba.subExists(e + "selectedindexchanged"))
				lv.getSelectionModel().selectedIndexProperty().addListener((o, old, val) ->
						ba.raiseEvent(view, e + "selectedindexchanged", val.intValue(), lv.getSelectionModel().getSelectedItem()));
		}
		if (view instanceof ComboBoxBase)
			return;
		Node n = (Node) view;
		if (ba.subExists(e + "mouseclicked"))
			n.addEventHandler(MouseEvent.MOUSE_CLICKED, ev -> ba.raiseEvent(view, e + "mouseclicked", ConvertToWrapper(new MouseEventWrapper(), ev)));
		if (ba.subExists(e + "mousepressed"))
			n.addEventHandler(MouseEvent.MOUSE_PRESSED, ev -> ba.raiseEvent(view, e + "mousepressed", ConvertToWrapper(new MouseEventWrapper(), ev)));
	}
}
