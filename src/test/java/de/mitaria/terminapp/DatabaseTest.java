/*
 * Drives the data layer the way the program does, on a fresh database per test. `open` resets the
 * process globals and opens a database in a JUnit temporary folder, `close` closes it, and the
 * class teardown reopens the program's own data folder. The helpers build customers and
 * appointments with fixed values, so only time, name, phone and assignment vary between tests.
 * `await` lets the tests call resumable subs from the test thread: it starts them on the FX thread
 * and blocks until they complete.
 */
package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data layer as the program uses it, each test on a fresh database in a temporary data folder. */
class DatabaseTest {
	/**
	 * JUnit injects a new empty folder for each test, so no test sees another's customers,
	 * appointments or settings.
	 */
	@TempDir
	Path dataDir;
	/**
	 * A fixed day, 15.01.2030, used as the base for appointment times; the wildcard test expects
	 * exactly this date and the range searches count whole days from it.
	 */
	static long DAY;

	@BeforeAll
	static void startFx() throws Exception {
		// Computed before `App.start` so every test method can use it.
		DAY = dateutils._setdate(2030, 1, 15);
		App.start();
	}

	@BeforeEach
	void open() throws Exception {
		// as main does: process globals, then the data folder, then _initializebasics opens the database
		databasev2._process_globals();
		// Resetting every module's globals before each test keeps values such as the open database
		// from the previous test out of the next one.
		ltdbutils._process_globals();
		dateutils._process_globals();
		main._appdatadir = dataDir.toString();
		main._initializebasics();
	}

	@AfterEach
	void close() throws Exception {
		// Closes the database that `_initializebasics` opened in `open`, before JUnit removes the
		// temporary folder.
		databasev2._db.Close();
	}

	@AfterAll
	static void backToTheProgramsData() throws Exception {
		// Points the data folder back at `App.dataDir` and reopens it, so test classes run after
		// this one find the program's usual database.
		main._appdatadir = App.dataDir;
		main._initializebasics();
	}

	/**
	 * Every customer gets the same birthday, 17.05.1990, which the import test compares against.
	 */
	static databasev2._customer customer(String first, String last, String phone) throws Exception {
		return App.customer(first, last, dateutils._setdate(1990, 5, 17), phone);
	}

	/**
	 * Adds the appointment under the customer's ID. The tests read the returned object's ID
	 * afterwards to fetch it again.
	 */
	static databasev2._appointment appointment(databasev2._customer cm, long time, String assignment) throws Exception {
		databasev2._appointment app = new databasev2._appointment();
		app.Initialize();
		// Every appointment shares this number, title, description and the 90-minute duration; the
		// wildcard test expects "Nr. 123456" and "1 Stunde, 30 Minuten" from them.
		app.NumericID = 123456;
		app.Title = "Schnitt";
		app.Description = "Waschen; Föhnen";
		app.Time = time;
		app.Duration = 90 * DateTime.TicksPerMinute;
		app.AssignmentID = assignment;
		databasev2._addnewappointment(app, cm.ID);
		return app;
	}

	static java.util.List<String> firstNames(List customers) {
		java.util.List<String> names = new ArrayList<>();
		for (int i = 0; i < customers.getSize(); i++)
			names.add(((databasev2._customer) customers.Get(i)).firstName);
		return names;
	}

