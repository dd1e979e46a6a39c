/*
 * Drives the running app's JavaFX booking forms against a gateway whose state is kept as JSON
 * files in a directory under App.dir. Each test writes booking-settings.json, and sometimes
 * bookings.json, through settings() and booking(). It then opens a form from the home window's
 * menu or by key, works its controls found by fx id through App's helpers, and checks what the
 * form shows after saving and reopening. closeForms runs after every test and closes every form
 * these tests open, so each test starts from home. clear deletes both JSON files once all tests
 * have run.
 */
package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Pane;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Online booking: the settings and deactivations kept on the gateway, and booking requests becoming appointments. */
class BookingTest {
	/**
	 * Window titles used to find forms, plus the rgba prefixes that color() looks for in a slot's
	 * style to tell a deactivated slot (RED) from an open one (GREEN).
	 */
	static final String HOME = "Kundenmanager", SETTINGS = "Terminbuchung Einstellungen", SLOTS = "Buchungstermine deaktivieren",
			REQUESTS = "Buchungsanfragen", RED = "rgba(160,15,15", GREEN = "rgba(63,179,10";
	static Path gateway;

	@BeforeAll
	static void start() throws Exception {
		App.behindLicence();
		// Directory of the JSON files the gateway answers from; settings(), booking data and clear
		// all write or delete files here.
		gateway = App.dir.resolve("gateway");
	}

	@AfterEach
	void closeForms() throws Exception {
		// Runs on the FX thread because it walks and closes stages. The empty title covers the
		// untitled window that appointment() waits on. The item editor is closed separately,
		// because editor() finds it by its field rather than by a title.
		App.fx(() -> {
			for (String title : new String[] {"", SETTINGS, SLOTS, REQUESTS, "Kunde auswählen", "Neuer Kunde", "Neuer Termin", "Neue Anfragen"})
				if (App.window(title) != null)
					App.window(title).close();
			// A save that was rejected leaves the editor open, so it can outlive its settings
			// form.
			if (editor() != null)
				editor().close();
			return null;
		});
	}

	@AfterAll
	static void clear() throws Exception {
		// Removes what these tests wrote, so no booking settings or requests remain in the gateway
		// directory after the class.
		Files.deleteIfExists(gateway.resolve("booking-settings.json"));
		Files.deleteIfExists(gateway.resolve("bookings.json"));
	}

