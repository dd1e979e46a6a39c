/*
 * Checks the start sequence of the running app through the App helpers: a typed key refused by the
 * gateway, the password form, the report offered after a failed event, the size limit of last.log
 * and the removal of old appointments at start. Most tests first call App.behindLicence so home is
 * reachable, and tests that change the password or settings put them back in finally. The app
 * writes error.log and last.log to App.dir, and the gateway keeps the reports it received under
 * gateway/errors there.
 */
package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.keywords.DateTime;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;

/**
 * The start: the licence check stays in force; behind it the password or home, the error report of
 * the last run, last.log and the deletion of old appointments.
 */
class StartTest {
	static final String KEY_FORM = "Lizenzschlüssel eingeben";
	static final String PASSWORD_FORM = "Passwort eingeben";

	@Test
	void aTypedLicenceKeyIsRefusedByTheGateway() throws Exception {
		// Starts from the beginning, so the key form shows before anything else.
		App.start();
		TextField first = App.view(KEY_FORM, "KeyInput1");
		App.fx(() -> {
			// Four characters in the first box are enough to move the focus to the second.
			first.setText("ABCD");
			return null;
		});
		// the focus moves on after four characters
		App.waitFor(() -> App.window(KEY_FORM).getScene().getFocusOwner() == App.window(KEY_FORM).getScene().lookup("#KeyInput2"));
		// Boxes 2 to 4 are filled directly; the key is complete, so it is refused by the gateway
		// and not by the form.
		for (int i = 2; i <= 4; i++) {
			TextField f = App.view(KEY_FORM, "KeyInput" + i);
			App.fx(() -> {
				f.setText("1234");
				return null;
			});
		}
		App.click(KEY_FORM, "ContinueButton");
		assertEquals("Der Lizenzschlüssel ist ungültig.", App.messageBox());
		App.answer("OK");
		// A refused key is not stored, and the key form stays open for another try.
		assertEquals("", App.fx(() -> databasev2._getusersettingdefault("licensekey", "")));
		assertNotNull(App.fx(() -> App.window(KEY_FORM)));
	}

	@Test
	void behindTheLicenceCheckHomeOpens() throws Exception {
		App.behindLicence();
		assertNotNull(App.fx(() -> App.window("Kundenmanager")));
	}

	@Test
	void aSetPasswordIsAskedBeforeHomeOpens() throws Exception {
		App.behindLicence();
		App.fx(() -> {
			// A set password plus a closed home gives the state right after the licence check, so
			// calling its success handler must ask for the password first.
			databasev2._setpassword("Sesam öffne dich");
			home._homeform.Close();
			return null;
		});
		try {
			App.later(main::_licensecheck_success);
			TextField box = App.view(PASSWORD_FORM, "PasswordBox");
			App.fx(() -> {
				// A partial, lower-case entry is refused and home stays hidden.
				box.setText("sesam");
				return null;
			});
			App.click(PASSWORD_FORM, "NextButton");
			assertEquals("Das eingegebene Password ist nicht korrekt", App.messageBox());
			App.answer("OK");
			assertFalse(App.fx(() -> home._homeform.getShowing()));
			App.fx(() -> {
				box.setText("Sesam öffne dich");
				return null;
			});
			App.click(PASSWORD_FORM, "NextButton");
			App.waitFor(() -> App.window(PASSWORD_FORM) == null && App.window("Kundenmanager") != null);
		} finally {
			App.fx(() -> {
				// Clearing the password, closing the form and passing the licence again leave home
				// open for the next test, even after a failure.
				databasev2._setpassword("");
				passwordenter._passwordform.Close();
				return null;
			});
			App.behindLicence();
		}
	}

	@Test
	void anErrorIsOfferedAsReportAtTheNextStartAndSentOnlyOnJa() throws Exception {
		App.behindLicence();
		Path errorLog = App.dir.resolve("error.log");
		long sent = reports().size();
		// The first report is declined, yet error.log must still be removed so it is not offered
		// again.
		error("Nein-Fall");
		App.later(main::_checklogs);
		App.customDialog("Fehlerbericht senden", "Nein");
		App.waitFor(() -> !Files.exists(errorLog));

		String log = error("Ja-Fall");
		// error.log holds the exception type in parentheses, ends with the event name, and at this
		// point matches last.log.
		assertTrue(log.contains("(NumberFormatException)") && log.endsWith("]OldAppointmentsDeletion_Update\n"), log);
		assertEquals(Files.readString(App.dir.resolve("last.log")), log);
		// at the next start, the way AppStart runs it
		App.later(main::_checklogs);
		assertTrue(App.customDialog("Fehlerbericht senden", "Ja").startsWith("Es scheint so, als wäre bei Ihnen zuletzt ein Fehler"));
		App.waitFor(() -> reports().size() > sent);
		assertFalse(Files.exists(errorLog));
		// A short pause after the first report lets a second one arrive, so the count check below
		// would catch a duplicate send.
		Thread.sleep(300);
		java.util.List<Path> now = reports();
		assertEquals(sent + 1, now.size());
		String report = Files.readString(now.get(now.size() - 1));
		// The report carries both the error text and this device's id.
		assertTrue(report.contains("Ja-Fall") && report.contains(App.fx(licensecheck::_getdeviceid)), report);
	}