	/** Runs a resumable sub on the FX thread and waits for the value it returns. */
	static Object await(Callable<Common.ResumableSubWrapper> sub) throws Exception {
		// The sub may only run on the FX thread, so its value crosses back to the test thread
		// through this future.
		CompletableFuture<Object> value = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// `WaitFor` on the "complete" event resumes the anonymous sub with the wrapped
				// sub's return values; `result[0]` is the value it returned.
				Common.WaitFor("complete", databasev2.ba, new BA.ResumableSub() {
					@Override
					public void resume(BA ba, Object[] result) {
						value.complete(result[0]);
					}
				}, sub.call());
			} catch (Exception e) {
				// An exception thrown while starting the sub fails the future, so `get` rethrows
				// it in the test instead of waiting.
				value.completeExceptionally(e);
			}
		});
		// Blocks at most 10 seconds; a sub that never completes ends in a TimeoutException.
		return value.get(10, TimeUnit.SECONDS);
	}

	@Test
	void searchByNamePhoneTimeRangeAndAssignment() throws Exception {
		databasev2._customer anna = customer("Anna", "Berg", "015112345678");
		databasev2._customer bernd = customer("Bernd", "Kurz", "017012345678");
		customer("Carla", "Berg", "016098765432");
		// A query of a single space returns every customer, ordered by last name and then first
		// name: Anna Berg, Carla Berg, Bernd Kurz.
		assertEquals(Arrays.asList("Anna", "Carla", "Bernd"), firstNames(databasev2._getcustomersbysearchquery(" ", -1, false)));
		// The match ignores case: "berg" finds both customers named "Berg".
		assertEquals(Arrays.asList("Anna", "Carla"), firstNames(databasev2._getcustomersbysearchquery("berg", -1, false)));
		// Each word of the query must match. "anna" and "BERG" together leave only Anna, although
		// Carla is also a Berg.
		assertEquals(Arrays.asList("Anna"), firstNames(databasev2._getcustomersbysearchquery("anna BERG", -1, false)));
		// The phone is matched word by word as well. "1234" also occurs in Anna's number, but only
		// Bernd's also contains "0170".
		assertEquals(Arrays.asList("Bernd"), firstNames(databasev2._getcustomersbysearchquery("0170 1234", -1, false)));

		appointment(anna, DAY + 10 * DateTime.TicksPerHour, "AS1");
		appointment(bernd, DAY + 2 * DateTime.TicksPerDay, "AS2");
		// The range runs from DAY to one day later. Anna's appointment at 10:00 on DAY falls
		// inside it; Bernd's, two days later, does not.
		assertEquals(Arrays.asList("Anna"), firstNames(databasev2._getcustomersbysearchqueryandtimerange("", DAY, DAY + DateTime.TicksPerDay, -1, "")));
		// An end of -1 leaves the range open, so Bernd's later appointment counts too.
		assertEquals(Arrays.asList("Anna", "Bernd"), firstNames(databasev2._getcustomersbysearchqueryandtimerange("", DAY, -1, -1, "")));
		// With both bounds at -1 only the assignment filters: Bernd's appointment is the only one
		// with AS2.
		assertEquals(Arrays.asList("Bernd"), firstNames(databasev2._getcustomersbysearchqueryandtimerange("", -1, -1, -1, "AS2")));
		// Query and range apply together: Kurz matches the name, but his only appointment lies
		// outside the day, so the result is empty.
		assertEquals(Arrays.asList(), firstNames(databasev2._getcustomersbysearchqueryandtimerange("kurz", DAY, DAY + DateTime.TicksPerDay, -1, "")));
	}

	@Test
	void customerAppointmentsComeFilledAndSortedByTime() throws Exception {
		databasev2._customer anna = customer("Anna", "Berg", "015112345678");
		appointment(anna, DAY + 15 * DateTime.TicksPerHour, "AS1");
		databasev2._appointment first = appointment(anna, DAY + 9 * DateTime.TicksPerHour, "AS1");
		appointment(customer("Bernd", "Kurz", "017012345678"), DAY, "AS1");
		List apps = databasev2._getcustomerappointments(anna.ID);
		assertEquals(2, apps.getSize());
		// Sorted by time, so the 9:00 appointment comes first although it was added second.
		databasev2._appointment a = (databasev2._appointment) apps.Get(0);
		assertEquals(first.ID, a.ID);
		// The returned appointment also carries the customer's full name and ID, not only the
		// stored appointment columns.
		assertEquals("Anna Berg", a.CustomerName);
		assertEquals(anna.ID, a.CustomerID);
		assertEquals("Waschen; Föhnen", a.Description);
		assertEquals(90 * DateTime.TicksPerMinute, a.Duration);
		assertEquals(first.Time, databasev2._getappointmentbyid(first.ID).Time);
	}

	@Test
	void passwordSetCheckAndSwitchedOff() throws Exception {
		// With no password set, the empty string passes the check.
		assertTrue(databasev2._checkpassword(""));
		databasev2._setpassword("geheim");
		assertFalse(databasev2._checkpassword(""));
		// The check is case-sensitive.
		assertFalse(databasev2._checkpassword("Geheim"));
		assertTrue(databasev2._checkpassword("geheim"));
		// Setting the empty password switches the check off again.
		databasev2._setpassword("");
		assertTrue(databasev2._checkpassword(""));
	}

	@Test
	void assignmentsMapComesBackInOrder() throws Exception {
		// The database starts with an "Assignments" map in which AS1 is named "Keine Zuordnung";
		// each value is an array with the name first.
		Map.MyMap seeded = (Map.MyMap) databasev2._getusersetting("Assignments");
		assertEquals("Keine Zuordnung", ((Object[]) seeded.get("AS1"))[0]);
		seeded.put("AS3", new String[] {"Färben", "-65536"});
		seeded.put("AS2", new String[] {"Schnitt", "-16711936"});
		databasev2._setusersetting("Assignments", seeded);
		Map.MyMap back = (Map.MyMap) databasev2._getusersetting("Assignments");
		// Keys come back in insertion order (AS3 before AS2), not sorted, through a store and a
		// reload.
		assertEquals(Arrays.asList("AS1", "AS3", "AS2"), new ArrayList<>(back.keySet()));
		// Stored as a `String[]`, the value reads back as an `Object[]` with the same contents.
		assertArrayEquals(new Object[] {"Färben", "-65536"}, (Object[]) back.get("AS3"));
	}

	@Test
	void wildcardsFilledWithAndWithoutAppointment() throws Exception {
		databasev2._customer anna = customer("Anna", "Berg", "015112345678");
		// At 10:30 on DAY, 90 minutes long, with AS1, which gives the expected date, time,
		// duration and assignment text.
		databasev2._appointment app = appointment(anna, DAY + 10 * DateTime.TicksPerHour + 30 * DateTime.TicksPerMinute, "AS1");
		assertEquals("Anna Berg: 15.01.2030 10:30, 1 Stunde, 30 Minuten, Schnitt, Nr. 123456 (Keine Zuordnung)",
				await(() -> databasev2._fillmessagewildcards("%VORNAME% %NACHNAME%: %DATUM% %UHRZEIT%, %DAUER%, %TITEL%, Nr. %TERMINNR% (%ZUORDNUNG%)", anna, app)));
		// With an empty appointment, the appointment wildcards become empty text while the
		// customer's first name is still filled in.
		assertEquals("Hallo Anna, Termin: |",
				await(() -> databasev2._fillmessagewildcards("Hallo %VORNAME%, Termin: %DATUM%|%TITEL%", anna, new databasev2._appointment())));
		// Index 2 of each preset is its message text; after filling, none of its wildcards may be
		// left with a "%".
		for (String id : new String[] {"MP01", "MP02", "MP03"}) {
			String text = databasev2._getmessagepreset(id)[2];
			assertFalse(((String) await(() -> databasev2._fillmessagewildcards(text, anna, app))).contains("%"), id);
		}
	}

	static List[] importLines(String dateFormat, Map defaults, String... lines) throws Exception {
		// Columns 0 to 4 hold first name, last name, birthday, phone and e-mail.
		Map indexes = Common.createMap(new Object[] {"firstName", 0, "lastName", 1, "Birthday", 2, "Phone", 3, "EMail", 4});
		if (defaults.ContainsKey("EMail"))
			indexes.Put("EMail", -1);
		List l = new List();
		l.Initialize();
		for (String line : lines)
			l.Add(line);
		// Returns two lists: the customers that were read, and the errors, each with the 1-based
		// line number at index 0.
		return (List[]) await(() -> databasev2._importcustomers(l, ";", indexes, defaults, dateFormat));
	}

	@Test
	void importReportsBadLinesAndReadsBackTheExport() throws Exception {
		List[] r = importLines("yyyy-MM-dd", Common.createMap(new Object[] {"EMail", "info@example.de"}),
				"Max;Muster;1990-05-17;0151 1234 5678", "Eva;Klein;17.05.1990;015112345679", "Tom;Kurz", "",
				"Ina;Lang;;0160 1234 5678", "Udo;Alt;1970-01-02;12345");
		List ok = r[0], errors = r[1];
		assertEquals(Arrays.asList("Max", "Ina"), firstNames(ok));
		java.util.List<Object> errorLines = new ArrayList<>();
		for (int i = 0; i < errors.getSize(); i++)
			errorLines.add(((Object[]) errors.Get(i))[0]);
		assertEquals(Arrays.asList(2, 3, 6), errorLines);
		databasev2._customer max = (databasev2._customer) ok.Get(0), ina = (databasev2._customer) ok.Get(1);
		// The spaces in "0151 1234 5678" are removed.
		assertEquals("015112345678", max.Phone);
		assertEquals("info@example.de", max.EMail);
		assertEquals(dateutils._setdate(1990, 5, 17), max.Birthday);
		// A missing birthday is stored as 11.11.1111.
		assertEquals(dateutils._setdate(1111, 11, 11), ina.Birthday);
		// The import uses its own date format and sets the global one back afterwards.
		assertEquals("17.05.1990", DateTime.Date(max.Birthday), "global date format restored");

		databasev2._addnewcustomer(max);
		databasev2._addnewcustomer(ina);
		DateTime.setDateFormat("yyyy_MM_dd"); // as importexport sets it while exporting
		String csv = databasev2._exportcustomers();
		DateTime.setDateFormat(main._defaultdateformat);
		// The export writes birthdays as yyyy-MM-dd whatever the global format, so it reads back
		// with that format and no defaults, without errors.
		List[] back = importLines("yyyy-MM-dd", Common.createMap(new Object[0]), csv.split("\n"));
		assertEquals(0, back[1].getSize());
		// Compared as sets of rows, so the export's line order does not matter.
		assertEquals(rows(ok), rows(back[0]));
	}

	static java.util.Set<String> rows(List customers) {
		// A TreeSet ignores order and collapses identical rows.
		java.util.Set<String> rows = new java.util.TreeSet<>();
		for (int i = 0; i < customers.getSize(); i++) {
			databasev2._customer c = (databasev2._customer) customers.Get(i);
			rows.add(c.firstName + "|" + c.lastName + "|" + c.Birthday + "|" + c.Phone + "|" + c.EMail);
		}
		return rows;
	}

	@Test
	void oldAppointmentsDeletedOnlyWhenSwitchedOnAndPastTheHours() throws Exception {
		databasev2._customer anna = customer("Anna", "Berg", "015112345678");
		long now = DateTime.getNow();
		// 30 hours in the past, which is beyond 24 but not beyond 48 hours.
		databasev2._appointment old = appointment(anna, now - 30 * DateTime.TicksPerHour, "AS1");
		databasev2._appointment recent = appointment(anna, now - 2 * DateTime.TicksPerHour, "AS1");
		// Deletion is off by default, so both appointments stay.
		databasev2._deleteoldappointments(main.getObject(), "OldAppointmentsDeletion");
		assertEquals(2, databasev2._getcustomerappointments(anna.ID).getSize());
		databasev2._setusersetting("AutoDeleteAppointments", true);
		databasev2._setusersetting("AutoDeleteAppointmentsTime", "48");
		// At 48 hours neither appointment is old enough.
		databasev2._deleteoldappointments(main.getObject(), "OldAppointmentsDeletion");
		assertEquals(2, databasev2._getcustomerappointments(anna.ID).getSize());
		databasev2._setusersetting("AutoDeleteAppointmentsTime", "24");
		databasev2._deleteoldappointments(main.getObject(), "OldAppointmentsDeletion");
		// At 24 hours the 30-hour-old appointment goes; a lookup of a missing ID returns an
		// uninitialized appointment.
		assertFalse(databasev2._getappointmentbyid(old.ID).IsInitialized);
		assertTrue(databasev2._getappointmentbyid(recent.ID).IsInitialized);
	}

	@Test
	void appointmentsOfADeletedAssignmentMoveToAS1() throws Exception {
		databasev2._customer anna = customer("Anna", "Berg", "015112345678");
		databasev2._appointment a = appointment(anna, DAY, "AS2"), b = appointment(anna, DAY, "AS3");
		// Only appointments with AS2 are moved to AS1; AS3 stays as it was.
		databasev2._changeappointmentswithassignment("AS2");
		assertEquals("AS1", databasev2._getappointmentbyid(a.ID).AssignmentID);
		assertEquals("AS3", databasev2._getappointmentbyid(b.ID).AssignmentID);
	}
}
