/*
 * UI tests of the appointment planner window, run against the live JavaFX scene. A one-time setup
 * adds a test assignment type to the stored Assignments setting. It also adds one customer and
 * three appointments next week, and teardown restores the setting, deletes the customer and closes
 * the planner. Each test reopens the planner through openPlaner so that a tab exists for every
 * assignment. It then drives the month, week and day views by buttons, keys, menus and mouse
 * events, and reads the rendered nodes back. Node-reading helpers must run on the FX thread inside
 * App.fx or App.waitFor, while clicks and button fires are queued with App.later rather than
 * awaited.
 */
package de.mitaria.terminapp;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper;
import java.nio.file.*;
import java.time.*;
import java.time.format.TextStyle;
import java.time.temporal.*;
import java.util.*;
import javafx.geometry.Bounds;
import javafx.scene.*;
import javafx.scene.control.*;
import javafx.scene.input.*;
import javafx.scene.layout.*;
import javafx.scene.paint.Color;
import javafx.stage.*;
import org.junit.jupiter.api.*;

/**
 * The Terminplaner as terminplaner joins calendarview and its month, week, day and appointment
 * views; appointments of two types lie on the Wednesday and Thursday of next week.
 */
class CalendarTest {
	/**
	 * Window titles used to find the home and planner windows, and the assignment key this class
	 * adds to the settings.
	 */
	static final String HOME = "Kundenmanager", PLANER = "Terminplaner", TYPE = "ASKALTEST";
	/**
	 * The colour the week and day views are expected to give tiles of TYPE.
	 */
	static final Color BLUE = Color.rgb(0x1E, 0x88, 0xE5);
	/**
	 * Owner of every appointment this class creates; cleanUp deletes it by its ID.
	 */
	static databasev2._customer cm;
	/**
	 * Wednesday of next week, computed once so that every test targets the same days.
	 */
	static LocalDate wed;
	/**
	 * The Assignments setting as it was before data() changed it, put back in cleanUp.
	 */
	static java.util.Map<String, Object> stored;

	@BeforeAll
	static void data() throws Exception {
		App.behindLicence();
		// next(MONDAY) never returns today, so on a Monday it yields the Monday a week later; two
		// days on is that week's Wednesday, which always lies ahead. For example, on a Friday the
		// next Monday is 3 days away, so wed is 5 days away.
		wed = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusDays(2);
		// Snapshot taken before the FX block below overwrites the setting.
		stored = App.settings("Assignments");
		fx(() -> {
			Map a = assignments();
			// Each assignment value is a two-string array of display name then colour number; the
			// tests read index 0 as the tab title and the day-view column title.
			a.Put(TYPE, new String[] {"Kalendertest", BA.NumberToString(0xFF1E88E5)});
			databasev2._setusersetting("Assignments", a.getObject());
			cm = App.customer("Karla", "Kalendertest", 0, "01705550101");
			// Under AS1, not TYPE, so TYPE's tab counts one appointment on wed while "Allgemein"
			// counts two.
			appointment("Schnitt Kalender", wed, 9, 30, "AS1");
			appointment("Farbe Kalender", wed, 14, 0, TYPE);
			appointment("Pflege Kalender", wed.plusDays(1), 10, 0, TYPE);
		});
	}

	@AfterAll
	static void cleanUp() throws Exception {
		App.restoreSettings(stored);
		fx(() -> {
			databasev2._removecustomer(cm.ID);
			// Closes the planner only if it was ever built, so teardown also works when no test
			// opened it.
			if (terminplaner._planerform.IsInitialized())
				terminplaner._planerform.Close();
		});
	}

	/**
	 * Adapts a void action to App.fx, which takes a lambda that returns a value, by returning
	 * null.
	 */
	static void fx(App.Action a) throws Exception {
		App.fx(() -> {
			a.run();
			return null;
		});
	}

	static void close(String window) throws Exception {
		fx(() -> App.window(window).close());
	}

	static Map assignments() throws Exception {
		// Wraps the stored setting anew on each call, so callers see its current content; the
		// map's key order is the tab order that tab() relies on.
		Map a = new Map();
		a.setObject((Map.MyMap) databasev2._getusersetting("Assignments"));
		return a;
	}

