// Stand-in for the B4J runtime's Form (the B4J runtime libraries can't be had here): a window (Stage)
// whose scene root is an AnchorPane; raises <EventName>_CloseRequest when the user closes it.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Form {
	/** Read by name through JavaObject.GetField("stage"). */
	public Stage stage;
	private AnchorPane root;

	public void initWithStage(BA ba, Stage stage, double width, double height) {
		init(ba, "", stage, width, height);
	}

	public void Initialize(BA ba, String eventName, double width, double height) {
		init(ba, eventName, new Stage(), width, height);
	}

	private void init(final BA ba, String eventName, Stage stage, double width, double height) {
		this.stage = stage;
		root = new AnchorPane();
		stage.setScene(width < 0 || height < 0 ? new Scene(root) : new Scene(root, width, height));
		final String e = eventName.toLowerCase() + "_closerequest";
		if (!eventName.isEmpty() && ba.subExists(e))
			stage.setOnCloseRequest(ev -> ba.raiseEvent(this, e, AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteEventWrapper(), ev)));
	}

	public boolean IsInitialized() {
		return stage != null;
	}

	public PaneWrapper.ConcretePaneWrapper getRootPane() {
		return AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), root);
	}

	/** The live list of the scene's stylesheet URLs. */
	public List getStylesheets() {
		List l = new List();
		l.setObject(stage.getScene().getStylesheets());
		return l;
	}

	public void Show() {
		stage.show();
	}

	public void ShowAndWait() {
		stage.showAndWait();
	}

	public void Close() {
		stage.close();
	}

	public boolean getShowing() {
		return stage.isShowing();
	}

	public void setTitle(String title) {
		stage.setTitle(title);
	}

	public void setIcon(Image icon) {
		stage.getIcons().setAll(icon);
	}

	public void setAlwaysOnTop(boolean onTop) {
		stage.setAlwaysOnTop(onTop);
	}

	public void setResizable(boolean resizable) {
		stage.setResizable(resizable);
	}

	/** A javafx.stage.StageStyle name such as "UNDECORATED"; before the first Show. */
	public void SetFormStyle(String style) {
		stage.initStyle(StageStyle.valueOf(style));
	}

	public void SetWindowSizeLimits(double minWidth, double minHeight, double maxWidth, double maxHeight) {
		stage.setMinWidth(minWidth);
		stage.setMinHeight(minHeight);
		stage.setMaxWidth(maxWidth);
		stage.setMaxHeight(maxHeight);
	}

	public void setWindowLeft(double left) {
		stage.setX(left);
	}

	public void setWindowTop(double top) {
		stage.setY(top);
	}

	public void setWindowHeight(double height) {
		stage.setHeight(height);
	}
}
