/*
 * Drives the running app's home window and send forms through the App helpers, then checks the
 * texts shown and the messages written to gateway/sms.jsonl under App.dir. Each test adds its own
 * customers under a distinct last name, so select can filter the customer table by that name and
 * tick rows by first name. The size of records() is taken before a send, and the entries past that
 * size are what the send produced. The header setting is swapped in once and put back after all
 * tests, and each test ends by closing the open forms and clearing the selection.
 */
package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.collections.JSONParser;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import javafx.scene.control.*;
import javafx.scene.paint.Color;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SMS from home: to selected customers, reminders, templates, the gateway status; the rules of Retry. */
class SmsTest {
	/**
	 * HEADER becomes the default message header, which is why every recorded content checked here
	 * starts with it followed by a blank line.
	 */
	static final String HOME = "Kundenmanager", HEADER = "Praxis Sonne";
	/**
	 * Holds the header setting found before the tests, read with an empty default, so restore can
	 * write it back.
	 */
	static Object oldHeader;

	@BeforeAll
	static void header() throws Exception {
		// The licence check must be passed first so the settings and the home window are
		// reachable.
		App.behindLicence();
		oldHeader = App.fx(() -> databasev2._getusersettingdefault("DefaultMessageHeader", ""));
		App.fx(() -> databasev2._setusersetting("DefaultMessageHeader", HEADER));
	}

	@AfterAll
	static void restore() throws Exception {
		App.fx(() -> databasev2._setusersetting("DefaultMessageHeader", oldHeader));
		// Empties the search box so home is left with its table unfiltered.
		App.type(HOME, "SearchQueryTextField", "");
	}

	@AfterEach
	void closeForms() throws Exception {
		App.fx(() -> {
			// The empty title is the send result window that retry() and error() read; each form
			// is closed only if present, so a test that failed halfway still cleans up.
			for (String title : new String[] {"", "Neue Nachricht", "Einstellungen"})
				if (App.window(title) != null)
					App.window(title).close();
			// select only ticks rows and never unticks them, so clearing here makes each test
			// start with no customers ticked.
			return home._clearselectedcustomers();
		});
	}

	@Test
	void sendToSelectedCustomersWithATemplateAndRetryOnlyTheRefusedNumber() throws Exception {
		customer("Anna", "Smstest", "01712345678");
		customer("Bernd", "Smstest", "015223456789");
		customer("Carla", "Smstest", "03012345678"); // a landline: the gateway refuses it
		// The template uses %VORNAME% and %NACHNAME%, which are filled in per customer only when
		// sending.
		App.fx(() -> databasev2._addnewmessagepreset("Gruß Smstest", "Hallo %VORNAME% %NACHNAME%, bis bald!"));
		select("Smstest", "Anna", "Bernd", "Carla");
		App.click(HOME, "SendMessageButton");
		assertEquals("Nachricht an Anna Smstest, Bernd Smstest, Carla Smstest", App.text(App.view("Neue Nachricht", "MessageToLabel")));
		ComboBox<Object> presets = App.view("Neue Nachricht", "PresetComboBox");
		// The first entry is the no-template choice, and the reminder template is not offered in
		// this form.
		assertEquals("Keine Vorlage", App.fx(() -> presets.getItems().get(0)));
		assertFalse(App.fx(() -> presets.getItems().contains("Terminerinnerung")));
		App.fx(() -> {
			presets.getSelectionModel().select("Gruß Smstest");
			return null;
		});
		// Choosing a template copies its raw text into the text area, with the placeholders still
		// unresolved.
		assertEquals("Hallo %VORNAME% %NACHNAME%, bis bald!", text("Neue Nachricht", "ContentTextArea"));
		// Counted before sending so only this batch's records are compared below.
		int before = records().size();
		App.click("Neue Nachricht", "SendButton");
		// Two of three numbers were accepted, so the result window reports one failure.
		assertEquals("1 Nachrichten konnten nicht versendet werden.", App.text(App.view("", "SendMessageErrorLabel")));
		// Each accepted message is the header, a blank line and the template with both names
		// filled in.
		assertEquals(java.util.List.of(HEADER + "\n\nHallo Anna Smstest, bis bald!", HEADER + "\n\nHallo Bernd Smstest, bis bald!"),
				records().subList(before, records().size()));
		// The compose form is gone once the result window shows.
		assertNull(App.fx(() -> App.window("Neue Nachricht")));
		// Retry resends only Carla's message; refused again, it stays for the next Retry
		for (int i = 0; i < 2; i++) {
			assertEquals("1 Nachrichten konnten nicht versendet werden.", retry());
			// Neither Retry adds a record: the refused number never reaches sms.jsonl, so the
			// count stays at the two accepted at first.
			assertEquals(before + 2, records().size());
			// kept as written, so a Retry puts the header before it once
			assertEquals("Hallo Carla Smstest, bis bald!", App.fx(() -> ((java.util.Map<?, ?>) serverconnector._retrymessages.Get(0)).get("content")));
		}
		// Closing the result window ends the send and clears the selection, which the home label
		// then reports.
		App.click("", "CloseButton");
		App.waitFor(() -> App.window("") == null);
		assertEquals("Keine Kunden ausgewählt", App.text(App.view(HOME, "CustomerSelectionLabel")));
	}