	@Test
	void bookingSettingsAreSavedOnTheGatewayAndComeBack() throws Exception {
		settings(1, 9, 12);
		open("OpenSettingsBooking", SETTINGS);
		// The loading label keeps its text after open has waited for its panel to hide.
		assertEquals("Einstellungen werden geladen", App.text(App.view(SETTINGS, "LoadingLabel")));
		// Unchecked because settings() always writes enabled 0.
		assertFalse(App.fx(() -> ((CheckBox) App.window(SETTINGS).getScene().lookup("#CBAllowBooking")).isSelected()));
		assertEquals(12, (int) App.fx(() -> ((ComboBox<?>) App.window(SETTINGS).getScene().lookup("#CBMoDayEnd")).getSelectionModel().getSelectedIndex()));
		check("CBAllowBooking", "CBPersonCount", "CBCustomSelectField", "CBCustomMessageField");
		check("CBSunday");
		choose("CBSundayStart", 10);
		choose("CBSundayEnd", 14);
		choose("CBIntervall", 2);
		App.type(SETTINGS, "TBContactPhone", "0171 / 234-5678");
		App.type(SETTINGS, "TBContactEmail", "salon@example.de");
		App.type(SETTINGS, "TBMinTimeBetween", "3");
		App.type(SETTINGS, "TFCustomSelectTitle", "Leistung");
		App.type(SETTINGS, "TFCustomMessageTitle", "Hinweis");
		App.type(SETTINGS, "TFCustomMessage", "Bitte pünktlich kommen.");
		// Each item() call fires save asynchronously, so the test waits for the editor to close
		// before opening the next one. The second item has an empty description.
		item("BtnNewItem", "Schnitt", "Waschen und Schneiden");
		App.waitFor(() -> editor() == null);
		item("BtnNewItem", "Farbe", "");
		App.waitFor(() -> editor() == null);
		ListView<Object> items = App.view(SETTINGS, "LVCustomSelectItems");
		App.fx(() -> {
			items.getSelectionModel().select(0);
			return null;
		});
		item("BtnEditOption", "Schnitt", "Kurz");
		App.waitFor(() -> editor() == null);
		App.fx(() -> {
			items.getSelectionModel().select(1);
			return null;
		});
		// Item 1 (Farbe) is selected, so deleting leaves only the edited Schnitt item. The test
		// waits because the list shrinks asynchronously.
		App.click(SETTINGS, "BtnDeleteOption");
		App.waitFor(() -> items.getItems().size() == 1);
		App.click(SETTINGS, "SaveButton");
		assertEquals("Die Daten wurden auf dem Server gespeichert.", App.messageBox());
		App.answer("OK");
		// Closing and reopening loads the form again from the gateway file, so the checks below
		// test what was saved rather than the controls' current state.
		closeForms();
		open("OpenSettingsBooking", SETTINGS);
		assertEquals(java.util.List.of(true, true, true, true, true), App.fx(() -> java.util.List.of(checked("CBAllowBooking"),
				checked("CBPersonCount"), checked("CBCustomSelectField"), checked("CBCustomMessageField"), checked("CBSunday"))));
		// CBMoDayStart was never touched, so index 9 proves that saving keeps the values loaded
		// from the file.
		assertEquals(java.util.List.of(10, 14, 2, 9), App.fx(() -> java.util.List.of(index("CBSundayStart"), index("CBSundayEnd"),
				index("CBIntervall"), index("CBMoDayStart"))));
		assertEquals(java.util.List.of("01712345678", "salon@example.de", "3", "Leistung", "Hinweis", "Bitte pünktlich kommen."),
				App.fx(() -> java.util.List.of(field("TBContactPhone"), field("TBContactEmail"), field("TBMinTimeBetween"),
						field("TFCustomSelectTitle"), field("TFCustomMessageTitle"), field("TFCustomMessage"))));
		assertEquals("{title=Schnitt, desc=Kurz}", App.fx(() -> String.valueOf(((Node) items.getItems().get(0)).getUserData())));
		assertEquals(1, (int) App.fx(() -> items.getItems().size()));
	}

	@Test
	void theItemEditorTakesTitlesUpTo30AndDescriptionsUpTo80Characters() throws Exception {
		settings(1, 9, 12);
		open("OpenSettingsBooking", SETTINGS);
		// Opens the editor; the loop below refills this already open editor through item(null,
		// ...).
		item("BtnNewItem", "x".repeat(31), "");
		// Each case is one over a limit: a 31-character title, or an 81-character description.
		// Both must show the limits message and leave the editor open.
		for (String[] tooLong : new String[][] {{"x".repeat(31), ""}, {"Titel", "y".repeat(81)}}) {
			item(null, tooLong[0], tooLong[1]);
			assertEquals("Der Titel darf maximal 30 Zeichen lang sein. Die Beschreibung maximal 80 Zeichen.", App.messageBox());
			App.answer("OK");
			assertNotNull(App.fx(BookingTest::editor));
		}
		// Exactly 30 and 80 characters are accepted: the editor closes and the list holds one
		// item.
		item(null, "x".repeat(30), "y".repeat(80));
		App.waitFor(() -> editor() == null);
		ListView<Object> items = App.view(SETTINGS, "LVCustomSelectItems");
		assertEquals(1, (int) App.fx(() -> items.getItems().size()));
	}

