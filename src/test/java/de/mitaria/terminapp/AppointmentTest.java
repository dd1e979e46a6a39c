package de.mitaria.terminapp;

import static de.mitaria.terminapp.CalendarTest.*;
import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Appointments created from home, the customer view, the new-customer form and the calendar;
 * edited, deleted, duplicated and moved from the details panel and the customer view; the SMS they
 * send through the gateway stand-in.
 */
class AppointmentTest {
	/**
	 * These are window titles the helpers search for, plus OWN, the key of the assignment the
	 * tests add.
	 */
	static final String NEW = "Neuer Termin", EDIT = "Termin bearbeiten", SELECTOR = "Kunde auswählen", OWN = "ASTERMINTEST";
	static databasev2._customer anna, bernd;
	static LocalDate day;
	static String date;
	/**
	 * Holds the "Assignments" setting as it was before the tests, for cleanUp to put back.
	 */
	static java.util.Map<String, Object> stored;

	@BeforeAll
	static void data() throws Exception {
		App.behindLicence();
		ZoneId z = ZoneId.systemDefault();
		// The day is 20 days ahead so that appointments on it are in the future, as the forms
		// require.
		day = LocalDate.now().plusDays(20);
		// The zone offsets at the start of the day and of the next day are compared. The loop
		// moves on until they are equal.
		while (z.getRules().getOffset(day.atStartOfDay(z).toInstant()) != z.getRules().getOffset(day.plusDays(1).atStartOfDay(z).toInstant()))
			day = day.plusDays(1); // a day without a clock change
		date = date(day);
		// The setting is saved before OWN is added, so that restoring removes it again.
		stored = App.settings("Assignments");
		fx(() -> {
			Map a = assignments();
			// The value array has the display text "Termintest" at element 0, which is where
			// editappointment and the forms read the shown name.
			a.Put(OWN, new String[] {"Termintest", BA.NumberToString(0xFFE53935)});
			databasev2._setusersetting("Assignments", a.getObject());
			// All customer phone numbers start with "0170111000", the search that cleanUp uses to
			// remove them.
			anna = App.customer("Anna", "Terminova", 0, "01701110001");
			bernd = App.customer("Bernd", "Planmann", 0, "01701110002");
			home._update();
		});
	}

	@AfterAll
	static void cleanUp() throws Exception {
		App.click(HOME, "ClearCustomerSelection");
		App.restoreSettings(stored);
		fx(() -> {
			// Every customer that the phone prefix search finds is removed, including those
			// created during the tests.
			for (Object c : databasev2._getcustomersbysearchquery("0170111000", -1, false).getObject())
				databasev2._removecustomer(((databasev2._customer) c).ID);
			// The planner is closed only if it was ever built.
			if (terminplaner._planerform.IsInitialized())
				terminplaner._planerform.Close();
			home._update();
		});
	}

	/**
	 * This stores an appointment directly, as the program does, with a fixed NumericID of 515151
	 * so tests can check that the number survives an edit. The 90-minute duration appears in the
	 * forms as "1 Stunde, 30 Minuten".
	 */
	static databasev2._appointment stored(databasev2._customer c, String title, int hour, String type) throws Exception {
		return App.fx(() -> {
			databasev2._appointment a = new databasev2._appointment();
			a.Initialize();
			a.NumericID = 515151;
			a.Title = title;
			a.Description = "Farbe und Schnitt";
			a.Time = time(hour, 0);
			a.Duration = 90 * DateTime.TicksPerMinute;
			a.AssignmentID = type;
			databasev2._addnewappointment(a, c.ID);
			return a;
		});
	}