	@Test
	void theGatewayDownKeepsTheWholeBatchForRetry() throws Exception {
		customer("Dirk", "Smsdown", "01761234567");
		customer("Edda", "Smsdown", "03087654321");
		// Saved so the finally block restores the base URL even when an assertion fails.
		String url = System.getProperty("terminapp.baseurl");
		int before = records().size();
		// Port 0 picks a free port, and the socket is closed when the try block ends, so nothing
		// listens there and the send meets a refused connection.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("terminapp.baseurl", "http://127.0.0.1:" + s.getLocalPort());
		}
		try {
			select("Smsdown", "Dirk", "Edda");
			App.click(HOME, "SendMessageButton");
			App.type("Neue Nachricht", "ContentTextArea", "Hallo %VORNAME%");
			App.click("Neue Nachricht", "SendButton");
			// With no gateway reachable, the error text names the server instead of a count.
			assertEquals("Der Server ist aktuell nicht verfügbar. Bitte versuchen Sie es erneut.", App.text(App.view("", "SendMessageErrorLabel")));
		} finally {
			System.setProperty("terminapp.baseurl", url);
		}
		// Once the URL is back, Retry sends the whole kept batch; the mobile number is accepted
		// and the 030 number is refused, as in the first test.
		assertEquals("1 Nachrichten konnten nicht versendet werden.", retry());
		assertEquals(java.util.List.of(HEADER + "\n\nHallo Dirk"), records().subList(before, records().size()));
		// the batch partly failed on Retry: the next Retry sends Edda's message again, not an empty batch
		assertEquals("1 Nachrichten konnten nicht versendet werden.", retry());
		// Only the refused message remains queued, recognised by its number.
		assertEquals("03087654321", App.fx(() -> ((java.util.Map<?, ?>) serverconnector._retrymessages.Get(0)).get("to")));
		// Still one accepted record: the second Retry added none.
		assertEquals(before + 1, records().size());
	}

	@Test
	void remindersGoOnlyToSelectedCustomersWithAnAppointmentAhead() throws Exception {
		databasev2._customer fritz = customer("Fritz", "Smsremind", "01601234567");
		customer("Gerda", "Smsremind", "01621234567");
		// Ten days ahead at 14:00, so the appointment counts as upcoming and prints as 14:00 in
		// the reminder.
		long when = day(10, 14);
		App.fx(() -> {
			databasev2._appointment app = new databasev2._appointment();
			app.Initialize();
			app.Title = "Färben";
			app.Time = when;
			app.Duration = 60 * DateTime.TicksPerMinute;
			app.AssignmentID = "AS1";
			// Only the first customer gets an appointment; the second has none.
			return databasev2._addnewappointment(app, fritz.ID);
		});
		select("Smsremind", "Gerda");
		App.click(HOME, "RemindCustomerButton");
		// With only the customer lacking an appointment ticked, the reminder is refused with an
		// error dialog and nothing is sent.
		assertTrue(App.customDialog("Fehler", "OK").contains("keiner der ausgewählten Kunden hat einen bevorstehenden Termin"));
		select("Smsremind", "Fritz"); // Gerda stays selected
		int before = records().size();
		App.click(HOME, "RemindCustomerButton");
		// A reminder goes out without a compose form, so the test waits for the record file to
		// grow.
		App.waitFor(() -> records().size() > before);
		// One reminder although both customers are ticked: the one without an appointment is
		// skipped, and the date text comes from DateTime.Date of the same ticks.
		assertEquals(java.util.List.of(HEADER + "\n\nHallo Fritz Smsremind, wir erinnern Sie an Ihren Termin am " + DateTime.Date(when)
				+ " um 14:00 Uhr (Färben). Falls Sie verhindert sind, sagen Sie bitte rechtzeitig ab."), records().subList(before, records().size()));
		App.waitFor(() -> App.window("") == null); // the success window closes by itself
		assertEquals("Keine Kunden ausgewählt", App.text(App.view(HOME, "CustomerSelectionLabel")));
	}

	@Test
	void templatesAreMadeEditedAndDeletedButNotThePresetOnes() throws Exception {
		// Opens the settings on the message templates page through the home menu.
		App.menu(HOME, "OpenSettingsMessages");
		App.click("Einstellungen", "NewMessageButton");
		App.type("Nachricht erstellen / bearbeiten", "TitleField", "Urlaub Smsvorlage");
		App.type("Nachricht erstellen / bearbeiten", "ContentField", "Wir sind im Urlaub.");
		App.click("Nachricht erstellen / bearbeiten", "SaveButton");
		// The new template's id is not known to the test, so it is looked up by title among all
		// stored templates.
		String id = App.fx(() -> {
			for (String[] p : presets())
				if (p[1].equals("Urlaub Smsvorlage"))
					return p[0];
			return null;
		});
		assertNotNull(id);
		choose(id);
		App.click("Einstellungen", "EditMessage");
		assertEquals("Wir sind im Urlaub.", text("Nachricht erstellen / bearbeiten", "ContentField"));
		App.type("Nachricht erstellen / bearbeiten", "ContentField", "Ab %DATUM% geschlossen.");
		App.click("Nachricht erstellen / bearbeiten", "SaveButton");
		App.waitFor(() -> App.window("Nachricht erstellen / bearbeiten") == null);
		// Read back from the store, where index 2 of a template is its content.
		assertEquals("Ab %DATUM% geschlossen.", App.fx(() -> databasev2._getmessagepreset(id)[2]));
		// the send form offers it
		customer("Hanna", "Smsvorlage", "01511234567");
		select("Smsvorlage", "Hanna");
		App.click(HOME, "SendMessageButton");
		ComboBox<Object> combo = App.view("Neue Nachricht", "PresetComboBox");
		assertTrue(App.fx(() -> combo.getItems().contains("Urlaub Smsvorlage")));
		// The settings form stays open behind the send form, and its help lists the placeholders.
		App.click("Einstellungen", "HelpButton");
		assertTrue(App.messageBox().contains("%VORNAME% - Vorname des Kunden"));
		App.answer("OK");
		// MP02 is a built-in template, which the delete action refuses.
		choose("MP02");
		App.click("Einstellungen", "DeleteMessage");
		assertEquals("Diese Vorlage kann nicht gelöscht werden.", App.customDialog("Fehler", "OK"));
		choose(id);
		App.click("Einstellungen", "DeleteMessage");
		App.customDialog("Bestätigen", "Löschen");
		// Deletion follows the confirmation, so the test waits until the id is gone, then checks
		// that the built-in template is still stored.
		App.waitFor(() -> presets().stream().noneMatch(p -> p[0].equals(id)));
		assertTrue(App.fx(() -> presets().stream().anyMatch(p -> p[0].equals("MP02"))));
	}

	@Test
	void homeShowsWhetherTheGatewayAnswers() throws Exception {
		Label label = App.view(HOME, "ConnectionStatusLabel"), icon = App.view(HOME, "ConnectionStatusIcon");
		String url = System.getProperty("terminapp.baseurl");
		// Same free-then-closed port as in the batch test, so the status check finds no server.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("terminapp.baseurl", "http://127.0.0.1:" + s.getLocalPort());
		}
		try {
			App.later(home::_show); // as each time home comes up
			App.waitFor(() -> label.getText().equals("Verbindung zum SMS-Server fehlgeschlagen"));
			// A failed check turns the icon red.
			assertEquals(Color.RED, App.fx(icon::getTextFill));
		} finally {
			System.setProperty("terminapp.baseurl", url);
		}
		// With the real URL restored, showing home again checks anew and turns the label and icon
		// to connected and green.
		App.later(home::_show);
		App.waitFor(() -> label.getText().equals("SMS-Server verbunden"));
		assertEquals(Color.GREEN, App.fx(icon::getTextFill));
	}

	static databasev2._customer customer(String first, String last, String phone) throws Exception {
		// All test customers share one birth date; only the names and the phone number differ.
		return App.customer(first, last, dateutils._setdate(1980, 3, 4), phone);
	}

	/** Searches home for the text and ticks the rows of those first names, as the user does. */
	static void select(String query, String... firstNames) throws Exception {
		App.type(HOME, "SearchQueryTextField", query);
		TableView<Object[]> table = App.view(HOME, "CustomerTable");
		// Waits until every row's column 1 equals the query and at least one row is shown, so rows
		// left from an earlier filter aren't ticked; column 0 holds the checkbox, column 1 the
		// last name and column 2 the first name.
		App.waitFor(() -> table.getItems().stream().allMatch(r -> query.equals(r[1])) && !table.getItems().isEmpty());
		// A first name missing from the table is skipped without error, and every row with that
		// name is ticked.
		for (String name : firstNames)
			App.fx(() -> {
				for (Object[] row : table.getItems())
					if (name.equals(row[2]))
						((CheckBox) row[0]).setSelected(true);
				return null;
			});
	}

	/** Selects the template with that id in the settings' list. */
	static void choose(String id) throws Exception {
		ListView<Object> list = App.view("Einstellungen", "MessageListView");
		// List entries are nodes carrying the template id as user data; the wait covers a list
		// that is still being filled.
		App.waitFor(() -> list.getItems().stream().anyMatch(p -> id.equals(((javafx.scene.Node) p).getUserData())));
		App.fx(() -> {
			for (Object p : list.getItems())
				if (id.equals(((javafx.scene.Node) p).getUserData()))
					list.getSelectionModel().select(p);
			return null;
		});
	}

	/**
	 * Walks the keys of the MessagePresets setting and returns each template as _getmessagepreset
	 * gives it, with index 0 the id and index 1 the title.
	 */
	static java.util.List<String[]> presets() throws Exception {
		java.util.List<String[]> l = new ArrayList<>();
		Map m = new Map();
		m.setObject((Map.MyMap) databasev2._getusersetting("MessagePresets"));
		for (int i = 0; i < m.getSize(); i++)
			l.add(databasev2._getmessagepreset((String) m.GetKeyAt(i)));
		return l;
	}

	/** The content of every message the gateway stand-in accepted so far. */
	static java.util.List<String> records() throws Exception {
		// sms.jsonl holds one JSON object per accepted message and only its content field is kept;
		// a missing file gives an empty list, so the first send counts from zero.
		Path f = App.dir.resolve("gateway").resolve("sms.jsonl");
		java.util.List<String> l = new ArrayList<>();
		if (Files.exists(f))
			for (String line : Files.readAllLines(f)) {
				JSONParser p = new JSONParser();
				p.Initialize(line);
				l.add((String) p.NextObject().Get("content"));
			}
		return l;
	}

	static String text(String title, String id) throws Exception {
		TextInputControl t = App.view(title, id);
		return App.fx(t::getText);
	}

	/** Presses Retry in the send window and gives the text of the next error window. */
	static String retry() throws Exception {
		Label old = App.fx(SmsTest::error);
		App.click("", "RetryButton");
		// Compared by identity: the label must be a new one, so the window left from the previous
		// attempt is not read again.
		App.waitFor(() -> error() != null && error() != old);
		return App.text(App.fx(SmsTest::error));
	}

	/** The error label of the send window, or null; on the FX thread. */
	static Label error() {
		// The result window has an empty title, and its error label is found by its id.
		return App.window("") == null ? null : (Label) App.window("").getScene().lookup("#SendMessageErrorLabel");
	}

	static long day(int days, int hour) throws Exception {
		// Moves the given number of days on from now, then rebuilds the value from that date with
		// the given hour and zero minutes and seconds, so day(10, 14) is 14:00 ten days ahead.
		long d = DateTime.getNow() + days * DateTime.TicksPerDay;
		return dateutils._setdateandtime(DateTime.GetYear(d), DateTime.GetMonth(d), DateTime.GetDayOfMonth(d), hour, 0, 0);
	}
}
