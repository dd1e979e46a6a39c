/*
 * Tests the settings form through its menu entries: assignment types with their colours, the
 * program password, and the general and calendar settings. Each test saves the settings it may
 * change and restores them afterwards, closing the settings form and the planner if they are open.
 * The static helpers drive the assignment editor the way a user does and read the result from the
 * form, from the "Assignments" setting, from home's filter combo and from the planner's tabs. Most
 * helpers touch JavaFX nodes and must run inside `App.fx`.
 */
package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import java.util.ArrayList;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.paint.Color;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The settings form opened from the menus of home and the Terminplaner: appointment types with
 * their colours, the password, the general and calendar settings.
 */
class SettingsTest {
	static final String HOME = "Kundenmanager", PLANNER = "Terminplaner", SETTINGS = "Einstellungen";
	/**
	 * The values of the settings the tests change, taken before each test and written back after
	 * it.
	 */
	java.util.Map<String, Object> stored;

	@BeforeEach
	void keepSettings() throws Exception {
		App.behindLicence();
		// Saves every setting a test here may change, including the password.
		stored = App.settings("AutoDeleteAppointments", "AutoDeleteAppointmentsTime", "AutoClearSearchTime", "DefaultMessageHeader",
				"AutoBackupDirectory", "WeekViewDaysInWeek", "DisplayHoursStart", "DisplayHoursEnd", "Password");
	}

	@AfterEach
	void restoreSettings() throws Exception {
		App.restoreSettings(stored);
		App.fx(() -> {
			settings._settingsform.Close();
			// Only some tests open the planner, so it is closed only if it was initialized.
			if (terminplaner._planerform.IsInitialized())
				terminplaner._planerform.Close();
			return null;
		});
	}

	@Test
	void aNewTypeShowsInItsColourInHomeAndThePlannerAndIsEditedAndDeleted() throws Exception {
		App.menu(HOME, "ShowTerminPlaner");
		App.menu(PLANNER, "OpenSettingsAssignments");
		TabPane tabs = App.view(SETTINGS, "SettingsTabHost");
		assertEquals("Terminzuordnungen", App.fx(() -> tabs.getSelectionModel().getSelectedItem().getText()));
		String id = newType("Farbtest Settings", Color.web("#2a7ab0"));
		// The list item shows the type's colour as its background.
		assertEquals(Color.web("#2a7ab0"), App.fx(() -> background("Farbtest Settings")));
		// New types appear in home's filter combo and as a planner tab, possibly later than in the
		// list, so the test waits.
		App.waitFor(() -> inHome("Farbtest Settings") && inPlanner("Farbtest Settings"));

		select("Farbtest Settings");
		App.click(SETTINGS, "EditAssignment");
		TextField name = App.view("Zuordnung bearbeiten", "AssignmentTextField");
		ColorPicker colour = App.view("Zuordnung bearbeiten", "AssignmentColorPicker");
		assertEquals("Farbtest Settings", App.fx(name::getText));
		assertEquals(Color.web("#2a7ab0"), App.fx(colour::getValue));
		App.fx(() -> {
			name.setText("Farbtest geändert");
			colour.setValue(Color.web("#b02a4c"));
			return null;
		});
		App.click("Zuordnung bearbeiten", "SaveButton");
		App.waitFor(() -> item("Farbtest geändert") != null && item("Farbtest Settings") == null);
		assertEquals(Color.web("#b02a4c"), App.fx(() -> background("Farbtest geändert")));
		// The ID stays the same after the rename; only the name in its value changes.
		assertEquals("Farbtest geändert", App.fx(() -> ((Object[]) types().Get(id))[0]));
		App.waitFor(() -> inHome("Farbtest geändert") && inPlanner("Farbtest geändert"));

		// its appointments fall back to AS1 when it is deleted
		databasev2._customer cm = App.customer("Zora", "Zuordnungstest", dateutils._setdate(1985, 6, 7), "01709876543");
		App.fx(() -> {
			databasev2._appointment a = new databasev2._appointment();
			a.Initialize();
			a.Title = "Färben";
			// 40 days ahead, so the automatic deletion of old appointments cannot remove it.
			a.Time = DateTime.getNow() + 40 * DateTime.TicksPerDay;
			a.Duration = DateTime.TicksPerHour;
			a.AssignmentID = id;
			return databasev2._addnewappointment(a, cm.ID);
		});
		try {
			delete("Farbtest geändert");
			assertFalse(App.fx(() -> types().ContainsKey(id)));
			// Deleting the type moves its appointments to AS1.
			assertEquals("AS1", App.fx(() -> ((databasev2._appointment) databasev2._getcustomerappointments(cm.ID).Get(0)).AssignmentID));
			App.waitFor(() -> !inHome("Farbtest geändert") && !inPlanner("Farbtest geändert"));
		} finally {
			// Removes the test customer even if an assertion failed.
			App.fx(() -> databasev2._removecustomer(cm.ID));
		}
	}