	@Test
	void theFormsCloseWhenBookingIsNotAllowedOrTheGatewayCannotBeReached() throws Exception {
		// With allowed 0, both menu entries show the same message. The settings form closes after
		// OK, and the slots form never appears.
		settings(0, 9, 12);
		App.menu(HOME, "OpenSettingsBooking");
		String notAllowed = "Sie sind nicht für die Online-Buchung freigeschaltet. Kontaktieren Sie den Support für eine Freischaltung.";
		assertEquals(notAllowed, App.messageBox());
		App.answer("OK");
		App.waitFor(() -> App.window(SETTINGS) == null);
		App.menu(HOME, "OpenSettingsBooking2");
		assertEquals(notAllowed, App.messageBox());
		App.answer("OK");
		assertNull(App.fx(() -> App.window(SLOTS)));
		// a gateway that takes the request and never answers, then goes away
		settings(1, 9, 12);
		String url = System.getProperty("terminapp.baseurl");
		// Port 0 binds a free port. The socket accepts the connection but never reads or answers,
		// and it is closed when the try block ends.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("terminapp.baseurl", "http://127.0.0.1:" + silent.getLocalPort());
			App.menu(HOME, "OpenSettingsBooking");
			// Waiting for the visible loading panel makes sure the load request is under way
			// before the socket closes.
			App.waitFor(() -> App.window(SETTINGS) != null && App.window(SETTINGS).getScene().lookup("#LoadingPanel").isVisible());
		} finally {
			// Restored so that later tests reach the usual gateway URL again.
			System.setProperty("terminapp.baseurl", url);
		}
		assertEquals("Fehler beim Laden der Einstellungen. Überprüfen Sie Ihre Internetverbindung und versuchen Sie es erneut.", App.messageBox());
		App.answer("OK");
		assertNull(App.fx(() -> App.window(SETTINGS)));
	}

	@Test
	void deactivatedSlotsAreSavedAndComeBackRed() throws Exception {
		settings(1, 9, 12);
		open("OpenSettingsBooking2", SLOTS);
		// The form starts on today. PreviousDay leaving the label unchanged shows it does not step
		// back before today.
		String today = App.text(App.view(SLOTS, "DayLabel"));
		App.click(SLOTS, "PreviousDay");
		assertEquals(today, App.text(App.view(SLOTS, "DayLabel")));
		App.click(SLOTS, "NextDay");
		// Moving to tomorrow means all of the 9-to-12 slots lie ahead of now, so none are dropped
		// for having passed.
		App.waitFor(() -> !today.equals(((Label) App.window(SLOTS).getScene().lookup("#DayLabel")).getText()));
		// hours 9 to 12 at 30 minutes; the code offers a slot at the closing hour too
		assertEquals(java.util.List.of("09:00", "09:30", "10:00", "10:30", "11:00", "11:30", "12:00"), App.fx(() -> texts(slots())));
		// Called off the FX thread, slot() clicks. One click turns 09:30 red, a second click makes
		// it green again, and then 10:00 is turned red.
		slot("09:30");
		// Inside App.fx, slot() only returns the label and does not click.
		assertTrue(App.fx(() -> slot("09:30").getStyle().contains(RED)));
		slot("09:30");
		slot("10:00");
		assertEquals(java.util.List.of(GREEN, RED), App.fx(() -> java.util.List.of(color("09:30"), color("10:00"))));
		App.click(SLOTS, "SaveButton");
		assertEquals("Die Daten wurden auf dem Server gespeichert.", App.messageBox());
		App.answer("OK");
		closeForms();
		// the booking settings keep them when they are saved
		open("OpenSettingsBooking", SETTINGS);
		// Saving the settings form without changes must keep the slot deactivations saved just
		// before.
		App.click(SETTINGS, "SaveButton");
		assertEquals("Die Daten wurden auf dem Server gespeichert.", App.messageBox());
		App.answer("OK");
		closeForms();
		open("OpenSettingsBooking2", SLOTS);
		App.click(SLOTS, "NextDay");
		App.waitFor(() -> !today.equals(((Label) App.window(SLOTS).getScene().lookup("#DayLabel")).getText()));
		// After reloading tomorrow, only 10:00 is red; its neighbours 09:30 and 10:30 stay green.
		assertEquals(java.util.List.of(GREEN, RED, GREEN), App.fx(() -> java.util.List.of(color("09:30"), color("10:00"), color("10:30"))));
	}

	@Test
	void onlySlotsAheadOfNowAreOffered() throws Exception {
		// Hours 0 to 23 cover the whole day. before is read ahead of opening, so every offered
		// slot tick (the label's user data) must be later than it.
		settings(1, 0, 23);
		long before = DateTime.getNow();
		open("OpenSettingsBooking2", SLOTS);
		java.util.List<Long> ticks = App.fx(() -> {
			java.util.List<Long> l = new ArrayList<>();
			for (Label s : slots())
				l.add((Long) s.getUserData());
			return l;
		});
		long after = DateTime.getNow();
		assertTrue(ticks.stream().allMatch(t -> t > before));
		// An empty list is accepted only when the test ran in hour 23. Otherwise the first slot
		// may be at most one 30-minute interval after now. For example, at 10:10 the first slot is
		// 10:30, and 10:30 minus 30 minutes is 10:00, which is not after 10:10.
		if (ticks.isEmpty())
			assertTrue(DateTime.GetHour(after) == 23);
		else
			assertTrue(ticks.get(0) - 30 * DateTime.TicksPerMinute <= after);
	}

	@Test
	void newBookingRequestsBecomeAppointmentsForNewAndKnownCustomers() throws Exception {
		// Karl exists beforehand with the same phone number as the third request, so that request
		// must go to him.
		databasev2._customer karl = App.customer("Karl", "Buchtest", 0, "01731234567");
		long rita = SmsTest.day(6, 10) + 30 * DateTime.TicksPerMinute, olga = SmsTest.day(6, 11), karls = SmsTest.day(7, 9);
		// Three requests with statuses 0, 1 and 0. The popup counts only two, while the table
		// lists all three. Rita's phone keeps its space.
		Files.writeString(gateway.resolve("bookings.json"), "[" + booking(0, rita, "Rita", "0174 1234567") + ","
				+ booking(1, olga, "Olga", "01751234567") + "," + booking(0, karls, "Karl", "01731234567") + "]");
		try {
			// F7 shows the new-requests popup. A second F7 while it is showing must not add a
			// second stage with that title, which is counted after one second.
			App.key(HOME, KeyCode.F7);
			App.view("Neue Anfragen", "TextLabel");
			App.key(HOME, KeyCode.F7); // once: no second popup while one shows
			Thread.sleep(1000);
			assertEquals(1, (long) App.fx(() -> javafx.stage.Window.getWindows().stream()
					.filter(w -> w instanceof javafx.stage.Stage && "Neue Anfragen".equals(((javafx.stage.Stage) w).getTitle())).count()));
			// Pressing Öffnen in the popup opens the requests form.
			assertEquals("Sie haben 2 neue Buchungsanfragen.", App.customDialog("Neue Anfragen", "Öffnen"));
			TableView<Object[]> table = App.view(REQUESTS, "BookingsTable");
			App.waitFor(() -> table.getItems().size() == 3);
			// The first four columns hold the date with its time, the full name, the phone as
			// written and the email.
			assertEquals(java.util.List.of(DateTime.Date(rita) + " 10:30", "Rita Buchtest", "0174 1234567", "rita@example.de"),
					App.fx(() -> java.util.List.of(table.getItems().get(0)).subList(0, 4)));
			// no popup while the requests form is open
			App.key(HOME, KeyCode.F7);
			Thread.sleep(1000);
			assertNull(App.fx(() -> App.window("Neue Anfragen")));
			// a new customer, made from the booking's values, chosen in the table sorted by name
			App.fx(() -> table.getSortOrder().setAll(java.util.List.of(table.getColumns().get(1))));
			request(table, "Rita");
			// No customer matches Rita, so the request is turned into a new customer whose fields
			// are filled from the booking.
			App.click("Kunde auswählen", "NewCustomerButton");
			assertEquals(java.util.List.of("Rita", "Buchtest", "0174 1234567", "rita@example.de"), java.util.List.of(
					SmsTest.text("Neuer Kunde", "FirstNameField"), SmsTest.text("Neuer Kunde", "LastNameField"),
					SmsTest.text("Neuer Kunde", "PhoneNumberField"), SmsTest.text("Neuer Kunde", "EmailAdressField")));
			App.click("Neuer Kunde", "SaveButton");
			appointment("Rita", rita);
			// a known customer, found by the booking's phone number; F8 opens the requests again
			closeForms();
			// F8 opens the requests form directly; it still lists three rows after Rita's
			// appointment.
			App.key(HOME, KeyCode.F8);
			TableView<Object[]> again = App.view(REQUESTS, "BookingsTable");
			App.waitFor(() -> again.getItems().size() == 3);
			request(again, "Karl");
			appointment("Karl", karls);
			// Karl's appointment is stored under his existing ID, so no duplicate customer was
			// made.
			assertEquals(karl.ID, App.fx(() -> ((databasev2._appointment) databasev2._getcustomerappointments(karl.ID).Get(0)).CustomerID));
		} finally {
			Files.deleteIfExists(gateway.resolve("bookings.json"));
		}
	}

	/** Writes the stand-in's booking settings: every day open from..to at 30 minutes. */
	static void settings(int allowed, int from, int to) throws Exception {
		// Builds the JSON by hand. For example, settings(1, 9, 12) gives "mo":[9,12] through
		// "su":[9,12], with allowed 1, enabled 0 and an interval of 30.
		String hours = "";
		for (String d : new String[] {"mo", "tu", "we", "th", "fr", "sa", "su"})
			hours += (hours.isEmpty() ? "" : ",") + "\"" + d + "\":[" + from + "," + to + "]";
		Files.writeString(gateway.resolve("booking-settings.json"), "{\"allowed\":" + allowed
				+ ",\"enabled\":0,\"settings\":{\"appointmentIntervall\":30,\"availableHours\":{" + hours + "}}}");
	}

	static String booking(int status, long time, String first, String phone) {
		return "{\"status\":" + status + ",\"time\":" + time + ",\"fName\":\"" + first + "\",\"lName\":\"Buchtest\",\"phone\":\""
				+ phone + "\",\"email\":\"" + first.toLowerCase() + "@example.de\"}";
	}

	/** Opens a form from home's menu and waits until it has loaded from the gateway. */
	static void open(String menuItem, String title) throws Exception {
		App.menu(HOME, menuItem);
		// Waits until the form exists and its LoadingPanel is hidden, that is, until the gateway's
		// answer has been applied.
		App.waitFor(() -> App.window(title) != null && !App.window(title).getScene().lookup("#LoadingPanel").isVisible());
	}

	/** Fills the item editor opened by that button (null: already open) and presses its save button. */
	static void item(String button, String title, String desc) throws Exception {
		// A null button reuses an editor that is already open, as it is after a rejected save.
		if (button != null)
			App.click(SETTINGS, button);
		App.waitFor(() -> editor() != null);
		Button save = App.fx(() -> {
			((TextInputControl) editor().getScene().lookup("#TFItemTitle")).setText(title);
			((TextInputControl) editor().getScene().lookup("#TFItemDesc")).setText(desc);
			return (Button) editor().getScene().lookup("#BtnSaveItem");
		});
		// Fired later on the FX thread rather than inside App.fx, so the caller can go on to read
		// and answer any message box the save shows.
		App.later(save::fire);
	}

	/** The item editor: the form has no title. */
	static javafx.stage.Stage editor() {
		for (javafx.stage.Window w : javafx.stage.Window.getWindows())
			if (w.isShowing() && w.getScene().lookup("#TFItemTitle") != null)
				return (javafx.stage.Stage) w;
		return null;
	}

	/** Chooses the request of that first name and makes an appointment of it. */
	static void request(TableView<Object[]> table, String first) throws Exception {
		App.fx(() -> {
			// Selects the row whose name column matches; if none matches, nothing is selected.
			for (Object[] row : table.getItems())
				if (row[1].equals(first + " Buchtest"))
					table.getSelectionModel().select(row);
			return null;
		});
		App.click(REQUESTS, "CreateAppointmentButton");
		// Returns once the customer selector and its list are present.
		App.view("Kunde auswählen", "CustomerListView");
	}

	/** Selects the customer in the selector and saves the new appointment there; it is stored at that time. */
	static void appointment(String first, long time) throws Exception {
		ListView<Object> list = App.view("Kunde auswählen", "CustomerListView");
		// Waits until the selector has narrowed to exactly one customer with that first name
		// before selecting them.
		App.waitFor(() -> list.getItems().size() == 1
				&& first.equals(((databasev2._customer) ((Node) list.getItems().get(0)).getUserData()).firstName));
		App.fx(() -> {
			list.getSelectionModel().select(0);
			return null;
		});
		App.click("Kunde auswählen", "SelectButton");
		App.type("Neuer Termin", "TitleField", "Online-Buchung");
		App.click("Neuer Termin", "SendButton");
		App.waitFor(() -> App.window("Neuer Termin") == null);
		// Checks the database directly: the first appointment of the first customer with that full
		// name must have the request's time and the typed title.
		List found = App.fx(() -> databasev2._getcustomersbysearchquery(first + " Buchtest", -1, false));
		databasev2._customer cm = (databasev2._customer) found.Get(0);
		databasev2._appointment app = App.fx(() -> (databasev2._appointment) databasev2._getcustomerappointments(cm.ID).Get(0));
		assertEquals(time, app.Time);
		assertEquals("Online-Buchung", app.Title);
		App.waitFor(() -> App.window("") == null); // the confirmation SMS went out
	}

	static void check(String... ids) throws Exception {
		for (String id : ids) {
			CheckBox c = App.view(SETTINGS, id);
			App.fx(() -> {
				c.setSelected(true);
				return null;
			});
		}
	}

	static void choose(String id, int index) throws Exception {
		ComboBox<?> c = App.view(SETTINGS, id);
		App.fx(() -> {
			c.getSelectionModel().select(index);
			return null;
		});
	}

	static boolean checked(String id) {
		return ((CheckBox) App.window(SETTINGS).getScene().lookup("#" + id)).isSelected();
	}

	static int index(String id) {
		return ((ComboBox<?>) App.window(SETTINGS).getScene().lookup("#" + id)).getSelectionModel().getSelectedIndex();
	}

	static String field(String id) {
		return ((TextInputControl) App.window(SETTINGS).getScene().lookup("#" + id)).getText();
	}

	static java.util.List<Label> slots() {
		java.util.List<Label> l = new ArrayList<>();
		// Slot labels are the children of the scroll pane's content that carry a Long (their time
		// in ticks) as user data; all other children are skipped.
		for (Node n : ((Pane) ((ScrollPane) App.window(SLOTS).getScene().lookup("#DateTimesScrollView")).getContent()).getChildren())
			if (n.getUserData() instanceof Long)
				l.add((Label) n);
		return l;
	}

	static java.util.List<String> texts(java.util.List<Label> labels) {
		java.util.List<String> l = new ArrayList<>();
		for (Label s : labels)
			l.add(s.getText());
		return l;
	}

	/** Clicks the slot of that time when called off the FX thread; gives it on the FX thread. */
	static Label slot(String time) throws Exception {
		// Looks up the label on the FX thread, returning null if no slot has that text. Off the FX
		// thread it looks the label up through App.fx, then clicks it later and returns it.
		if (javafx.application.Platform.isFxApplicationThread()) {
			for (Label s : slots())
				if (s.getText().equals(time))
					return s;
			return null;
		}
		Label s = App.fx(() -> slot(time));
		App.later(() -> App.mouse(s, 1, MouseButton.PRIMARY));
		return s;
	}

	static String color(String time) throws Exception {
		String style = slot(time).getStyle();
		// Gives back the matching colour constant, or the whole style if neither colour is
		// present.
		return style.contains(RED) ? RED : style.contains(GREEN) ? GREEN : style;
	}
}