	/**
	 * Every test appointment gets NumericID 424242, a length of 45 minutes and cm as its customer;
	 * the start is built from the date parts with zero seconds.
	 */
	static void appointment(String title, LocalDate d, int h, int m, String type) throws Exception {
		databasev2._appointment app = new databasev2._appointment();
		app.Initialize();
		app.NumericID = 424242;
		app.Title = title;
		app.Time = dateutils._setdateandtime(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), h, m, 0);
		app.Duration = 45 * DateTime.TicksPerMinute;
		app.AssignmentID = type;
		databasev2._addnewappointment(app, cm.ID);
	}

	static String date(LocalDate d) {
		// Day and month padded to two digits, e.g. the 5th of March gives "05.03." followed by the
		// year.
		return String.format("%02d.%02d.%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
	}

	/** The titles of the month, week and day views. */
	static String month(LocalDate d) {
		return d.getMonth().getDisplayName(TextStyle.FULL, Locale.GERMANY) + " " + d.getYear();
	}

	static String week(LocalDate d) {
		// Uses the ISO week-based year, not the calendar year, because the last days of December
		// can fall into week 1 of the next year.
		return "Kalenderwoche " + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + " / " + d.get(IsoFields.WEEK_BASED_YEAR);
	}

	static String day(LocalDate d) {
		return date(d) + " | KW " + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	static List<String> hours(int from, int to) {
		List<String> l = new ArrayList<>();
		// Both ends are inclusive: hours(7, 20) gives 14 labels, "07:00 Uhr" to "20:00 Uhr".
		for (int h = from; h <= to; h++)
			l.add(String.format("%02d:00 Uhr", h));
		return l;
	}

	/** The text of the one error dialog a key opened, closed with OK. */
	static String oneErrorDialog() throws Exception {
		// Waits until the dialog's text label exists; the pause then gives a second dialog from a
		// doubled key listener time to open before the showing stages titled "Fehler" are counted.
		App.view("Fehler", "TextLabel");
		Thread.sleep(300);
		assertEquals(1, App.fx(() -> Window.getWindows().stream().filter(w -> w.isShowing() && "Fehler".equals(((Stage) w).getTitle())).count()));
		return App.customDialog("Fehler", "OK");
	}

	/** Opens the Terminplaner afresh from home (F4) and waits for all its tabs. */
	static void openPlaner() throws Exception {
		// Closing first makes F4 build a new planner, so tests do not inherit each other's view
		// state.
		fx(() -> {
			if (terminplaner._planerform.IsInitialized())
				terminplaner._planerform.Close();
		});
		App.key(HOME, KeyCode.F4);
		// One calendar view for "Allgemein" plus one per assignment must exist before the tabs can
		// be used.
		App.waitFor(() -> App.window(PLANER) != null && terminplaner._calendarviews.getSize() == 1 + assignments().getSize());
	}

	/** Selects the tab and gives its calendar. */
	static calendarview cv(int tab) throws Exception {
		return App.fx(() -> {
			// Selecting the tab first lets later keys, menus and clicks reach this view.
			terminplaner._calendartabs.getObject().getSelectionModel().select(tab);
			return (calendarview) terminplaner._calendarviews.Get(tab);
		});
	}

	static int tab(String type) throws Exception {
		// Tab 0 is "Allgemein", so a key's position in the Assignments map plus one is its tab;
		// the first key gives tab 1.
		return App.fx(() -> assignments().Keys().IndexOf(type) + 1);
	}

	/** Fires the button of that text in a view. */
	static void fire(ConcretePaneWrapper view, String text) throws Exception {
		// Looks the button up on the FX thread, then fires it on a later FX pass; get() throws
		// when no button has that text.
		Button b = App.fx(() -> (Button) view.getObject().lookupAll(".button").stream().filter(n -> ((Button) n).getText().equals(text)).findFirst().get());
		App.later(b::fire);
	}

	/** Shows the month of d in the month view, by its next button. */
	static void toMonth(calendarview v, LocalDate d) throws Exception {
		// Compares the month number only, not the year, so d must lie within the twelve months
		// after the shown month.
		while (App.fx(() -> v._calendarmonthview1._selectedmonth != d.getMonthValue()))
			fire(v._calendarmonthview1._getbase(), "Nächster Monat");
	}

	static void click(Node n, int clicks) throws Exception {
		App.later(() -> App.mouse(n, clicks, MouseButton.PRIMARY));
	}

	// The helpers below read the views, so they run on the FX thread (in App.fx or App.waitFor).

	static List<String> texts(Node n) {
		// Collects Labeled texts depth first in child order; tests index into this list, e.g. a
		// month cell's third text is its appointment count.
		List<String> l = new ArrayList<>();
		if (n instanceof Labeled)
			l.add(((Labeled) n).getText());
		if (n instanceof Parent)
			for (Node c : ((Parent) n).getChildrenUnmodifiable())
				l.addAll(texts(c));
		return l;
	}

	static Pane cell(calendarview v, LocalDate d) throws Exception {
		// Month cells carry their day's tick value as user data; returns null when the shown month
		// holds no cell for d.
		Long t = dateutils._setdate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
		return (Pane) v._calendarmonthview1._getbase().getObject().getChildren().stream().filter(n -> t.equals(n.getUserData())).findFirst().orElse(null);
	}

	/** The appointment tile of that title in a week or day view grid. */
	static Region tile(ConcretePaneWrapper grid, String title) {
		// Searches two levels: the grid's panes, then their children whose user data is an
		// appointment; returns the first tile whose title matches, or null.
		for (Node cell : grid.getObject().getChildren())
			if (cell instanceof Pane)
				for (Node t : ((Pane) cell).getChildren())
					if (t.getUserData() instanceof databasev2._appointment && ((databasev2._appointment) t.getUserData()).Title.equals(title))
						return (Region) t;
		return null;
	}

	/** "hour label | column header" of the tile's cell. */
	static String place(ConcretePaneWrapper grid, String title) {
		// CSS and layout are applied first so that the bounds read below reflect the current
		// content.
		grid.getObject().applyCss();
		grid.getObject().layout();
		Region cell = (Region) tile(grid, title).getParent();
		// Probe point: the cell's horizontal middle, 2 px below its top edge.
		double x = cell.getLayoutX() + cell.getWidth() / 2, y = cell.getLayoutY() + 2;
		String row = "", col = "";
		for (Node n : grid.getObject().getChildren()) {
			Bounds b = n.getBoundsInParent();
			// The row is the Label at the grid's left edge whose vertical range holds the probe,
			// e.g. "09:00 Uhr" for a 9:30 start.
			if (n instanceof Label && b.getMinX() < 1 && y >= b.getMinY() && y < b.getMaxY())
				row = ((Label) n).getText();
			// The column is any other node at the grid's top edge whose horizontal range holds the
			// probe; its texts are joined, e.g. a date followed by its weekday name.
			if (n != cell && b.getMinY() < 1 && x >= b.getMinX() && x < b.getMaxX())
				col = String.join(" ", texts(n));
		}
		return row + " | " + col;
	}

	static Color colour(ConcretePaneWrapper grid, String title) {
		Region r = tile(grid, title);
		// Applies CSS so that the background read next comes from the styles.
		r.applyCss();
		return (Color) r.getBackground().getFills().get(0).getFill();
	}

	static List<String> hourLabels(ConcretePaneWrapper grid) {
		// Hour labels are told apart from the other grid texts by their " Uhr" ending.
		return texts(grid.getObject()).stream().filter(t -> t.endsWith(" Uhr")).toList();
	}

	// ---- the Terminplaner and its tabs ----

	@Test
	void thePlanerOpensFromHomeAndGoesBackWithATabPerType() throws Exception {
		openPlaner();
		List<String> expected = new ArrayList<>(List.of("Allgemein"));
		// Expected tab titles: "Allgemein", then each assignment's display name in map order.
		fx(() -> assignments().getObject().values().forEach(v -> expected.add(((Object[]) v)[0].toString())));
		assertEquals(expected, App.fx(() -> terminplaner._calendartabs.getObject().getTabs().stream().map(t -> t.getText()).toList()));
		assertEquals("Kalendertest", expected.get(tab(TYPE)));
		// back to a closed home by F3, the menu and the switch pane; to the Terminplaner by the menu
		// and the switch pane (F4 above)
		for (App.Action back : List.<App.Action>of(() -> App.key(PLANER, KeyCode.F3), () -> App.menu(PLANER, "ShowCustomerManager"),
				() -> App.click(PLANER, "SwitchKMButton"))) {
			// Home is closed before each route back, so the wait proves that the route reopened
			// it.
			fx(home._homeform::Close);
			back.run();
			App.waitFor(() -> App.window(HOME) != null);
		}
		for (App.Action open : List.<App.Action>of(() -> App.menu(HOME, "ShowTerminPlaner"), () -> App.click(HOME, "SwitchTPButton"))) {
			fx(terminplaner._planerform::Close);
			open.run();
			App.waitFor(() -> App.window(PLANER) != null);
		}
		// a deletion in the type's tab shows in "Allgemein" too
		LocalDate fri = wed.plusDays(2);
		// A fourth appointment alone on the Friday, so that day's count is exactly "1 Termin".
		fx(() -> appointment("Einmal Kalender", fri, 11, 0, TYPE));
		openPlaner();
		calendarview all = cv(0), typ = cv(tab(TYPE));
		toMonth(all, fri);
		toMonth(typ, fri);
		App.waitFor(() -> texts(cell(all, fri)).contains("1 Termin"));
		// Opens that day in TYPE's own tab, selects the tile and deletes it there.
		click(App.fx(() -> cell(typ, fri)), 1);
		App.waitFor(() -> tile(typ._calendardayview1._getbase2(), "Einmal Kalender") != null);
		click(App.fx(() -> tile(typ._calendardayview1._getbase2(), "Einmal Kalender")), 1);
		fire(typ._calendarappointmentview1._getbase(), "Löschen");
		App.customDialog("Bestätigung", "Ja");
		// The count vanishing from the "Allgemein" cell shows that the deletion reached the other
		// tab.
		App.waitFor(() -> !texts(cell(all, fri)).contains("1 Termin"));
	}

	// ---- the month view ----

	@Test
	void theMonthViewCountsAppointmentsPerDayNavigatesAndOpensADay() throws Exception {
		openPlaner();
		calendarview all = cv(0), typ = cv(tab(TYPE));
		calendarmonthview m = all._calendarmonthview1;
		LocalDate today = LocalDate.now();
		// The month view opens on the current month.
		assertEquals(month(today), App.fx(() -> m._titlelabel.getText()));
		toMonth(all, wed);
		toMonth(typ, wed);
		fx(() -> {
			// A month cell lists its day number, its ISO week and the count of its appointments.
			assertEquals(List.of(String.valueOf(wed.getDayOfMonth()), "KW " + wed.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), "2 Termine"), texts(cell(all, wed)));
			assertEquals("1 Termin", texts(cell(typ, wed)).get(2));
			// Friday has only its day and week texts, with no count label.
			assertEquals(2, texts(cell(all, wed.plusDays(2))).size()); // no count on a day without one
		});
		fire(m._getbase(), "Nächster Monat");
		App.waitFor(() -> m._titlelabel.getText().equals(month(wed.plusMonths(1))));
		fire(m._getbase(), "Vorheriger Monat");
		App.waitFor(() -> m._titlelabel.getText().equals(month(wed)));
		// the current month: the button, F5
		for (App.Action current : List.<App.Action>of(() -> App.click(PLANER, "GoToCurrentMonthButton"), () -> App.key(PLANER, KeyCode.F5))) {
			fire(m._getbase(), "Nächster Monat");
			// Waits until the view has left the current month, so that the route below has
			// something to undo.
			App.waitFor(() -> !m._titlelabel.getText().equals(month(today)));
			current.run();
			App.waitFor(() -> m._titlelabel.getText().equals(month(today)));
		}
		LocalDate first = today.withDayOfMonth(1);
		// Clicking a month cell swaps the month view for the day view of that date.
		click(App.fx(() -> cell(all, first)), 1);
		App.waitFor(() -> all._calendardayview1._getbase().getObject().isVisible() && !m._getbase().getObject().isVisible());
		assertEquals(day(first), App.fx(() -> all._calendardayview1._titlelabel.getText()));
	}

	// ---- the week view, shown by "Ansicht → Wochenansicht" ----

	@Test
	void theWeekViewShowsItsDaysWithTheAppointmentsInTheirTypesColours() throws Exception {
		openPlaner();
		App.menu(PLANER, "ShowWeekView");
		// wed minus 7 is this week's Wednesday, and minus 2 more is this week's Monday, where the
		// week view starts.
		LocalDate monday = wed.minusDays(9);
		// the assignment's tab, then "Allgemein"
		for (int t : List.of(tab(TYPE), 0)) {
			calendarview v = cv(t);
			App.waitFor(() -> v._calendarweekview1._getbase().getObject().isVisible() && !v._calendarmonthview1._getbase().getObject().isVisible());
			assertEquals(week(monday), App.fx(() -> v._calendarweekview1._titlelabel.getText()));
			fire(v._calendarweekview1._getbase(), "Nächste Woche");
			// One step forward reaches wed's week; waiting for the tile as well ensures the
			// appointments are drawn.
			App.waitFor(() -> v._calendarweekview1._titlelabel.getText().equals(week(wed)) && tile(v._calendarweekview1._getbase2(), "Farbe Kalender") != null);
		}
		calendarview all = cv(0);
		calendarweekview w = all._calendarweekview1;
		ConcretePaneWrapper grid = w._getbase2();
		// The number of weekday columns shown, 5 unless the setting says otherwise.
		int days = App.fx(() -> (int) BA.ObjectToNumber(databasev2._getusersettingdefault("WeekViewDaysInWeek", 5)));
		fx(() -> {
			for (int i = 0; i < 7; i++)
				assertEquals(i < days, texts(grid.getObject()).contains(date(wed.minusDays(2 - i))));
			// The 9:30 appointment sits in the row labelled with its starting hour.
			assertEquals("09:00 Uhr | " + date(wed) + " Mittwoch", place(grid, "Schnitt Kalender"));
			assertEquals("14:00 Uhr | " + date(wed) + " Mittwoch", place(grid, "Farbe Kalender"));
			assertEquals("10:00 Uhr | " + date(wed.plusDays(1)) + " Donnerstag", place(grid, "Pflege Kalender"));
			// The AS1 tile takes the colour the database gives for AS1.
			assertEquals(databasev2._getassignmentcolor("AS1").getObject(), colour(grid, "Schnitt Kalender"));
			assertEquals(BLUE, colour(grid, "Farbe Kalender"));
		});
		click(App.fx(() -> tile(grid, "Farbe Kalender")), 1);
		// A single click shows the appointment's details in the appointment view.
		App.waitFor(() -> "Farbe Kalender".equals(all._calendarappointmentview1._titlelabel.getText()));
		fire(w._getbase(), "Vorherige Woche");
		App.waitFor(() -> w._titlelabel.getText().equals(week(monday)));
		// The current-month button also leaves the week view for the month view.
		App.click(PLANER, "GoToCurrentMonthButton");
		App.waitFor(() -> all._calendarmonthview1._getbase().getObject().isVisible() && !w._getbase().getObject().isVisible());
	}

	// ---- the day view ----

	@Test
	void theDayViewShowsAColumnPerTypeInTheDisplayHours() throws Exception {
		openPlaner();
		calendarview all = cv(0);
		calendardayview d = all._calendardayview1;
		ConcretePaneWrapper grid = d._getbase2();
		LocalDate today = LocalDate.now();
		// F6 shows today in the day view.
		App.key(PLANER, KeyCode.F6);
		App.waitFor(() -> d._getbase().getObject().isVisible() && d._titlelabel.getText().equals(day(today)));
		// back to the month by the month's name, then the Wednesday
		String name = today.getMonth().getDisplayName(TextStyle.FULL, Locale.GERMANY);
		// The day grid holds a label with the month name; clicking it returns to the month view.
		click(App.fx(() -> grid.getObject().getChildren().stream().filter(n -> n instanceof Label && name.equals(((Label) n).getText())).findFirst().get()), 1);
		App.waitFor(() -> all._calendarmonthview1._getbase().getObject().isVisible() && !d._getbase().getObject().isVisible());
		toMonth(all, wed);
		click(App.fx(() -> cell(all, wed)), 1);
		App.waitFor(() -> d._titlelabel.getText().equals(day(wed)));
		fx(() -> {
			// The hour rows run from the DisplayHoursStart to the DisplayHoursEnd setting,
			// inclusive, defaulting to 8 and 19.
			assertEquals(hours((int) BA.ObjectToNumber(databasev2._getusersettingdefault("DisplayHoursStart", 8)),
					(int) BA.ObjectToNumber(databasev2._getusersettingdefault("DisplayHoursEnd", 19))), hourLabels(grid));
			// The "Allgemein" day view has a column headed by every assignment's display name.
			assignments().getObject().values().forEach(v -> assertTrue(texts(grid.getObject()).contains(((Object[]) v)[0])));
			// The AS1 appointment lands in the "Keine Zuordnung" column.
			assertEquals("09:00 Uhr | Keine Zuordnung", place(grid, "Schnitt Kalender"));
			assertEquals("14:00 Uhr | Kalendertest", place(grid, "Farbe Kalender"));
			assertEquals(databasev2._getassignmentcolor("AS1").getObject(), colour(grid, "Schnitt Kalender"));
			assertEquals(BLUE, colour(grid, "Farbe Kalender"));
		});
		// the type's own tab: one column
		calendarview typ = cv(tab(TYPE));
		fx(() -> {
			// Calls the tab's date-click handler directly, so its day view shows wed without
			// navigating its month view first.
			typ._calendarmonthview1_dateclicked(dateutils._setdate(wed.getYear(), wed.getMonthValue(), wed.getDayOfMonth()));
			// A type's own tab shows only that type's column.
			assertFalse(texts(typ._calendardayview1._getbase2().getObject()).contains("Keine Zuordnung"));
			assertEquals("14:00 Uhr | Kalendertest", place(typ._calendardayview1._getbase2(), "Farbe Kalender"));
		});
		// Selects "Allgemein" again so that the day buttons fired next act on the visible tab.
		cv(0);
		fire(d._getbase(), "Nächster Tag");
		// The next day is Thursday, which holds the 10:00 appointment of TYPE.
		App.waitFor(() -> d._titlelabel.getText().equals(day(wed.plusDays(1))) && tile(grid, "Pflege Kalender") != null);
		fire(d._getbase(), "Vorheriger Tag");
		App.waitFor(() -> tile(grid, "Farbe Kalender") != null);
		// a click shows the details, a double click edits (and starts no new appointment in the hour)
		Region farbe = App.fx(() -> tile(grid, "Farbe Kalender"));
		click(farbe, 1);
		App.waitFor(() -> "Farbe Kalender".equals(all._calendarappointmentview1._titlelabel.getText()));
		// A double click opens the edit window; after the pause, no customer picker may be
		// showing, since that would mean the click also started a new appointment.
		click(farbe, 2);
		App.waitFor(() -> App.window("Termin bearbeiten") != null);
		assertEquals("Farbe Kalender", App.fx(() -> editappointment._titlefield.getText()));
		Thread.sleep(300);
		assertNull(App.fx(() -> App.window("Kunde auswählen")));
		close("Termin bearbeiten");
	}

	// ---- the shortcuts ----

	@Test
	void functionKeysReachTheirJobsFromHomeAndFromThePlaner() throws Exception {
		openPlaner();
		calendarview all = cv(0);
		// Leaves the current month so that F5's effect can be seen.
		fire(all._calendarmonthview1._getbase(), "Nächster Monat");
		// Keys pressed in home must act on the planner's views.
		App.key(HOME, KeyCode.F5); // the current month
		App.waitFor(() -> all._calendarmonthview1._titlelabel.getText().equals(month(LocalDate.now())));
		App.key(HOME, KeyCode.F6); // the current day
		App.waitFor(() -> all._calendardayview1._getbase().getObject().isVisible() && all._calendardayview1._titlelabel.getText().equals(day(LocalDate.now())));
		// Home is closed so that F3 in the planner has to reopen it.
		fx(home._homeform::Close);
		App.key(PLANER, KeyCode.F3); // home
		App.waitFor(() -> App.window(HOME) != null);
		App.key(PLANER, KeyCode.F1); // a new customer, while home shows
		App.waitFor(() -> App.window("Neuer Kunde") != null);
		close("Neuer Kunde");
		App.click(HOME, "ClearCustomerSelection");
		// oneErrorDialog asserts that a single dialog opens even though home has been shown more
		// than once.
		App.key(HOME, KeyCode.F2); // home shown once more: one key listener all the same
		assertEquals("Kein Kunde ausgewählt.", oneErrorDialog());
		openPlaner(); // opened once more: one key listener all the same
		App.key(PLANER, KeyCode.F2); // a new appointment for the one selected customer
		assertEquals("Kein Kunde ausgewählt.", oneErrorDialog());
		// F7 checks the booking requests at once; F8 opens them
		Path bookings = App.dir.resolve("gateway").resolve("bookings.json");
		// One request with status 0; F7 must report it as one new request. The finally block
		// deletes the file even if the assertion fails.
		Files.writeString(bookings, "[{\"status\":0,\"name\":\"Kalendertest\"}]");
		try {
			App.key(PLANER, KeyCode.F7);
			assertEquals("Sie haben 1 neue Buchungsanfragen.", App.customDialog("Neue Anfragen", "Schließen"));
		} finally {
			Files.delete(bookings);
		}
		App.key(PLANER, KeyCode.F8);
		App.waitFor(() -> App.window("Buchungsanfragen") != null);
		close("Buchungsanfragen");
	}

	// ---- the rules the views rest on ----

	@Test
	void weeksMonthsAndDaysTurnOverAtTheEndOfAMonthAndAYear() throws Exception {
		openPlaner();
		calendarview all = cv(0);
		calendarweekview w = all._calendarweekview1;
		calendarmonthview m = all._calendarmonthview1;
		calendardayview d = all._calendardayview1;
		fx(() -> {
			// Selects a date in the last days of December that lies in ISO week 1 of the next
			// year; the week starts on its Monday, and the title uses the week-based year.
			w._setselectedweek(dateutils._setdate(2030, 12, 31));
			assertEquals("Kalenderwoche 1 / 2031", w._titlelabel.getText());
			assertEquals(List.of("30.12.2030", "Montag", "31.12.2030", "Dienstag"), texts(w._getbase2().getObject()).subList(0, 4));
			w._previousbutton_click();
			assertEquals("Kalenderwoche 52 / 2030", w._titlelabel.getText());
			w._nextbutton_click();
			w._nextbutton_click();
			assertEquals("Kalenderwoche 2 / 2031", w._titlelabel.getText());
			// Two steps forward from week 52 land on the Monday of week 2, and the shared selected
			// date follows.
			assertEquals(dateutils._setdate(2031, 1, 6), all._selecteddate);
			// over the change to winter time (27.10.2030) and back over the one to summer time (30.03.2031)
			TimeZone zone = TimeZone.getDefault();
			// Pins the default zone to one with clock changes, so 23-hour and 25-hour days occur;
			// the finally block restores the old zone.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			try {
				w._setselectedweek(dateutils._setdate(2030, 10, 21));
				w._nextbutton_click();
				// After the 25-hour Sunday, the next week must still begin on the Monday.
				assertEquals(List.of("28.10.2030", "Montag"), texts(w._getbase2().getObject()).subList(0, 2));
				assertEquals(dateutils._setdate(2030, 10, 28), w._selweek);
				w._setselectedweek(dateutils._setdate(2031, 3, 31));
				w._previousbutton_click();
				assertEquals(dateutils._setdate(2031, 3, 24), w._selweek);
				d._setselecteddate(dateutils._setdate(2030, 10, 27));
				d._nextbutton_click();
				assertEquals("28.10.2030 | KW 44", d._titlelabel.getText());
				d._setselecteddate(dateutils._setdate(2031, 3, 31));
				d._previousbutton_click();
				assertEquals("30.03.2031 | KW 13", d._titlelabel.getText());
			} finally {
				TimeZone.setDefault(zone);
				// Redraws the week under the restored zone so that later texts are formatted in
				// it.
				w._setselectedweek(dateutils._setdate(2031, 1, 6)); // dates formatted in the old zone again
			}
			// December to January and back; the first day under its weekday
			m._setselectedmonth(12, 2030);
			// The step from December crosses the year boundary.
			m._nextbutton_click();
			assertEquals("Januar 2031", m._titlelabel.getText());
			assertEquals(dateutils._setdate(2031, 1, 1), all._selecteddate);
			Pane first = cell(all, LocalDate.of(2031, 1, 1));
			assertEquals(List.of("1", "KW 1"), texts(first));
			// The 1st is a Wednesday, so its cell lies two cell widths right of the Monday the
			// 6th, within 1 px.
			assertEquals(cell(all, LocalDate.of(2031, 1, 6)).getLayoutX() + 2 * first.getWidth(), first.getLayoutX(), 1);
			m._previousbutton_click();
			assertEquals("Dezember 2030", m._titlelabel.getText());
			// The last day of December is shown in week 1 of the next year.
			assertEquals("KW 1", texts(cell(all, LocalDate.of(2030, 12, 31))).get(1));
			m._setselectedmonth(6, 2031); // begins on a Sunday
			Pane sunday = cell(all, LocalDate.of(2031, 6, 1)), monday = cell(all, LocalDate.of(2031, 6, 2));
			// In a month that starts on a Sunday, the 1st takes the last column, six widths right
			// of the Monday.
			assertEquals(monday.getLayoutX() + 6 * sunday.getWidth(), sunday.getLayoutX(), 1);
			// The Monday then begins the next row, one cell height lower.
			assertEquals(monday.getLayoutY(), sunday.getLayoutY() + sunday.getHeight(), 1);
			// February to March and back
			d._setselecteddate(dateutils._setdate(2031, 2, 28));
			// The year is no leap year, so the 28th of February is followed by the 1st of March,
			// and the shared selected date follows.
			d._nextbutton_click();
			assertEquals("01.03.2031 | KW 9", d._titlelabel.getText());
			assertEquals(dateutils._setdate(2031, 3, 1), all._selecteddate);
			d._previousbutton_click();
			assertEquals("28.02.2031 | KW 9", d._titlelabel.getText());
		});
	}

	@Test
	void theDisplayHoursSetInTheSettingsAreTheHoursOfTheWeekAndTheDayView() throws Exception {
		// the settings the first tab saves
		java.util.Map<String, Object> found = App.settings("AutoDeleteAppointments", "AutoDeleteAppointmentsTime", "AutoClearSearchTime",
				"DefaultMessageHeader", "AutoBackupDirectory", "WeekViewDaysInWeek", "DisplayHoursStart", "DisplayHoursEnd");
		App.later(() -> settings._show(0));
		App.view("Einstellungen", "SaveSettingsButton");
		fx(() -> {
			// The start list begins at hour 0, so index 7 is 07:00; the end list is offset by one,
			// so index 19 is 20:00, and both views must then show hours(7, 20).
			settings._comboboxdisplayhoursstart.setSelectedIndex(7);
			settings._comboboxdisplayhoursend.setSelectedIndex(19); // 20 Uhr
		});
		App.click("Einstellungen", "SaveSettingsButton");
		// Saving closes the settings window, which marks the values as stored.
		App.waitFor(() -> App.window("Einstellungen") == null);
		try {
			openPlaner();
			calendarview all = cv(0);
			fx(() -> {
				assertEquals(hours(7, 20), hourLabels(all._calendarweekview1._getbase2()));
				assertEquals(hours(7, 20), hourLabels(all._calendardayview1._getbase2()));
			});
		} finally {
			App.restoreSettings(found);
		}
	}

	// ---- the year overview, a custom view that no layout places yet ----

	/** Stands for the module whose layout holds the year overview: it gets its events. */
	public static class YearHost extends B4AClass.ImplB4AClass {
		/**
		 * Event names in the order they arrive.
		 */
		final List<String> events = new ArrayList<>();

		YearHost() {
			// Gives the host a framework context whose event subs are read from this class, so
			// that the view's Year events reach the methods below.
			ba = new FxBA("de.mitaria.terminapp", YearHost.class.getName(), this);
			ba.loadHtSubs(YearHost.class);
		}

		public void _year_dayclicked(int day, int month) {
			events.add("DayClicked " + day + "." + month);
		}

		public void _year_monthclicked(Object month) {
			events.add("MonthClicked " + month);
		}
	}

	@Test
	void theYearOverviewDrawsAYearInWeekRowsAndReportsClicks() throws Exception {
		YearHost host = new YearHost();
		// created by LoadLayout's own code for a layout's custom view, in a window whose grid is 700
		// wide, a multiple of seven
		Pane base = App.fx(() -> {
			AnchorPane p = new AnchorPane();
			// Marked with a custom type as a layout would mark a custom view's placeholder.
			p.getProperties().put("customType", "calendaryearoverview");
			p.setPrefSize(719, 600);
			Stage s = new Stage();
			s.setScene(new Scene(new AnchorPane(p), 719, 600));
			s.setTitle("Jahresübersicht");
			s.show();
			// Reaches the non-public factory by reflection to create the view exactly as layout
			// loading does, with "Year" as the event name.
			var create = anywheresoftware.b4j.objects.PaneWrapper.class.getDeclaredMethod("createCustomView", BA.class, Pane.class, String.class);
			create.setAccessible(true);
			create.invoke(null, host.ba, p, "Year");
			return p;
		});
		// Waits for the resize that follows the first layout pass.
		Thread.sleep(300); // the resize after the first layout pass
		App.later(App.fx(() -> (Button) base.lookupAll(".button").stream().filter(b -> ((Button) b).getText().equals("Nächstes Jahr")).findFirst().get())::fire);
		Thread.sleep(300);
		fx(() -> {
			Pane grid = (Pane) ((ScrollPane) base.lookup(".scroll-pane")).getContent();
			// The second text of the view is the shown year.
			assertEquals("2021", texts(base).get(1));
			List<Label> days = new ArrayList<>();
			for (Node month : grid.getChildren())
				if (month instanceof Pane)
					((Pane) month).getChildren().forEach(l -> days.add((Label) l));
			// One label per day of a non-leap year.
			assertEquals(365, days.size());
			for (Label l : days) {
				int[] dm = (int[]) l.getUserData();
				LocalDate d = LocalDate.of(2021, dm[1], dm[0]);
				// Slot is the month's first weekday offset (Monday 0) plus the day index, in 7
				// columns of 100 px. For a month starting on Wednesday, offset 2, its 10th day has
				// slot 11, so x = 400 and y = 100.
				int slot = d.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + d.getDayOfMonth() - 1;
				assertEquals(slot % 7 * 100, l.getLayoutX(), 1, d.toString());
				assertEquals(slot / 7 * 100, l.getLayoutY(), 1, d.toString());
			}
			// Label 40 is the tenth of February after January's 31 labels; the grid's third child
			// is expected to report month 2.
			App.mouse(days.get(40), 1, MouseButton.PRIMARY);
			App.mouse(grid.getChildren().get(2), 1, MouseButton.PRIMARY);
		});
		// Closes the window before checking the events.
		close("Jahresübersicht");
		assertEquals(List.of("DayClicked 10.2", "MonthClicked 2"), host.events);
	}
}
