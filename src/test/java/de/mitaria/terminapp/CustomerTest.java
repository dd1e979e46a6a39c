/*
 * UI tests of the customer table in the home window, and of the new-customer and customer windows.
 * Each test creates customers under a last name of its own and searches for it, so the rows it
 * asserts on are its own. After each test, back() closes the customer, new-customer and
 * new-appointment windows, and resets the search, the date-range box and the selection, so the
 * next test starts from the plain list. Row-reading helpers run on the FX thread, and the clicks
 * in open() are queued with App.later.
 */
package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.Form;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Customers in home: search and filter, select, create, view and edit, delete. */
class CustomerTest {
	/**
	 * Window titles of the home window and the new-customer form.
	 */
	static final String HOME = "Kundenmanager", NEW = "Neuer Kunde";
	/**
	 * A fixed birthday in ticks, set once for all customers.
	 */
	static long born;

	@BeforeAll
	static void start() throws Exception {
		App.behindLicence();
		born = dateutils._setdate(1990, 5, 17);
	}

	@AfterEach
	void back() throws Exception {
		App.fx(() -> {
			// Only forms that were built are closed, since a test may not have opened them all.
			for (Form f : new Form[] {newcustomer._newcustomerform, userview._userviewform, newappointment._newappointmentform})
				if (f.IsInitialized())
					f.Close();
			home._includedaterangecheckbox.setChecked(false);
			home._searchquerytextfield.setText("");
			// The selection info label is refreshed after the selection is cleared.
			home._clearselectedcustomers();
			home._updateselectioninfo();
			return null;
		});
	}

	/**
	 * Every test appointment gets NumericID 123456, a length of 30 minutes and the title
	 * "Schnitt"; the call runs on the FX thread.
	 */
	static void appointment(databasev2._customer cm, long time, String assignment) throws Exception {
		databasev2._appointment a = new databasev2._appointment();
		a.Initialize();
		a.NumericID = 123456;
		a.Title = "Schnitt";
		a.Time = time;
		a.Duration = 30 * DateTime.TicksPerMinute;
		a.AssignmentID = assignment;
		App.fx(() -> databasev2._addnewappointment(a, cm.ID));
	}

	/** Midnight of a day n days ahead that is no Sunday (so no clock change). */
	static long day(int n) throws Exception {
		long d = DateTime.getNow() + n * DateTime.TicksPerDay;
		// GetDayOfWeek gives 1 for Sunday, so a Sunday moves on one day; e.g. if n = 40 lands on a
		// Sunday, the result is the Monday 41 days ahead. setdate then drops the time, giving
		// midnight.
		d += DateTime.GetDayOfWeek(d) == 1 ? DateTime.TicksPerDay : 0;
		return dateutils._setdate(DateTime.GetYear(d), DateTime.GetMonth(d), DateTime.GetDayOfMonth(d));
	}

	@SuppressWarnings("unchecked")
	static TableView<Object[]> table() {
		// Looks the table up by its id in the home scene.
		return (TableView<Object[]>) App.window(HOME).getScene().lookup("#CustomerTable");
	}

	/** The rows (on the FX thread): "last, first" or the whole row. */
	static List<String> names(boolean whole) {
		List<String> l = new ArrayList<>();
		for (Object[] r : table().getItems())
			l.add(r[1] + ", " + r[2] + (whole ? ", " + r[3] + ", " + r[4] + ", " + r[5] + ", " + r[6] : ""));
		return l;
	}

	static List<String> names() {
		return names(false);
	}

	static void search(String query, String... names) throws Exception {
		App.type(HOME, "SearchQueryTextField", query);
		// The rows must equal the given names exactly, in order.
		App.waitFor(() -> names().equals(List.of(names)));
	}