	static long time(int h, int m) throws Exception {
		return dateutils._setdateandtime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), h, m, 0);
	}

	/** The customer's stored appointments of that title. */
	static List<databasev2._appointment> apps(databasev2._customer c, String title) throws Exception {
		// The test day's appointments can share a customer, so each test filters by the title it
		// set.
		return App.fx(() -> ((List<?>) databasev2._getcustomerappointments(c.ID).getObject()).stream().map(o -> (databasev2._appointment) o)
				.filter(a -> a.Title.equals(title)).toList());
	}

	/** The SMS the gateway stand-in accepted for the customer, as JSON lines. */
	static List<String> sms(databasev2._customer c) throws Exception {
		Path f = App.dir.resolve("gateway").resolve("sms.jsonl");
		// A missing file means no SMS has been sent yet. Lines are matched by their leading "to"
		// field with the customer's phone number.
		return Files.exists(f) ? Files.readAllLines(f).stream().filter(l -> l.startsWith("{\"to\":\"" + c.Phone + "\"")).toList() : List.of();
	}

	/** Waits for the customer's SMS after the first `before` and checks it holds the preset filled. */
	static void assertSms(databasev2._customer c, int before, String preset, databasev2._appointment a, String duration, String type) throws Exception {
		// It waits until more messages exist than before the action, then checks the first new
		// one, at index `before`.
		App.waitFor(() -> sms(c).size() > before);
		// Element 2 of the preset is the message text, and each placeholder is replaced as the
		// test expects the program to fill it.
		String t = App.fx(() -> databasev2._getmessagepreset(preset)[2]).replace("%VORNAME%", c.firstName).replace("%NACHNAME%", c.lastName)
				.replace("%TITEL%", a.Title).replace("%DATUM%", date).replace("%UHRZEIT%", String.format("%02d:%02d", DateTime.GetHour(a.Time), DateTime.GetMinute(a.Time)))
				.replace("%DAUER%", duration).replace("%TERMINNR%", String.valueOf(a.NumericID)).replace("%BESCHREIBUNG%", a.Description).replace("%ZUORDNUNG%", type);
		String m = sms(c).get(before);
		// Backslashes are escaped first, so the backslashes added for quotes and newlines are not
		// escaped twice. This matches the text as it appears inside a JSON string, and the
		// following ","time" makes the text the whole "to" value up to that key.
		assertTrue(m.contains(t.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\",\"time\""), m);
	}

	@SuppressWarnings("unchecked")
	static <T extends Node> T field(String form, String id) {
		// This does not wait, so callers first make sure the window is showing, for example
		// through App.view.
		return (T) App.window(form).getScene().lookup("#" + id);
	}

	/** Fills the open appointment form: title, the date as typed, hour, minute, duration in minutes. */
	static void fill(String form, String title, String typed, int hour, int minute, int minutes) throws Exception {
		App.view(form, "TitleField");
		// The minute picker index is minute/5 and the duration index is minutes/5-1, so 30 minutes
		// and 45 minutes select indexes 6 and 8.
		fx(() -> {
			((TextField) field(form, "TitleField")).setText(title);
			((TextArea) field(form, "DescriptionField")).setText("Waschen");
			((DatePicker) field(form, "AppDatePicker")).getEditor().setText(typed);
			((ComboBox<?>) field(form, "AppHourPicker")).getSelectionModel().select(hour);
			((ComboBox<?>) field(form, "AppMinutePicker")).getSelectionModel().select(minute / 5);
			((ComboBox<?>) field(form, "DurationPicker")).getSelectionModel().select(minutes / 5 - 1);
		});
	}

	/** What the open form shows: title, date, hour, minute, duration and type. */
	static List<Object> shown(String form) throws Exception {
		App.view(form, "TitleField");
		// The order is title, typed date, hour, minute, duration text, then assignment text, as
		// the tests compare it.
		return App.fx(() -> List.of(((TextField) field(form, "TitleField")).getText(), ((DatePicker) field(form, "AppDatePicker")).getEditor().getText(),
				((ComboBox<?>) field(form, "AppHourPicker")).getValue(), ((ComboBox<?>) field(form, "AppMinutePicker")).getValue(),
				((ComboBox<?>) field(form, "DurationPicker")).getValue(), ((ComboBox<?>) field(form, "AssignmentsComboBox")).getValue()));
	}

	static void hour(int h) throws Exception {
		App.view(NEW, "AppHourPicker");
		fx(() -> ((ComboBox<?>) field(NEW, "AppHourPicker")).getSelectionModel().select(h));
	}

	/**
	 * The wait ends only if the form accepted the input and closed.
	 */
	static void send(String form) throws Exception {
		App.click(form, "SendButton");
		App.waitFor(() -> App.window(form) == null);
	}

	/**
	 * The expected error text is read from the program's "Fehler" dialog, which is then closed
	 * with OK.
	 */
	static void refused(String form, String text) throws Exception {
		App.click(form, "SendButton");
		assertEquals(text, App.customDialog("Fehler", "OK"));
	}

	/** The customer's row in home's table. */
	@SuppressWarnings("unchecked")
	static Object[] row(databasev2._customer c) {
		// The last element of a table row is the customer ID, and element 0 is the row's checkbox.
		return ((TableView<Object[]>) home._customertable.getObject()).getItems().stream().filter(r -> c.ID.equals(r[r.length - 1])).findFirst().get();
	}

	/** Ticks the box of the customer's row in home. */
	static void selectRow(databasev2._customer c) throws Exception {
		fx(() -> ((CheckBox) row(c)[0]).setSelected(true));
	}

	/** Opens the customer view from home by a double click on the customer's row. */
	static String openCustomer(databasev2._customer c) throws Exception {
		// The selection is cleared first so the double click acts on this customer's row only.
		fx(() -> {
			home._customertable.getObject().getSelectionModel().clearSelection();
			home._customertable.getObject().getSelectionModel().select(row(c));
		});
		click(home._customertable.getObject(), 2);
		App.waitFor(() -> App.window(c.lastName + ", " + c.firstName) != null);
		// Customer views are titled "last name, first name".
		return c.lastName + ", " + c.firstName;
	}

	/** The customer view's rows as "date - time title". */
	@SuppressWarnings("unchecked")
	static List<String> rows() throws Exception {
		return App.fx(() -> ((TableView<Object[]>) userview._appointmentstable.getObject()).getItems().stream().map(r -> r[0] + " " + r[1]).toList());
	}

	@SuppressWarnings("unchecked")
	static void selectCustomerRow(String title) throws Exception {
		fx(() -> {
			TableView<Object[]> t = (TableView<Object[]>) userview._appointmentstable.getObject();
			// Element 1 of a row holds the title the test looks for.
			t.getSelectionModel().select(t.getItems().stream().filter(r -> title.equals(r[1])).findFirst().get());
		});
	}

	/** The tab's calendar at the day view of the test day, reached from the month view. */
	static calendarview dayView(int tab) throws Exception {
		openPlaner();
		calendarview v = cv(tab);
		toMonth(v, day);
		click(App.fx(() -> cell(v, day)), 1);
		// It waits until the day view's title starts with the test date.
		App.waitFor(() -> v._calendardayview1._titlelabel.getText().startsWith(date));
		return v;
	}

	/** Shows the appointment in the details panel by a click on it in the day view. */
	static void pick(calendarview v, String title) throws Exception {
		App.waitFor(() -> tile(v._calendardayview1._getbase2(), title) != null);
		click(App.fx(() -> tile(v._calendardayview1._getbase2(), title)), 1);
		App.waitFor(() -> title.equals(v._calendarappointmentview1._titlelabel.getText()));
	}

	/** Chooses a customer in the selector by its search and a double click. */
	static void choose(String search) throws Exception {
		App.view(SELECTOR, "SearchTextField");
		fx(() -> ((TextField) field(SELECTOR, "SearchTextField")).setText(search));
		// It waits until exactly one customer matches, so index 0 is the one searched for.
		App.waitFor(() -> customerselector._customerlistview.getItems().getSize() == 1);
		fx(() -> ((ListView<?>) customerselector._customerlistview.getObject()).getSelectionModel().select(0));
		click(customerselector._customerlistview.getObject(), 2);
	}

	/** The count a month cell shows. */
	static int count(Node cell) {
		// A cell with fewer than three texts shows no count; otherwise the count is the first word
		// of the third text.
		List<String> t = texts(cell);
		return t.size() < 3 ? 0 : Integer.parseInt(t.get(2).split(" ")[0]);
	}

	// ---- create ----

	@Test
	void anAppointmentCreatedFromHomeIsStoredConfirmedBySmsAndShown() throws Exception {
		// The selection is cleared so that Anna is the only customer ticked.
		App.click(HOME, "ClearCustomerSelection");
		selectRow(anna);
		int before = sms(anna).size();
		App.click(HOME, "NewAppointmentButton");
		App.view(NEW, "SendButton");
		assertEquals("Neuer Termin für Anna Terminova", App.fx(() -> newappointment._titlelabel.getText()));
		// The number is read before saving so it can be compared with the stored NumericID.
		String number = App.fx(() -> newappointment._numberlabel.getText());
		fill(NEW, "Erstberatung", date, 10, 30, 60);
		send(NEW);
		databasev2._appointment a = apps(anna, "Erstberatung").get(0);
		// AS1 is the assignment stored when the form's default is kept; it appears in the SMS as
		// "Keine Zuordnung".
		assertEquals(List.of(time(10, 30), 60 * DateTime.TicksPerMinute, "AS1", "Waschen", number),
				List.of(a.Time, a.Duration, a.AssignmentID, a.Description, "Nr. " + a.NumericID));
		// MP01 is the preset used for a new appointment; 60 minutes are written as "1 Stunde".
		assertSms(anna, before, "MP01", a, "1 Stunde", "Keine Zuordnung");
		// home's next appointment, the customer view and the calendar show it
		App.waitFor(() -> (date + " - 10:30 (Keine Zuordnung)").equals(row(anna)[6]));
		String view = openCustomer(anna);
		assertTrue(rows().contains(date + " - 10:30 Erstberatung"));
		close(view);
		calendarview v = dayView(0);
		App.waitFor(() -> tile(v._calendardayview1._getbase2(), "Erstberatung") != null);
	}

	@Test
	void theFormOpensByF2FromTheCustomerViewAndAfterANewCustomer() throws Exception {
		App.click(HOME, "ClearCustomerSelection");
		selectRow(bernd);
		// F2 on home opens the new appointment form for the one ticked customer.
		App.key(HOME, KeyCode.F2);
		App.waitFor(() -> App.window(NEW) != null && newappointment._titlelabel.getText().equals("Neuer Termin für Bernd Planmann"));
		close(NEW);
		String view = openCustomer(anna);
		App.click(view, "NewAppointmentButton");
		App.waitFor(() -> App.window(NEW) != null && newappointment._titlelabel.getText().equals("Neuer Termin für Anna Terminova"));
		close(NEW);
		close(view);
		// a new customer with "Termin hinzufügen" ticked
		App.click(HOME, "NewCustomerButton");
		App.view("Neuer Kunde", "SaveButton");
		fx(() -> {
			((TextField) field("Neuer Kunde", "FirstNameField")).setText("Clara");
			((TextField) field("Neuer Kunde", "LastNameField")).setText("Neukundin");
			((DatePicker) field("Neuer Kunde", "BirthdayPicker")).getEditor().setText("08.03.1979");
			((TextField) field("Neuer Kunde", "PhoneNumberField")).setText("0170 1110003");
			((CheckBox) field("Neuer Kunde", "AddAppointmentCheckBox")).setSelected(true);
		});
		App.click("Neuer Kunde", "SaveButton");
		App.waitFor(() -> App.window(NEW) != null && newappointment._titlelabel.getText().equals("Neuer Termin für Clara Neukundin"));
		fill(NEW, "Erster Termin", date, 9, 0, 30);
		send(NEW);
		// Clara is reached through newappointment's current customer, since the test holds no
		// record of her.
		assertEquals(1, apps(App.fx(() -> newappointment._ccustomer), "Erster Termin").size());
	}

	@Test
	void theFormRefusesATimeInThePastAndAYearOfFewerThanFourDigits() throws Exception {
		App.click(HOME, "ClearCustomerSelection");
		App.click(HOME, "NewAppointmentButton");
		// Opening the form with no customer ticked, or with two, is refused with a dialog.
		assertEquals("Kein Kunde ausgewählt.", App.customDialog("Fehler", "OK"));
		selectRow(anna);
		selectRow(bernd);
		App.click(HOME, "NewAppointmentButton");
		assertEquals("Bitte wählen Sie maximal einen Kunden aus.", App.customDialog("Fehler", "OK"));
		App.click(HOME, "ClearCustomerSelection");
		selectRow(anna);
		int before = sms(anna).size();
		App.click(HOME, "NewAppointmentButton");
		// Midnight of today is already past, so the time check rejects it.
		fill(NEW, "Zu früh", date(LocalDate.now()), 0, 0, 30);
		refused(NEW, "Der Zeitpunkt für den neuen Termin muss in der Zukunft liegen");
		// This removes two year digits. With a date like 05.03.2031 it types 05.03.31.
		fill(NEW, "Zu kurz", date.substring(0, 6) + date.substring(8), 10, 0, 30);
		refused(NEW, "Überprüfen Sie das Datumsformat. Die Jahresangabe muss mit allen 4 Stellen angegeben werden.");
		assertEquals(List.of(), apps(anna, "Zu früh"));
		assertEquals(List.of(), apps(anna, "Zu kurz"));
		// The refused attempts send no SMS.
		assertEquals(before, sms(anna).size());
		close(NEW);
	}

	// ---- edit ----

	@Test
	void anAppointmentIsEditedFromTheDetailsPanelAndFromTheCustomerView() throws Exception {
		// The appointment starts at 8:00 with the OWN assignment.
		databasev2._appointment old = stored(anna, "Vor dem Bearbeiten", 8, OWN);
		int before = sms(anna).size();
		calendarview v = dayView(0);
		calendarappointmentview p = v._calendarappointmentview1;
		pick(v, "Vor dem Bearbeiten");
		fire(p._getbase(), "Bearbeiten");
		// The edit form shows the stored values, with OWN appearing as "Termintest".
		assertEquals(List.of("Vor dem Bearbeiten", date, "08", "00", "1 Stunde, 30 Minuten", "Termintest"), shown(EDIT));
		assertEquals("Termin bearbeiten für Anna Terminova", App.fx(() -> editappointment._titlelabel.getText()));
		// the rules of the new-appointment form
		fill(EDIT, "Zu früh", date(LocalDate.now()), 0, 0, 45);
		refused(EDIT, "Der Zeitpunkt für den Termin muss in der Zukunft liegen");
		// The first eight characters keep only two digits of the year.
		fill(EDIT, "Zu kurz", date.substring(0, 8), 9, 15, 45);
		refused(EDIT, "Überprüfen Sie das Datumsformat. Die Jahresangabe muss mit allen 4 Stellen angegeben werden.");
		fill(EDIT, "Bearbeitet", date, 9, 15, 45);
		send(EDIT);
		// the details panel and the calendar show the stored appointment, under a new id
		App.waitFor(() -> "Bearbeitet".equals(p._titlelabel.getText()) && tile(v._calendardayview1._getbase2(), "Vor dem Bearbeiten") == null);
		// The number 515151 is kept even though the record ID changed.
		assertEquals(List.of("09:15 Uhr", "45 Minuten", "515151", "Termintest"),
				App.fx(() -> List.of(p._timelabel.getText(), p._durationlabel.getText(), p._numberlabel.getText(), p._assignmentlabel.getText())));
		databasev2._appointment edited = apps(anna, "Bearbeitet").get(0);
		assertEquals(List.of(time(9, 15), OWN), List.of(edited.Time, edited.AssignmentID));
		// The old record is no longer found by its ID.
		assertFalse(App.fx(() -> databasev2._getappointmentbyid(old.ID).IsInitialized));
		// a double click in the customer view's table; that view follows
		String view = openCustomer(anna);
		selectCustomerRow("Bearbeitet");
		// A double click on a row in the customer view opens the edit form.
		click(userview._appointmentstable.getObject(), 2);
		assertEquals("Bearbeitet", shown(EDIT).get(0));
		fill(EDIT, "Zweimal bearbeitet", date, 7, 45, 45);
		send(EDIT);
		App.waitFor(() -> rows().contains(date + " - 07:45 Zweimal bearbeitet") && !rows().contains(date + " - 09:15 Bearbeitet"));
		close(view);
		assertEquals(before, sms(anna).size()); // no SMS
	}

	// ---- delete ----

	@Test
	void anAppointmentIsDeletedAfterTheConfirmationFromThePanelAndFromTheCustomerView() throws Exception {
		// Two appointments are stored: one to delete from the panel, one from the customer view.
		stored(bernd, "Löschen im Kalender", 15, "AS1");
		stored(bernd, "Löschen beim Kunden", 16, "AS1");
		calendarview v = dayView(0);
		pick(v, "Löschen im Kalender");
		fire(v._calendarappointmentview1._getbase(), "Löschen");
		// Deletion happens only after answering "Ja" in the confirmation dialog.
		assertEquals("Sind Sie sicher, dass Sie diesen Termin löschen möchten?", App.customDialog("Bestätigung", "Ja"));
		App.waitFor(() -> tile(v._calendardayview1._getbase2(), "Löschen im Kalender") == null
				&& v._calendarappointmentview1._noselectionoverlay.getObject().isVisible());
		assertEquals(List.of(), apps(bernd, "Löschen im Kalender"));
		String view = openCustomer(bernd);
		selectCustomerRow("Löschen beim Kunden");
		App.click(view, "DeleteAppointment");
		App.customDialog("Bestätigung", "Ja");
		App.waitFor(() -> rows().stream().noneMatch(r -> r.endsWith("Löschen beim Kunden")));
		assertEquals(List.of(), apps(bernd, "Löschen beim Kunden"));
		close(view);
	}

	// ---- duplicate ----

	@Test
	void aDuplicateOpensFilledFromTheAppointmentAndIsStoredBesideIt() throws Exception {
		stored(bernd, "Doppelt", 11, OWN);
		int before = sms(bernd).size();
		calendarview v = dayView(0);
		pick(v, "Doppelt");
		fire(v._calendarappointmentview1._getbase(), "Duplizieren");
		// A duplicate opens the new appointment form already filled from the original.
		assertEquals(List.of("Doppelt", date, "11", "00", "1 Stunde, 30 Minuten", "Termintest"), shown(NEW));
		send(NEW);
		App.waitFor(() -> apps(bernd, "Doppelt").size() == 2);
		// The copy is the appointment whose NumericID is not the fixed 515151, and it is confirmed
		// with MP01.
		assertSms(bernd, before, "MP01", apps(bernd, "Doppelt").stream().filter(a -> a.NumericID != 515151).findFirst().get(), "1 Stunde, 30 Minuten", "Termintest");
	}

	// ---- move ----

	@Test
	void aMovedAppointmentIsStoredAtItsNewTimeAnnouncedBySmsAndTheOldOneDeleted() throws Exception {
		databasev2._appointment old = stored(bernd, "Verschoben", 13, "AS1");
		int before = sms(bernd).size();
		calendarview v = dayView(0);
		pick(v, "Verschoben");
		fire(v._calendarappointmentview1._getbase(), "Verschieben");
		// A move also opens the new appointment form filled with the old values; only the hour is
		// changed.
		assertEquals(List.of("Verschoben", date, "13", "00", "1 Stunde, 30 Minuten", "Keine Zuordnung"), shown(NEW));
		hour(17);
		send(NEW);
		App.waitFor(() -> "17:00 Uhr".equals(v._calendarappointmentview1._timelabel.getText()));
		List<databasev2._appointment> moved = apps(bernd, "Verschoben");
		assertEquals(List.of(time(17, 0), 90 * DateTime.TicksPerMinute), List.of(moved.get(0).Time, moved.get(0).Duration));
		// Only the moved appointment remains, with the same duration.
		assertEquals(1, moved.size());
		assertFalse(App.fx(() -> databasev2._getappointmentbyid(old.ID).IsInitialized));
		// MP03 is the preset sent for a moved appointment.
		assertSms(bernd, before, "MP03", moved.get(0), "1 Stunde, 30 Minuten", "Keine Zuordnung");
		// from the customer view, to a time before another appointment
		stored(bernd, "Beim Kunden verschoben", 19, "AS1");
		String view = openCustomer(bernd);
		selectCustomerRow("Beim Kunden verschoben");
		App.click(view, "MoveApointment");
		hour(7);
		send(NEW);
		App.waitFor(() -> rows().containsAll(List.of(date + " - 07:00 Beim Kunden verschoben", date + " - 17:00 Verschoben"))
				&& !rows().contains(date + " - 19:00 Beim Kunden verschoben"));
		assertEquals(1, apps(bernd, "Beim Kunden verschoben").size());
		close(view);
	}

	// ---- new from the calendar ----

	@Test
	void aNewAppointmentFromAMonthCellOrAnHourCellGetsItsDayTimeAndTabsType() throws Exception {
		openPlaner();
		// The calendar tab of the OWN assignment is used so the form takes that type.
		calendarview v = cv(tab(OWN));
		toMonth(v, day);
		int before = App.fx(() -> count(cell(v, day)));
		// A right click on the month cell opens the context menu.
		App.later(() -> App.mouse(cell(v, day), 1, MouseButton.SECONDARY));
		// the program's context menu: a list laid over the window
		App.waitFor(() -> App.window(PLANER).getScene().getRoot().lookupAll(".list-view").stream().anyMatch(l -> texts(l).contains("Neuer Termin")));
		fx(() -> {
			// Entry 0 of the menu list is selected and clicked.
			ListView<?> menu = (ListView<?>) App.window(PLANER).getScene().getRoot().lookupAll(".list-view").stream().filter(l -> texts(l).contains("Neuer Termin")).findFirst().get();
			menu.getSelectionModel().select(0);
			App.mouse(menu, 1, MouseButton.PRIMARY);
		});
		choose("Planmann");
		App.waitFor(() -> App.window(NEW) != null && newappointment._titlelabel.getText().equals("Neuer Termin für Bernd Planmann"));
		List<Object> f = shown(NEW);
		// A new appointment from a month cell starts at 12:00 with the tab's assignment.
		assertEquals(List.of(date, "12", "00", "Termintest"), List.of(f.get(1), f.get(2), f.get(3), f.get(5)));
		fill(NEW, "Aus dem Monat", date, 12, 0, 30);
		send(NEW);
		App.waitFor(() -> count(cell(v, day)) == before + 1);
		// a double click on a free hour cell of the day view
		click(App.fx(() -> cell(v, day)), 1);
		App.waitFor(() -> v._calendardayview1._getbase().getObject().isVisible());
		// Hour cells carry their start time in ticks as user data, which identifies the 17:00
		// cell.
		long t = time(17, 0);
		click(App.fx(() -> v._calendardayview1._getbase2().getObject().getChildren().stream().filter(n -> Long.valueOf(t).equals(n.getUserData())).findFirst().get()), 2);
		// "Neuer Kunde" in the selector: the new customer is then the one listed
		App.click(SELECTOR, "NewCustomerButton");
		App.view("Neuer Kunde", "SaveButton");
		fx(() -> {
			((TextField) field("Neuer Kunde", "FirstNameField")).setText("Dora");
			((TextField) field("Neuer Kunde", "LastNameField")).setText("Neukundin");
			((DatePicker) field("Neuer Kunde", "BirthdayPicker")).getEditor().setText("01.02.1990");
			((TextField) field("Neuer Kunde", "PhoneNumberField")).setText("01701110004");
		});
		App.click("Neuer Kunde", "SaveButton");
		// The customer just created is searched for by phone number.
		choose("01701110004");
		App.waitFor(() -> App.window(NEW) != null && newappointment._titlelabel.getText().equals("Neuer Termin für Dora Neukundin"));
		assertEquals(List.of("17", "00"), shown(NEW).subList(2, 4));
		fill(NEW, "Aus der Stunde", date, 17, 0, 30);
		send(NEW);
		App.waitFor(() -> tile(v._calendardayview1._getbase2(), "Aus der Stunde") != null);
		// Dora is also reached through newappointment's current customer; her appointment has the
		// tab's assignment.
		assertEquals(OWN, apps(App.fx(() -> newappointment._ccustomer), "Aus der Stunde").get(0).AssignmentID);
	}

	// ---- the details panel ----

	@Test
	void aClickedAppointmentFillsTheDetailsPanelWhoseCustomerOpensTheCustomerView() throws Exception {
		stored(anna, "Einzelheiten", 14, OWN);
		calendarview v = dayView(tab(OWN));
		pick(v, "Einzelheiten");
		calendarappointmentview p = v._calendarappointmentview1;
		// The panel shows number, date, time, duration, title, assignment, customer and
		// description.
		assertEquals(List.of("515151", date, "14:00 Uhr", "1 Stunde, 30 Minuten", "Einzelheiten", "Termintest", "Anna Terminova", "Farbe und Schnitt"),
				App.fx(() -> List.of(p._numberlabel.getText(), p._datelabel.getText(), p._timelabel.getText(), p._durationlabel.getText(),
						p._titlelabel.getText(), p._assignmentlabel.getText(), p._customerlabel.getText(), p._descriptionlabel.getText())));
		assertFalse(App.fx(() -> p._noselectionoverlay.getObject().isVisible()));
		// A click on the customer label opens that customer's view.
		click(p._customerlabel.getObject(), 1);
		App.waitFor(() -> App.window("Terminova, Anna") != null);
		close("Terminova, Anna");
	}
}
