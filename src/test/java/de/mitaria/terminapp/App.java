package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import smsgateway.GatewayServer;

/**
 * The program started once per test run as its start command starts it: the gateway stand-in on a
 * free port with a temporary folder, a temporary home and working folder, then main.start, which
 * ends at the licence key form. Tests go on behind the licence check the way main does after a
 * successful check. Helpers run code on the FX thread and find windows, views and message boxes.
 */
final class App {
	/**
	 * dir is set on the first start and never reset, so the program launches once per test run.
	 */
	static Path dir;
	static HttpServer gateway;
	static String dataDir;

	interface Action {
		void run() throws Exception;
	}

	static synchronized void start() throws Exception {
		if (dir != null)
			return;
		dir = Files.createTempDirectory("terminapp");
		// Points the home and working folder at the temporary folder, so the program's data is
		// written there.
		System.setProperty("user.home", dir.toString());
		System.setProperty("user.dir", dir.toString());
		// Port 0 lets the system pick a free port. The base URL below sends the program's requests
		// to it.
		gateway = GatewayServer.start(0, dir.resolve("gateway"));
		System.setProperty("terminapp.baseurl", "http://127.0.0.1:" + gateway.getAddress().getPort());
		// Application.launch blocks until JavaFX exits, so it gets its own thread. A daemon thread
		// keeps it from holding the JVM open after the tests.
		Thread t = new Thread(() -> javafx.application.Application.launch(main.class));
		t.setDaemon(true);
		t.start();
		long end = System.currentTimeMillis() + 15000;
		// main sets _appdatadir during startup. Waiting for it (at most 15 s, polled every 50 ms)
		// shows the launch got that far.
		while (main._appdatadir == null || main._appdatadir.isEmpty())
			if (System.currentTimeMillis() > end)
				fail("the program did not start");
			else
				Thread.sleep(50);
		// Keeps the FX runtime alive when tests close every window. Otherwise closing the last one
		// would end it for all later tests.
		Platform.setImplicitExit(false);
		waitFor(() -> window("Lizenzschlüssel eingeben") != null);
		// Remembered so behindLicence can put the folder back if a test points main elsewhere.
		dataDir = main._appdatadir;
	}

	/** Goes on as main does after LicenseCheck_Success, on the program's own data folder. */
	static void behindLicence() throws Exception {
		start();
		// Another folder was set by a test, so the basics are initialized again on the original
		// one.
		if (!dataDir.equals(main._appdatadir)) {
			main._appdatadir = dataDir;
			fx(() -> main._initializebasics());
		}
		// Only when home is not already showing. Repeated calls from several test classes must not
		// open it twice.
		if (!fx(() -> home._homeform.IsInitialized() && home._homeform.getShowing())) {
			later(main::_licensecheck_success);
			waitFor(() -> home._homeform.IsInitialized() && home._homeform.getShowing());
		}
	}

