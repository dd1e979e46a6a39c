// Stand-in for the B4J runtime's ImageViewWrapper (the B4J runtime libraries can't be had here): only
// its nested image wrapper is used.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.image.Image;

public class ImageViewWrapper {
	public static class ImageWrapper extends AbsObjectWrapper<Image> {
	}
}