	@Test
	void aTypeAddedAfterADeletionGetsAFreeIdAndAS1IsProtected() throws Exception {
		App.menu(HOME, "OpenSettingsAssignments");
		App.view(SETTINGS, "AssignmentsListView");
		int count = App.fx(() -> types().getSize());
		newType("Id-Test eins", Color.web("#336699"));
		String second = newType("Id-Test zwei", Color.web("#996633"));
		delete("Id-Test eins");
		String third = newType("Id-Test drei", Color.web("#669933"));
		// After "eins" is deleted, "drei" must not get the ID that "zwei" still holds.
		assertNotEquals(second, third);
		assertEquals("Id-Test zwei", App.fx(() -> ((Object[]) types().Get(second))[0]));
		// Three added and one deleted leaves two more than before.
		assertEquals(count + 2, App.fx(() -> types().getSize()));

		// Abbrechen keeps a type
		select("Id-Test zwei");
		App.click(SETTINGS, "DeleteAssignment");
		// Cancelling the confirmation keeps the type.
		App.customDialog("Bestätigen", "Abbrechen");
		assertTrue(App.fx(() -> types().ContainsKey(second)));
		delete("Id-Test zwei");
		delete("Id-Test drei");

		// AS1 is blocked for both editing and deleting, with the same message.
		for (String button : new String[] {"EditAssignment", "DeleteAssignment"}) {
			select("Keine Zuordnung");
			App.click(SETTINGS, button);
			assertEquals("Diese Zuordnung kann nicht bearbeitet oder gelöscht werden.", App.customDialog("Blockiert", "OK"));
		}
		assertEquals("Keine Zuordnung", App.fx(() -> ((Object[]) types().Get("AS1"))[0]));
		// The block comes before the editor, so no edit window opens.
		assertNull(App.window("Zuordnung bearbeiten"));
	}

	@Test
	void thePasswordChangesWithTheOldOneAndAnEmptyOneSwitchesThePromptOff() throws Exception {
		App.menu(HOME, "OpenSettingsSecurity");
		try {
			// Each failure is reported, and the password stays empty.
			assertEquals("Das angegebene Passwort ist nicht korrekt.", changePassword("falsch", "Neu 1", "Neu 1", "Fehler"));
			assertEquals("Die angegebenen Passwörter stimmen nicht überein.", changePassword("", "Neu 1", "Neu 2", "Fehler"));
			assertTrue(App.fx(() -> databasev2._checkpassword("")));
			assertEquals("Das Programmpasswort wurde geändert.", changePassword("", "Neu 1", "Neu 1", "Passwort geändert"));
			TextField newPassword = App.view(SETTINGS, "NewPassword");
			// A successful change clears the fields.
			assertEquals("", App.fx(newPassword::getText));
			// the new password is asked at the next start
			App.fx(() -> {
				home._homeform.Close();
				return null;
			});
			// Runs the start sequence again with home closed, which asks for the new password.
			App.later(main::_licensecheck_success);
			TextField box = App.view("Passwort eingeben", "PasswordBox");
			App.fx(() -> {
				box.setText("Neu 1");
				return null;
			});
			App.click("Passwort eingeben", "NextButton");
			App.waitFor(() -> App.window("Passwort eingeben") == null && App.window(HOME) != null);

			// Changing to an empty password needs the old one, and afterwards the start goes
			// straight to home with no prompt.
			assertEquals("Das Programmpasswort wurde geändert.", changePassword("Neu 1", "", "", "Passwort geändert"));
			App.fx(() -> {
				home._homeform.Close();
				return null;
			});
			App.later(main::_licensecheck_success);
			App.waitFor(() -> App.window(HOME) != null);
			assertNull(App.window("Passwort eingeben"));
		} finally {
			App.fx(() -> {
				// Resets the password and closes any open prompt, even if the test failed halfway.
				databasev2._setpassword("");
				if (passwordenter._passwordform.IsInitialized())
					passwordenter._passwordform.Close();
				return null;
			});
			App.behindLicence();
		}
	}

