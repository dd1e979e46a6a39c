// Stand-in for the B4J runtime's PaneWrapper (the B4J runtime libraries can't be had here): the pane
// wrapper, and LoadLayout, which reads Files/<name>.fxml, binds its views to the owner's fields, wires
// their events and creates the custom views.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.text.Font;

public class PaneWrapper {

	public static class ConcretePaneWrapper extends NodeWrapper<Pane> {
		/** A new empty pane (an AnchorPane) raising its events under eventName. */
		public void Initialize(BA ba, String eventName) {
			setObject(new AnchorPane());
			NodeWrapper.addEvents(ba, eventName, getObject());
		}

		public void AddNode(Node node, double left, double top, double width, double height) {
			getObject().getChildren().add(node);
			setBounds(node, left, top, width, height);
		}

		public void RemoveAllNodes() {
			getObject().getChildren().clear();
		}

		public void LoadLayout(BA ba, String layoutName) throws Exception {
			loadLayout(ba, layoutName, getObject());
		}
	}

	/**
	 * Loads Files/<name>.fxml into target. For an AnchorPane target the views of the layout root move
	 * into target, keeping their anchors, so that a view's parent is the pane the layout was loaded
	 * into (utils.RemoveViewLoading relies on it); any other target gets the root, sized like it.
	 */
	static void loadLayout(BA ba, String name, Pane target) throws Exception {
		JFX.materialIconsName(); // so that FXML fonts named "Material Icons" resolve
		URL url = PaneWrapper.class.getResource("/Files/" + name + ".fxml");
		if (url == null)
			throw new IOException("Layout not found: Files/" + name + ".fxml");
		FXMLLoader loader = new FXMLLoader(url);
		Parent root = loader.load();
		IdentityHashMap<Object, String> ids = new IdentityHashMap<Object, String>();
		for (java.util.Map.Entry<String, Object> e : loader.getNamespace().entrySet())
			ids.putIfAbsent(e.getValue(), e.getKey());
		walk(ba, root, ids);
		if (target instanceof AnchorPane && root instanceof Pane) {
			for (Node n : new ArrayList<Node>(((Pane) root).getChildren()))
				target.getChildren().add(n); // moves the node, keeping its anchors
			if (!root.getStyle().isEmpty())
				target.setStyle(target.getStyle().isEmpty() ? root.getStyle() : target.getStyle() + ";" + root.getStyle());
			target.getStyleClass().addAll(root.getStyleClass());
			target.getStylesheets().addAll(root.getStylesheets());
		} else {
			target.getChildren().add(root);
			if (root instanceof Region) {
				((Region) root).prefWidthProperty().bind(target.widthProperty());
				((Region) root).prefHeightProperty().bind(target.heightProperty());
			}
		}
	}

	private static void walk(BA ba, Object o, IdentityHashMap<Object, String> ids) throws Exception {
		String id = ids.get(o);
		if (o instanceof Node) {
			Node n = (Node) o;
			followSize(n);
			if (n instanceof Labeled) {
				Font f = ((Labeled) n).getFont();
				if (f.getFamily().equals("Material Icons") || f.getName().startsWith("Material Icons"))
					((Labeled) n).setFont(JFX.materialIcons(f.getSize()));
			}
			if (id != null && n instanceof Pane && n.getProperties().get("customType") != null) {
				createCustomView(ba, (Pane) n, id);
				return;
			}
		}
		if (id != null && (o instanceof Node || o instanceof MenuItem))
			bind(ba, o, id);
		ArrayList<Object> children = new ArrayList<Object>();
		if (o instanceof Pane)
			children.addAll(((Pane) o).getChildren());
		else if (o instanceof Group)
			children.addAll(((Group) o).getChildren());
		else if (o instanceof ScrollPane)
			children.add(((ScrollPane) o).getContent());
		else if (o instanceof SplitPane)
			children.addAll(((SplitPane) o).getItems());
		else if (o instanceof TitledPane)
			children.add(((TitledPane) o).getContent());
		else if (o instanceof ToolBar)
			children.addAll(((ToolBar) o).getItems());
		else if (o instanceof TabPane)
			for (Tab t : ((TabPane) o).getTabs())
				children.add(t.getContent());
		else if (o instanceof MenuBar)
			children.addAll(((MenuBar) o).getMenus());
		else if (o instanceof Menu)
			children.addAll(((Menu) o).getItems());
		for (Object c : children)
			if (c != null)
				walk(ba, c, ids);
	}

