// Stand-in for the B4J runtime's DirectoryChooserWrapper (the B4J runtime libraries can't be had here):
// the folder dialog.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.stage.DirectoryChooser;

public class DirectoryChooserWrapper extends AbsObjectWrapper<DirectoryChooser> {
	public void Initialize() {
		setObject(new DirectoryChooser());
	}

	public void setTitle(String title) {
		getObject().setTitle(title);
	}

	/** The chosen folder, or "" when cancelled. */
	public String Show(Form owner) {
		return FileChooserWrapper.path(getObject().showDialog(owner == null ? null : owner.stage));
	}
}