	/** An event whose sub fails with the given text; returns error.log as application_error kept it. */
	static String error(String text) throws Exception {
		// Deleted first so the wait below sees only this event's log.
		Files.deleteIfExists(App.dir.resolve("error.log"));
		// Raised with a text where the handler fails, as the NumberFormatException in the log
		// shows; the wait ends once application_error has written error.log.
		App.later(() -> main.ba.raiseEvent(null, "OldAppointmentsDeletion_Update", text));
		App.waitFor(() -> Files.exists(App.dir.resolve("error.log")));
		return Files.readString(App.dir.resolve("error.log"));
	}

	static java.util.List<Path> reports() throws Exception {
		Path dir = App.dir.resolve("gateway").resolve("errors");
		if (!Files.isDirectory(dir))
			return java.util.List.of();
		try (Stream<Path> s = Files.list(dir)) {
			// Sorted by path; a missing directory counts as no reports.
			return s.sorted().collect(Collectors.toList());
		}
	}

	@Test
	void lastLogGetsALinePerCallAndStartsAfreshPast128KiB() throws Exception {
		App.behindLicence();
		Path log = App.dir.resolve("last.log");
		// an error of an earlier test class would ask for a report here
		Files.deleteIfExists(App.dir.resolve("error.log"));
		int before = Files.readAllLines(log).size();
		App.fx(() -> main._log2("Kasse geöffnet"));
		java.util.List<String> lines = Files.readAllLines(log);
		assertEquals(before + 1, lines.size());
		// Each line starts with the time in brackets as dd.MM.yyyy HH:mm.
		assertTrue(lines.get(before).matches("\\[\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d\\]Kasse geöffnet"));
		// a log of exactly 128 KiB
		Files.writeString(log, "x".repeat((int) (131071 - Files.size(log))) + "\n", StandardOpenOption.APPEND);
		assertEquals(131072, Files.size(log));
		App.later(main::_checklogs);
		// At the limit itself the log is kept; one more line pushes it over and the next check
		// deletes it.
		assertTrue(Files.exists(log), "exactly 128 KiB is kept");
		App.fx(() -> main._log2("ein Eintrag mehr"));
		App.later(main::_checklogs);
		assertFalse(Files.exists(log));
		App.fx(() -> main._log2("Application started"));
		// The next log call starts a fresh file holding only its own line.
		assertEquals(1, Files.readAllLines(log).size());
	}

	@Test
	void appointmentsOlderThanTheSetHoursAreDeletedAtStartWhenSwitchedOn() throws Exception {
		App.behindLicence();
		// Both settings are saved here and restored in finally.
		java.util.Map<String, Object> stored = App.settings("AutoDeleteAppointments", "AutoDeleteAppointmentsTime");
		databasev2._customer cm = App.customer("Olga", "Löschtest-Start", dateutils._setdate(1980, 3, 4), "01701234567");
		try {
			long now = DateTime.getNow();
			// Appointments 50 and 30 hours back and one 24 hours ahead, each an hour long; with a
			// 48-hour limit only the 50-hour one is old enough.
			for (long hoursAgo : new long[] {50, 30, -24})
				App.fx(() -> {
					databasev2._appointment a = new databasev2._appointment();
					a.Initialize();
					a.Title = "vor " + hoursAgo + " h";
					a.Time = now - hoursAgo * DateTime.TicksPerHour;
					a.Duration = DateTime.TicksPerHour;
					a.AssignmentID = "AS1";
					databasev2._addnewappointment(a, cm.ID);
					return null;
				});
			App.fx(() -> databasev2._setusersetting("AutoDeleteAppointments", false));
			// With the switch off, a start removes nothing.
			App.fx(main::_startapp);
			assertEquals(java.util.List.of("vor -24 h", "vor 30 h", "vor 50 h"), titles(cm.ID));
			App.fx(() -> databasev2._setusersetting("AutoDeleteAppointments", true));
			// The hours are stored as a string.
			App.fx(() -> databasev2._setusersetting("AutoDeleteAppointmentsTime", "48"));
			App.fx(main::_startapp);
			// Only the appointment beyond 48 hours is gone; the one 30 hours back is within the
			// limit.
			assertEquals(java.util.List.of("vor -24 h", "vor 30 h"), titles(cm.ID));
		} finally {
			App.restoreSettings(stored);
			App.fx(() -> databasev2._removecustomer(cm.ID));
		}
	}

	static java.util.List<String> titles(String customerId) throws Exception {
		anywheresoftware.b4a.objects.collections.List l = App.fx(() -> databasev2._getcustomerappointments(customerId));
		java.util.List<String> t = new java.util.ArrayList<>();
		for (int i = 0; i < l.getSize(); i++)
			t.add(((databasev2._appointment) l.Get(i)).Title);
		// Sorted so the comparison does not depend on the store's order; "vor -24 h" sorts first
		// because '-' comes before the digits.
		java.util.Collections.sort(t);
		return t;
	}
}
