// Stand-in for the B4J runtime's JFX object (the B4J runtime libraries can't be had here): colours,
// cursors, fonts, images, message boxes and the screen.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;
import java.io.InputStream;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.Screen;

/**
 * Defines only five named colours, two cursors and the single MSGBOX_CONFIRMATION icon name, while
 * B4J's jFX library offers many more colours and cursors and further icon names such as error,
 * warning and information; fonts, images, message boxes and the primary screen's visual bounds
 * come straight from JavaFX.
 */
public class JFX {
	public static final String MSGBOX_CONFIRMATION = "CONFIRMATION";
	public final ColorsHelper Colors = new ColorsHelper();
	public final CursorsHelper Cursors = new CursorsHelper();
	public final DialogResponse DialogResponse = new DialogResponse();
	private static boolean iconsLoaded;
	private static String iconsName;

	public static class FontWrapper extends AbsObjectWrapper<Font> {
		public String getFamilyName() {
			return getObject().getFamily();
		}
	}

	public static class PaintWrapper extends AbsObjectWrapper<Paint> {
	}

	public static class ColorsHelper {
		public final Paint Black = Color.BLACK, Gray = Color.GRAY, Green = Color.GREEN, Red = Color.RED, White = Color.WHITE;

		public Paint From32Bit(int argb) {
			return Color.rgb((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, ((argb >>> 24) & 0xff) / 255.0);
		}

		public Paint RGB(int r, int g, int b) {
			return Color.rgb(r, g, b);
		}

		public int To32Bit(Paint paint) {
			Color c = (Color) paint;
			return (int) Math.round(c.getOpacity() * 255) << 24 | (int) Math.round(c.getRed() * 255) << 16
					| (int) Math.round(c.getGreen() * 255) << 8 | (int) Math.round(c.getBlue() * 255);
		}
	}

	public static class CursorsHelper {
		public final Cursor HAND = Cursor.HAND, TEXT = Cursor.TEXT;
	}

	/** The visual bounds of a screen. */
	public static class ScreenHelper {
		private final Rectangle2D bounds;

		ScreenHelper(Screen screen) {
			bounds = screen.getVisualBounds();
		}

		public double getMaxX() {
			return bounds.getMaxX();
		}

		public double getMaxY() {
			return bounds.getMaxY();
		}
	}

	public ScreenHelper getPrimaryScreen() {
		return new ScreenHelper(Screen.getPrimary());
	}

	private static FontWrapper font(Font f) {
		return AbsObjectWrapper.ConvertToWrapper(new FontWrapper(), f);
	}

	public FontWrapper DefaultFont(double size) {
		return font(Font.font(Font.getDefault().getFamily(), size));
	}

	public FontWrapper CreateFont(String family, double size, boolean bold, boolean italic) {
		return font(Font.font(family, bold ? FontWeight.BOLD : FontWeight.NORMAL, italic ? FontPosture.ITALIC : FontPosture.REGULAR, size));
	}

	/**
	 * Unlike jFX, which ships the icon font inside the library, this reads the font file from the
	 * classpath and falls back to the default font of that size when the file is missing.
	 */
	public FontWrapper CreateMaterialIcons(double size) {
		return font(materialIcons(size));
	}

	/** Loads Files/MaterialIcons-Regular.ttf from the classpath once; its font name, or null. */
	static synchronized String materialIconsName() {
		if (!iconsLoaded) {
			iconsLoaded = true;
			try (InputStream in = JFX.class.getResourceAsStream("/Files/MaterialIcons-Regular.ttf")) {
				Font f = in == null ? null : Font.loadFont(in, 12);
				if (f != null)
					iconsName = f.getName();
				else
					System.err.println("Files/MaterialIcons-Regular.ttf could not be loaded");
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		return iconsName;
	}

	static Font materialIcons(double size) {
		String name = materialIconsName();
		return name == null ? Font.font(size) : new Font(name, size);
	}

	public ImageViewWrapper.ImageWrapper LoadImage(String dir, String fileName) throws java.io.IOException {
		return AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(), new Image(File.GetUri(dir, fileName)));
	}

	private static Alert alert(Alert.AlertType type, Form owner, String message, String title) {
		Alert a = new Alert(type);
		if (owner != null && owner.stage != null)
			a.initOwner(owner.stage);
		a.setTitle(title);
		a.setHeaderText(null);
		a.setContentText(message);
		return a;
	}

	/** A modal information box. */
	public void Msgbox(Form owner, String message, String title) {
		alert(Alert.AlertType.INFORMATION, owner, message, title).showAndWait();
	}

	/** A modal question with up to three buttons (empty texts are left out); returns a DialogResponse value. */
	public static int Msgbox2(Form owner, String message, String title, String positive, String cancel, String negative, String icon) {
		Alert a = alert(Alert.AlertType.valueOf(icon), owner, message, title);
		a.getButtonTypes().clear();
		ButtonType p = new ButtonType(positive, ButtonBar.ButtonData.OK_DONE);
		ButtonType c = new ButtonType(cancel, ButtonBar.ButtonData.CANCEL_CLOSE);
		ButtonType n = new ButtonType(negative, ButtonBar.ButtonData.NO);
		for (ButtonType b : new ButtonType[] {p, c, n})
			if (!b.getText().isEmpty())
				a.getButtonTypes().add(b);
		ButtonType r = a.showAndWait().orElse(c);
		return r == p ? anywheresoftware.b4j.objects.DialogResponse.POSITIVE
				: r == n ? anywheresoftware.b4j.objects.DialogResponse.NEGATIVE : anywheresoftware.b4j.objects.DialogResponse.CANCEL;
	}
}