	/** Double-clicks the row "last, first" (on its name) as a user does, once the table shows it; the customer view opens. */
	static void open(String name) throws Exception {
		App.waitFor(() -> cell(name) != null);
		// Two press-release-click sequences, the first with click count 1 and the second with 2,
		// as a real double click delivers them; c copies the count for the lambda.
		for (int clicks = 1; clicks <= 2; clicks++) {
			int c = clicks;
			App.later(() -> {
				Node cell = cell(name);
				// A point 5 px inside the cell, in scene coordinates.
				javafx.geometry.Point2D p = cell.localToScene(5, 5);
				for (javafx.event.EventType<MouseEvent> t : List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED))
					Event.fireEvent(cell, new MouseEvent(t, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, c,
							false, false, false, false, t == MouseEvent.MOUSE_PRESSED, false, false, false, false, true, null));
			});
		}
		// The customer window is titled "last, first".
		App.waitFor(() -> App.window(name) != null);
	}

	static Node cell(String name) {
		for (Node n : table().lookupAll(".table-row-cell"))
			if (((TableRow<?>) n).getItem() instanceof Object[] r && name.equals(r[1] + ", " + r[2]))
				return n.lookupAll(".table-cell").toArray(new Node[0])[1];
		return null;
	}

	static void save(String... fields) throws Exception {
		// Fields are given as id and value pairs.
		App.type(NEW, fields);
		App.click(NEW, "SaveButton");
	}

	@Test
	void searchFiltersByNameAndPhoneAfterAPauseAndClearsItself() throws Exception {
		App.customer("Anna", "Kdtsuche", born, "015111110101");
		App.customer("Bert", "Kdtsuche", born, "015111110102");
		// A phone query with a space still finds the stored digits.
		search("0151 11110102", "Kdtsuche, Bert");
		TextField field = App.view(HOME, "SearchQueryTextField");
		Label hint = App.view(HOME, "SearchQueryTextFieldHintLabel");
		// the table waits for the pause after typing
		assertEquals(List.of("Kdtsuche, Bert"), App.fx(() -> {
			field.setText("kdtsuche");
			return names();
		}));
		assertFalse(App.fx(hint::isVisible));
		App.waitFor(() -> names().equals(List.of("Kdtsuche, Anna", "Kdtsuche, Bert")));
		App.click(HOME, "ClearSearchFieldButton");
		// The clear button empties the field, shows the hint again and widens the list beyond the
		// two test rows.
		App.waitFor(() -> field.getText().isEmpty() && hint.isVisible() && names().size() > 2);
		App.click(HOME, "SearchQueryTextFieldHintLabel");
		// Clicking the hint gives the field the focus.
		assertSame(field, App.fx(() -> field.getScene().getFocusOwner()));

		// after AutoClearSearchTime seconds the search and the range clear themselves
		java.util.Map<String, Object> stored = App.settings("AutoClearSearchTime");
		// One second, so that the automatic clearing happens within the wait.
		App.fx(() -> databasev2._setusersetting("AutoClearSearchTime", 1));
		try {
			CheckBox range = App.view(HOME, "IncludeDateRangeCheckBox");
			App.fx(() -> {
				range.fire();
				field.setText("kdtsuche");
				return null;
			});
			App.waitFor(() -> range.isSelected() && !field.getText().isEmpty());
			// The first wait sees both the range and the text set; the second sees both cleared by
			// the timer.
			App.waitFor(() -> !range.isSelected() && field.getText().isEmpty() && hint.isVisible());
		} finally {
			App.restoreSettings(stored);
		}
	}

	@Test
	void theDateRangeShowsOnlyCustomersWithAnAppointmentInItOfTheChosenType() throws Exception {
		// Carl and Dana get appointments at 10:00 and 11:00 of day d, and Emil gets his at 10:00
		// of the next day (34 hours after midnight).
		long d = day(40);
		appointment(App.customer("Carl", "Kdtzeit", born, "015111110201"), d + 10 * DateTime.TicksPerHour, "AS1");
		appointment(App.customer("Dana", "Kdtzeit", born, "015111110202"), d + 11 * DateTime.TicksPerHour, "AS90");
		appointment(App.customer("Emil", "Kdtzeit", born, "015111110203"), d + 34 * DateTime.TicksPerHour, "AS1");
		java.util.Map<String, Object> stored = App.settings("Assignments");
		try {
			App.fx(() -> {
				Map m = (Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) databasev2._getusersetting("Assignments"));
				// Adds type AS90 so that it can be chosen in the combo box; _updateassignments
				// reloads the combo box.
				m.Put("AS90", new String[] {"Kdt-Färben", "-16776961"});
				databasev2._setusersetting("Assignments", m.getObject());
				home._updateassignments();
				return null;
			});
			search("kdtzeit", "Kdtzeit, Carl", "Kdtzeit, Dana", "Kdtzeit, Emil");
			String[] ids = {"StartDatePicker", "StartTimePicker", "EndDatePicker", "EndTimePicker", "AssignmentsComboBox"};
			List<Node> pickers = new ArrayList<>();
			for (String id : ids)
				pickers.add(App.view(HOME, id));
			// The range controls stay disabled until the box is ticked.
			assertTrue(App.fx(() -> pickers.stream().allMatch(Node::isDisabled)));
			App.click(HOME, "IncludeDateRangeCheckBox");
			assertTrue(App.fx(() -> pickers.stream().noneMatch(Node::isDisabled)));
			LocalDate date = LocalDate.of(DateTime.GetYear(d), DateTime.GetMonth(d), DateTime.GetDayOfMonth(d));
			App.fx(() -> {
				((DatePicker) pickers.get(0)).setValue(date);
				((ComboBox<?>) pickers.get(1)).getSelectionModel().select(18); // 09:00
				((DatePicker) pickers.get(2)).setValue(date);
				((ComboBox<?>) pickers.get(3)).getSelectionModel().select(24); // 12:00
				return null;
			});
			// 9:00 to 12:00 on day d keeps Carl and Dana; Emil's appointment falls on the next
			// day.
			App.waitFor(() -> names().equals(List.of("Kdtzeit, Carl", "Kdtzeit, Dana")));
			App.fx(() -> {
				((ComboBox<Object>) pickers.get(4)).getSelectionModel().select("Kdt-Färben");
				return null;
			});
			// Choosing a type narrows the list to appointments of that type.
			App.waitFor(() -> names().equals(List.of("Kdtzeit, Dana")));
			App.click(HOME, "IncludeDateRangeCheckBox");
			// Unticking the box disables the controls and brings all three rows back.
			App.waitFor(() -> pickers.stream().allMatch(Node::isDisabled) && names().size() == 3);
		} finally {
			App.restoreSettings(stored);
			App.fx(() -> {
				home._updateassignments();
				// Resets the type choice for later tests.
				home._assignmentscombobox.setSelectedIndex(0);
				return null;
			});
		}
	}

	@Test
	void rowBoxesSelectAllAndClearingShowTheCount() throws Exception {
		App.customer("Fritz", "Kdtwahl", born, "015111110301");
		App.customer("Greta", "Kdtwahl", born, "015111110302");
		search("kdtwahl", "Kdtwahl, Fritz", "Kdtwahl, Greta");
		Label info = App.view(HOME, "CustomerSelectionLabel");
		App.fx(() -> {
			((CheckBox) table().getItems().get(0)[0]).fire();
			return null;
		});
		assertEquals("1 Kunden ausgewählt", App.fx(info::getText));
		// selecting a row ticks its box
		App.fx(() -> {
			// Selecting a row ticks its box, so the count rises to 2.
			table().getSelectionModel().select(1);
			return null;
		});
		assertEquals("2 Kunden ausgewählt", App.fx(info::getText));
		App.click(HOME, "ClearCustomerSelection");
		assertEquals("Keine Kunden ausgewählt", App.fx(info::getText));
		// Clearing the selection unticks every box.
		assertTrue(App.fx(() -> table().getItems().stream().noneMatch(r -> ((CheckBox) r[0]).isSelected())));
		App.click(HOME, "SelectAllCheckBox");
		assertEquals("2 Kunden ausgewählt", App.fx(info::getText));
		// The select-all box toggles: a second click clears the selection again.
		App.click(HOME, "SelectAllCheckBox");
		assertEquals("Keine Kunden ausgewählt", App.fx(info::getText));
	}

	@Test
	void aNewCustomerIsStoredShownAndCanGoOnToAnAppointment() throws Exception {
		App.click(HOME, "NewCustomerButton");
		// The phone is typed with separators and stored as bare digits.
		save("FirstNameField", "Hanna", "LastNameField", "Kdtneu", "BirthdayPicker", "17.05.1990",
				"PhoneNumberField", "0151 / 1111-0401", "EmailAdressField", "hanna@example.de");
		App.waitFor(() -> App.window(NEW) == null);
		// F1 in home, no birthday, then on to a new appointment
		App.fx(() -> {
			// F1 fired at the home root opens the new-customer form.
			Event.fireEvent(App.window(HOME).getScene().getRoot(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F1, false, false, false, false));
			return null;
		});
		// With this box ticked, saving goes straight on to a new appointment for the saved
		// customer.
		App.click(NEW, "AddAppointmentCheckBox");
		save("FirstNameField", "Ines", "LastNameField", "Kdtneu", "BirthdayPicker", "",
				"PhoneNumberField", "+49 151 11110402", "EmailAdressField", "ines@example.de");
		Label title = App.view("Neuer Termin", "TitleLabel");
		assertEquals("Neuer Termin für Ines Kdtneu", App.fx(title::getText));
		assertNull(App.fx(() -> App.window(NEW)));
		search("kdtneu", "Kdtneu, Hanna", "Kdtneu, Ines");
		// An empty birthday shows as "-", and "+49" is stored as "0049".
		assertEquals(List.of("Kdtneu, Hanna, 17.05.1990, 015111110401, hanna@example.de, -",
				"Kdtneu, Ines, -, 004915111110402, ines@example.de, -"), App.fx(() -> names(true)));
	}

	@Test
	void newCustomerChecksTheYearThePhoneARecentBirthdayAndDuplicates() throws Exception {
		App.click(HOME, "NewCustomerButton");
		// A two-digit year is rejected with an error.
		save("FirstNameField", "Jana", "LastNameField", "Kdtregel", "BirthdayPicker", "17.05.90", "PhoneNumberField", "0151 11110501");
		assertTrue(App.customDialog("Fehler", "OK").contains("mit allen 4 Stellen"));
		// A phone number that is too short is rejected.
		save("BirthdayPicker", "17.05.1990", "PhoneNumberField", "0151 123");
		assertTrue(App.customDialog("Fehler", "OK").startsWith("Die eingegebene Telefonnummer ist keine gültige Handynummer."));
		String recent = DateTime.Date(day(-30));
		// A birthday 30 days back asks for confirmation; "Nein" keeps the form open and stores
		// nothing.
		save("BirthdayPicker", recent, "PhoneNumberField", "0151 11110501");
		assertEquals("Sind Sie sicher, dass das angegebene Geburtsdatum (" + recent + ") korrekt ist?", App.customDialog("Bestätigen", "Nein"));
		assertNotNull(App.fx(() -> App.window(NEW)));
		assertEquals(0, (int) App.fx(() -> databasev2._getcustomersbysearchquery("Kdtregel", -1, false).getSize()));
		// Saving again and answering "Ja" stores the customer.
		App.click(NEW, "SaveButton");
		App.customDialog("Bestätigen", "Ja");
		App.waitFor(() -> App.window(NEW) == null);
		// the same customer again is not stored twice
		App.click(HOME, "NewCustomerButton");
		// The same customer again, with a lower-case first name and a trailing space: the form
		// closes, yet the search below still finds only one row.
		save("FirstNameField", "jana ", "LastNameField", "Kdtregel", "BirthdayPicker", recent, "PhoneNumberField", "0151 11110501");
		App.customDialog("Bestätigen", "Ja");
		App.waitFor(() -> App.window(NEW) == null);
		search("kdtregel", "Kdtregel, Jana");
	}

	@Test
	void aBirthdayTypedAfterAnEmptyOneIsStoredNotThePlaceholder() throws Exception {
		App.click(HOME, "NewCustomerButton");
		// The first customer gets an empty birthday, and the next one, opened by the menu, gets a
		// typed date.
		save("FirstNameField", "Karl", "LastNameField", "Kdtgeb", "BirthdayPicker", "", "PhoneNumberField", "015111110601");
		App.waitFor(() -> App.window(NEW) == null);
		App.menu(HOME, "MenuNewCustomer");
		save("FirstNameField", "Lisa", "LastNameField", "Kdtgeb", "BirthdayPicker", "03.02.1985", "PhoneNumberField", "015111110602");
		App.waitFor(() -> App.window(NEW) == null);
		search("kdtgeb", "Kdtgeb, Karl", "Kdtgeb, Lisa");
		assertEquals(List.of("-", "03.02.1985"), App.fx(() -> table().getItems().stream().map(r -> r[3]).toList()));
		// the same in the customer view: saving Karl, then Lisa, keeps her birthday
		for (String name : new String[] {"Kdtgeb, Karl", "Kdtgeb, Lisa"}) {
			open(name);
			App.click(name, "SaveDataButton");
			assertEquals("Daten wurden aktualisiert.", App.customDialog("Daten gespeichert", "OK"));
		}
		assertEquals(List.of("-", "03.02.1985"), App.fx(() -> table().getItems().stream().map(r -> r[3]).toList()));
	}

	@Test
	void theCustomerViewShowsTheDataAndAppointmentsAndSavesChanges() throws Exception {
		// 10:00 on a day 20 days ahead.
		long at = day(20) + 10 * DateTime.TicksPerHour;
		appointment(App.customer("Max", "Kdtedit", born, "015111110701"), at, "AS1");
		// How the next appointment is shown, in the table below and in the home row.
		String next = DateTime.Date(at) + " - 10:00";
		search("kdtedit", "Kdtedit, Max");
		open("Kdtedit, Max");
		String title = "Kdtedit, Max";
		TextField phone = App.view(title, "PhoneNumberField");
		DatePicker birthday = App.view(title, "BirthdayPicker");
		TableView<String[]> apps = App.view(title, "AppointmentsTable");
		assertEquals("015111110701 17.05.1990", App.fx(() -> phone.getText() + " " + birthday.getEditor().getText()));
		// The first three columns of the first row: time, title and assignment name.
		assertEquals(next + ", Schnitt, Keine Zuordnung", App.fx(() -> String.join(", ", List.of(apps.getItems().get(0)).subList(0, 3))));
		// An invalid phone is rejected when saving from the customer view too.
		App.type(title, "PhoneNumberField", "0151 123");
		App.click(title, "SaveDataButton");
		assertTrue(App.customDialog("Fehler", "OK").startsWith("Die eingegebene Telefonnummer ist keine gültige Handynummer."));
		App.type(title, "PhoneNumberField", "0151 1111 0702", "EmailAddressField", "max.neu@example.de");
		App.click(title, "SaveDataButton");
		assertEquals("Daten wurden aktualisiert.", App.customDialog("Daten gespeichert", "OK"));
		// The home row picks up the new phone and email, with the next appointment followed by its
		// type in parentheses.
		App.waitFor(() -> names(true).equals(List.of("Kdtedit, Max, 17.05.1990, 015111110702, max.neu@example.de, " + next + " (Keine Zuordnung)")));
	}

	@Test
	void aCustomerIsDeletedFromTheCustomerViewAfterTheQuestion() throws Exception {
		databasev2._customer nora = App.customer("Nora", "Kdtweg", born, "015111110801");
		App.customer("Otto", "Kdtweg", born, "015111110802");
		search("kdtweg", "Kdtweg, Nora", "Kdtweg, Otto");
		open("Kdtweg, Nora");
		App.click("Kdtweg, Nora", "DeleteCustomerButton");
		// "Abbrechen" keeps the customer and the window.
		assertEquals("Sind Sie sicher, dass Sie diesen Kunden löschen möchten?", App.customDialog("Kunde Löschen", "Abbrechen"));
		assertNotNull(App.fx(() -> App.window("Kdtweg, Nora")));
		App.click("Kdtweg, Nora", "DeleteCustomerButton");
		App.customDialog("Kunde Löschen", "Ja");
		App.waitFor(() -> App.window("Kdtweg, Nora") == null && names().equals(List.of("Kdtweg, Otto")));
		// Looking the deleted customer up by ID yields an uninitialized record.
		assertFalse(App.fx(() -> databasev2._getcustomerbyid(nora.ID).IsInitialized));
	}
}