	/** Runs on the FX thread without waiting, for actions that may open a modal message box. */
	static void later(Action a) throws Exception {
		// Not waited on, because a modal dialog opened by the action would block fx() until it
		// closes. An exception here reaches the FX thread, not the test.
		Platform.runLater(() -> {
			try {
				a.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Queued after the action, so this returns once the action has finished or is waiting in a
		// modal dialog's nested event loop.
		fx(() -> null);
	}

	/** Runs on the FX thread and waits for the result (at once when already there). */
	static <T> T fx(Callable<T> c) throws Exception {
		// On the FX thread the call runs directly. Queueing it and waiting on the future there
		// would never complete.
		if (Platform.isFxApplicationThread())
			return c.call();
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable e) {
				f.completeExceptionally(e);
			}
		});
		// A TimeoutException after 30 s keeps a stuck FX thread from hanging the run.
		return f.get(30, TimeUnit.SECONDS);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition runs on the FX thread every 50 ms for at most 15 s, then the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			if (fx(condition))
				return;
			Thread.sleep(50);
		}
		fail("condition not met in time");
	}

	/**
	 * The first showing stage with exactly that title, or null.
	 */
	static Stage window(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof Stage && w.isShowing() && title.equals(((Stage) w).getTitle()))
				return (Stage) w;
		return null;
	}

	/** The view with that fx:id in the showing window with that title. */
	@SuppressWarnings("unchecked")
	static <T extends Node> T view(String title, String id) throws Exception {
		// Waits for the view as well as the window, because a layout can load after the window
		// shows.
		waitFor(() -> window(title) != null && window(title).getScene().lookup("#" + id) != null);
		return (T) fx(() -> window(title).getScene().lookup("#" + id));
	}

	/** Types into fields of the window (a date picker: into its editor): id, text, id, text, … */
	static void type(String title, String... idText) throws Exception {
		// Waits until the first field exists. All later ids are looked up without waiting.
		view(title, idText[0]);
		fx(() -> {
			for (int i = 0; i < idText.length; i += 2) {
				Node n = window(title).getScene().lookup("#" + idText[i]);
				(n instanceof DatePicker ? ((DatePicker) n).getEditor() : (TextInputControl) n).setText(idText[i + 1]);
			}
			return null;
		});
	}

	static String text(Labeled l) throws Exception {
		return fx(l::getText);
	}

	/** A customer stored as the program stores one, with an e-mail made from the first name. */
	static databasev2._customer customer(String first, String last, long birthday, String phone) throws Exception {
		databasev2._customer cm = new databasev2._customer();
		cm.Initialize();
		cm.firstName = first;
		cm.lastName = last;
		cm.Birthday = birthday;
		cm.Phone = phone;
		cm.EMail = first.toLowerCase() + "@example.de";
		fx(() -> databasev2._addnewcustomer(cm));
		return cm;
	}

	/** Fires a button, a menu-like pane or a label the way a click does. */
	static void click(String title, String id) throws Exception {
		// Resolved before later(), so the waiting happens on the test thread and not on the FX
		// thread.
		Node n = view(title, id);
		later(() -> {
			// Non-button nodes get a press and a click at (5,5) but no release. Handlers listening
			// only for release do not run.
			if (n instanceof ButtonBase)
				((ButtonBase) n).fire();
			else
				mouse(n, 1, MouseButton.PRIMARY);
		});
	}

	static void mouse(Node n, int clicks, MouseButton button) {
		for (javafx.event.EventType<MouseEvent> t : java.util.List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_CLICKED))
			n.fireEvent(new MouseEvent(t, 5, 5, 5, 5, button, clicks, false, false, false, false,
					button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, true, null));
	}

	/** The text of the showing message box (JFX.Msgbox / Msgbox2), waiting for one to show. */
	static String messageBox() throws Exception {
		waitFor(() -> dialog() != null);
		return fx(() -> dialog().getContentText());
	}

	/** Closes the showing message box with the button of that text. */
	static void answer(String buttonText) throws Exception {
		// Captured before firing so the wait below can tell when this pane is gone. A different
		// box that opens afterwards also ends the wait.
		DialogPane d = fx(App::dialog);
		later(() -> {
			for (javafx.scene.control.ButtonType t : d.getButtonTypes())
				if (((Button) d.lookupButton(t)).getText().equals(buttonText))
					((Button) d.lookupButton(t)).fire();
		});
		waitFor(() -> dialog() != d);
	}

	static DialogPane dialog() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
				return (DialogPane) w.getScene().getRoot();
		return null;
	}

	/** Answers the program's own dialog (customdialog) of that title with the button of that text. */
	static String customDialog(String title, String buttonText) throws Exception {
		view(title, "TextLabel");
		// Read before any button is clicked, because the click closes the window.
		String text = fx(() -> ((Labeled) window(title).getScene().lookup("#TextLabel")).getText());
		// The first button whose text matches is clicked. If none matches, nothing is clicked but
		// the text is still returned.
		for (String id : new String[] {"PositiveButton", "NegativeButton", "CancelButton"})
			if (fx(() -> ((Labeled) window(title).getScene().lookup("#" + id)).getText().equals(buttonText))) {
				click(title, id);
				break;
			}
		return text;
	}

	/** Presses a key in the window of that title, as the keyboard does. */
	static void key(String title, KeyCode code) throws Exception {
		Node root = fx(() -> window(title).getScene().getRoot());
		// Fired at the scene root, so only handlers on the root or its ancestors see the key.
		later(() -> root.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false)));
	}

	/** Fires the menu item with that fx:id in the menu bar of the showing window with that title. */
	static void menu(String title, String id) throws Exception {
		waitFor(() -> window(title) != null);
		later(() -> {
			for (Node bar : window(title).getScene().getRoot().lookupAll(".menu-bar"))
				for (javafx.scene.control.Menu m : ((javafx.scene.control.MenuBar) bar).getMenus())
					for (javafx.scene.control.MenuItem i : m.getItems())
						if (id.equals(i.getId()))
							i.fire();
		});
	}

	/** The stored values of those settings (null: never set), to be put back by restoreSettings. */
	static java.util.Map<String, Object> settings(String... keys) throws Exception {
		java.util.Map<String, Object> m = new java.util.HashMap<>();
		for (String k : keys)
			m.put(k, fx(() -> databasev2._getusersetting(k)));
		return m;
	}

	static void restoreSettings(java.util.Map<String, Object> stored) throws Exception {
		for (java.util.Map.Entry<String, Object> e : stored.entrySet())
			fx(() -> {
				// A setting that was never stored is deleted again rather than stored as null.
				if (e.getValue() != null)
					databasev2._setusersetting(e.getKey(), e.getValue());
				else
					databasev2._db.ExecNonQuery2("DELETE FROM settings WHERE key = ?",
							anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {e.getKey()}));
				return null;
			});
	}
}