	@Test
	void generalSettingsAreStoredAndTheDayViewShowsTheSetHours() throws Exception {
		App.menu(HOME, "ShowTerminPlaner");
		App.menu(PLANNER, "OpenSettingsBasic");
		CheckBox autoDelete = App.view(SETTINGS, "CheckBoxAutoDeleteAppointments");
		App.type(SETTINGS, "AutoDeleteAppointmentsHourValue", "36");
		App.type(SETTINGS, "AutoClearSearchTextField", "45");
		App.type(SETTINGS, "TextFieldMessageHeader", "Salon Sonnenschein");
		App.fx(() -> {
			autoDelete.setSelected(true);
			// Each combo is chosen by its item text, not by a fixed index.
			for (String[] c : new String[][] {{"ComboBoxDaysInWeekView", "Mo. bis So."}, {"ComboBoxDisplayHoursStart", "10 Uhr"}, {"ComboBoxDisplayHoursEnd", "14 Uhr"}})
				((ComboBox<?>) App.window(SETTINGS).getScene().lookup("#" + c[0])).getSelectionModel().select(
						((ComboBox<?>) App.window(SETTINGS).getScene().lookup("#" + c[0])).getItems().indexOf(c[1]));
			return null;
		});
		App.click(SETTINGS, "SaveSettingsButton");
		App.waitFor(() -> App.window(SETTINGS) == null);
		// The times and the header are stored as text; the week view and hours as numbers, 7 for
		// "Mo. bis So.".
		assertEquals(java.util.List.of(true, "36", "45", "Salon Sonnenschein", 7, 10, 14), App.fx(() -> java.util.List.of(
				databasev2._getusersetting("AutoDeleteAppointments"), databasev2._getusersetting("AutoDeleteAppointmentsTime"),
				databasev2._getusersetting("AutoClearSearchTime"), databasev2._getusersetting("DefaultMessageHeader"),
				databasev2._getusersetting("WeekViewDaysInWeek"), databasev2._getusersetting("DisplayHoursStart"),
				databasev2._getusersetting("DisplayHoursEnd"))));

		// a day clicked in the planner's month view opens the day view with those hours
		Node day = App.fx(() -> visible(App.window(PLANNER).getScene().getRoot(), n -> n instanceof javafx.scene.layout.Pane && n.getUserData() instanceof Long).get(0));
		App.later(() -> App.mouse(day, 1, MouseButton.PRIMARY));
		java.util.List<String> hours = new ArrayList<>();
		App.waitFor(() -> {
			hours.clear();
			for (Node n : visible(App.window(PLANNER).getScene().getRoot(), n -> n instanceof Label && ((Label) n).getText().matches("\\d\\d:00 Uhr")))
				hours.add(((Label) n).getText());
			return !hours.isEmpty();
		});
		// The day view labels every hour from start to end inclusive: 10 to 14 gives five labels.
		assertEquals(java.util.List.of("10:00 Uhr", "11:00 Uhr", "12:00 Uhr", "13:00 Uhr", "14:00 Uhr"), hours);
	}

	@Test
	void saveRefusesTimesThatAreNoNumbersAndStoresTheRest() throws Exception {
		App.menu(HOME, "OpenSettingsBasic");
		// "zwei" and "30 s" are not numbers; each gives its own error dialog, in this order.
		App.type(SETTINGS, "AutoDeleteAppointmentsHourValue", "zwei");
		App.type(SETTINGS, "AutoClearSearchTextField", "30 s");
		App.type(SETTINGS, "TextFieldMessageHeader", "Kopf nach Prüfung");
		App.click(SETTINGS, "SaveSettingsButton");
		assertTrue(App.customDialog("Fehler", "OK").startsWith("Die angegebene Zeit zum automatischen Löschen ist keine gültige Zahl."));
		assertTrue(App.customDialog("Fehler", "OK").startsWith("Die angegebene Zeit zum automatischen Leeren der Suche ist keine gültige Zahl."));
		// The valid header is saved despite the errors.
		App.waitFor(() -> "Kopf nach Prüfung".equals(databasev2._getusersetting("DefaultMessageHeader")));
		// The refused times keep their earlier values.
		assertEquals(stored.get("AutoDeleteAppointmentsTime"), App.fx(() -> databasev2._getusersetting("AutoDeleteAppointmentsTime")));
		assertEquals(stored.get("AutoClearSearchTime"), App.fx(() -> databasev2._getusersetting("AutoClearSearchTime")));
	}

