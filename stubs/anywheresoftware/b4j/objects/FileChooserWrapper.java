// Stand-in for the B4J runtime's FileChooserWrapper (the B4J runtime libraries can't be had here): the
// open/save file dialog.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.File;
import java.util.ArrayList;
import javafx.stage.FileChooser;

public class FileChooserWrapper extends AbsObjectWrapper<FileChooser> {
	public void Initialize() {
		setObject(new FileChooser());
	}

	public void SetExtensionFilter(String description, List extensions) {
		ArrayList<String> l = new ArrayList<String>();
		for (int i = 0; i < extensions.getSize(); i++)
			l.add(BA.ObjectToString(extensions.Get(i)));
		getObject().getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description, l));
	}

	/** The chosen path, or "" when cancelled. */
	public String ShowOpen(Form owner) {
		return path(getObject().showOpenDialog(owner == null ? null : owner.stage));
	}

	public String ShowSave(Form owner) {
		return path(getObject().showSaveDialog(owner == null ? null : owner.stage));
	}

	static String path(File f) {
		return f == null ? "" : f.getAbsolutePath();
	}
}