	/** Keeps the preferred size of a Region anchored on both sides equal to its real size. */
	private static void followSize(Node n) {
		if (!(n instanceof Region) || !(n.getParent() instanceof AnchorPane))
			return;
		final Region r = (Region) n;
		if (AnchorPane.getLeftAnchor(r) != null && AnchorPane.getRightAnchor(r) != null)
			r.widthProperty().addListener((o, old, w) -> {
				if (w.doubleValue() > 0 && r.getPrefWidth() != w.doubleValue())
					r.setPrefWidth(w.doubleValue());
			});
		if (AnchorPane.getTopAnchor(r) != null && AnchorPane.getBottomAnchor(r) != null)
			r.heightProperty().addListener((o, old, h) -> {
				if (h.doubleValue() > 0 && r.getPrefHeight() != h.doubleValue())
					r.setPrefHeight(h.doubleValue());
			});
	}

	private static String eventName(Object view, String id) {
		java.util.Map<Object, Object> p = view instanceof Node ? ((Node) view).getProperties() : ((MenuItem) view).getProperties();
		Object e = p.get("eventName");
		return e != null ? e.toString() : id;
	}

	/** The public field "_" + lower-case name of the module or class instance that owns ba, or null. */
	private static Field ownerField(BA ba, String name) throws ClassNotFoundException {
		Class<?> c = ba.instance != null ? ba.instance.getClass() : Class.forName(ba.className);
		try {
			Field f = c.getField("_" + name.toLowerCase());
			return Modifier.isStatic(f.getModifiers()) == (ba.instance == null) ? f : null;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static void bind(BA ba, Object view, String id) throws Exception {
		Field f = ownerField(ba, id);
		if (f != null && AbsObjectWrapper.class.isAssignableFrom(f.getType())) {
			Class<?> raw = wrappedType(f.getType());
			if (raw == null || raw.isInstance(view)) {
				@SuppressWarnings("unchecked")
				AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) f.getType().getDeclaredConstructor().newInstance();
				w.setObject(view);
				f.set(ba.instance, w);
			} else
				System.err.println("LoadLayout: " + id + " is a " + view.getClass().getSimpleName() + ", but field " + f.getName() + " wants " + raw.getSimpleName());
		}
		NodeWrapper.addEvents(ba, eventName(view, id), view);
	}

	/** The object type a wrapper class holds (its AbsObjectWrapper type argument), or null. */
	private static Class<?> wrappedType(Class<?> c) {
		for (; c != null && c != AbsObjectWrapper.class; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (a instanceof ParameterizedType)
					a = ((ParameterizedType) a).getRawType();
				if (a instanceof Class)
					return (Class<?>) a;
			}
		}
		return null;
	}

	/** A designer custom view: the class named by the pane's customType property, built on the pane. */
	private static void createCustomView(BA ba, final Pane base, String id) throws Exception {
		String type = base.getProperties().get("customType").toString();
		String owner = ba.className;
		Class<?> c = Class.forName(type.contains(".") ? type : owner.substring(0, owner.lastIndexOf('.') + 1) + type);
		Object view = c.getDeclaredConstructor().newInstance();
		Object callback = ba.instance != null ? ba.instance : Class.forName(ba.className);
		PaneWrapper.ConcretePaneWrapper baseWrapper = new PaneWrapper.ConcretePaneWrapper();
		baseWrapper.setObject(base);
		LabelWrapper label = new LabelWrapper();
		label.setObject(new Label());
		Map props = new Map();
		props.Initialize();
		for (java.util.Map.Entry<Object, Object> e : base.getProperties().entrySet())
			if (e.getKey() instanceof String && e.getValue() instanceof String)
				props.Put(e.getKey(), e.getValue());
		try {
			c.getMethod("_initialize", BA.class, Object.class, String.class).invoke(view, ba, callback, eventName(base, id));
			c.getMethod("_designercreateview", PaneWrapper.ConcretePaneWrapper.class, LabelWrapper.class, Map.class)
					.invoke(view, baseWrapper, label, props);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
		Field f = ownerField(ba, id);
		if (f != null && f.getType().isInstance(view))
			f.set(ba.instance, view);
		// Base_Resize right away with the designer size (the views draw and finish their set-up there),
		// then once per size change, after the layout pass that changed the size.
		final BA viewBA = ((B4AClass.ImplB4AClass) view).ba;
		viewBA.raiseEvent(base, "base_resize", base.getWidth() > 0 ? base.getWidth() : base.getPrefWidth(),
				base.getHeight() > 0 ? base.getHeight() : base.getPrefHeight());
		final boolean[] pending = {false};
		ChangeListener<Number> resize = (o, old, v) -> {
			if (pending[0])
				return;
			pending[0] = true;
			Platform.runLater(() -> {
				pending[0] = false;
				viewBA.raiseEvent(base, "base_resize", base.getWidth(), base.getHeight());
			});
		};
		base.widthProperty().addListener(resize);
		base.heightProperty().addListener(resize);
	}
}