	/** Creates a type in the editor the way the user does; returns its id. */
	static String newType(String name, Color colour) throws Exception {
		App.click(SETTINGS, "NewAssignment");
		App.type("Neue Zuordnung", "AssignmentTextField", name);
		ColorPicker picker = App.view("Neue Zuordnung", "AssignmentColorPicker");
		App.fx(() -> {
			picker.setValue(colour);
			return null;
		});
		App.click("Neue Zuordnung", "SaveButton");
		// Waits until the dialog has closed and the list shows the name, so the setting is written
		// before it is read.
		App.waitFor(() -> App.window("Neue Zuordnung") == null && item(name) != null);
		return App.fx(() -> {
			// Scans the map for the first entry with this name and returns its key, or null if
			// none matches.
			for (int i = 0; i < types().getSize(); i++)
				if (name.equals(((Object[]) types().GetValueAt(i))[0]))
					return (String) types().GetKeyAt(i);
			return null;
		});
	}

	static void delete(String name) throws Exception {
		select(name);
		App.click(SETTINGS, "DeleteAssignment");
		// The confirmation text begins with "Sind Sie sicher"; "Löschen" confirms.
		assertTrue(App.customDialog("Bestätigen", "Löschen").startsWith("Sind Sie sicher"));
		App.waitFor(() -> item(name) == null);
	}

	static String changePassword(String old, String repeated1, String repeated2, String dialog) throws Exception {
		App.type(SETTINGS, "OldPassword", old);
		App.type(SETTINGS, "NewPassword", repeated1);
		App.type(SETTINGS, "NewPassword2", repeated2);
		App.click(SETTINGS, "ChangePasswordButton");
		// Returns the text of the dialog with the given title and closes it with OK.
		return App.customDialog(dialog, "OK");
	}

	static Map types() throws Exception {
		// Wraps the stored MyMap in a B4A Map so the tests can use `GetKeyAt`, `GetValueAt` and
		// `getSize`.
		return (Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) databasev2._getusersetting("Assignments"));
	}

	// on the FX thread: the type list's item showing that name (or null), its colour, home's filter
	// combo and the Terminplaner's tabs

	static Label item(String name) {
		// The list's items are Labels; their text is trimmed because it may carry padding.
		for (Object o : ((ListView<?>) App.window(SETTINGS).getScene().lookup("#AssignmentsListView")).getItems())
			if (((Label) o).getText().trim().equals(name))
				return (Label) o;
		return null;
	}

	static Object background(String name) {
		// Applies CSS first so that a background set by style is in place; the first fill is the
		// type's colour.
		item(name).applyCss();
		return item(name).getBackground().getFills().get(0).getFill();
	}

	static boolean inHome(String name) {
		return ((ComboBox<?>) App.window(HOME).getScene().lookup("#AssignmentsComboBox")).getItems().contains(name);
	}

	static boolean inPlanner(String name) {
		return ((TabPane) App.window(PLANNER).getScene().lookup("#CalendarTabs")).getTabs().stream().anyMatch(t -> t.getText().equals(name));
	}

	static void select(String name) throws Exception {
		ListView<?> list = App.view(SETTINGS, "AssignmentsListView");
		App.fx(() -> {
			list.getSelectionModel().select(list.getItems().indexOf(item(name)));
			return null;
		});
	}

	/** The nodes under root that show on screen and pass the test, in scene order. */
	static java.util.List<Node> visible(Node root, java.util.function.Predicate<Node> test) {
		java.util.List<Node> found = new ArrayList<>();
		// An invisible node hides its whole subtree, so it is pruned before the test runs.
		if (!root.isVisible())
			return found;
		if (test.test(root))
			found.add(root);
		// Depth-first, parent before its children, which keeps the scene order.
		if (root instanceof Parent)
			for (Node c : ((Parent) root).getChildrenUnmodifiable())
				found.addAll(visible(c, test));
		return found;
	}
}
