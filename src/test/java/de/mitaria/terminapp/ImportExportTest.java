/*
 * Tests the customer CSV import and export and the planner's single-day export through the real
 * forms, using the `App` helpers to open menus, type, click and answer dialogs. The program and
 * the helpers `HOME`, `search`, `names`, `appointment`, `day` and `born` come from CustomerTest,
 * whose start this class reuses. `importFile` and `mapping` prepare the import form, which keeps
 * its settings between tests, so a test that changes the mapping sets it back in a finally block.
 * Files are written to and read from `App.dir`.
 */
package de.mitaria.terminapp;

import static de.mitaria.terminapp.CustomerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.keywords.DateTime;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.input.MouseButton;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Customer CSV import and export, and the single-day export of the planner. */
class ImportExportTest {
	/**
	 * Window titles by which `App` finds the two forms.
	 */
	static final String IE = "Import & Export", SDE = "Ausgewählten Tag Exportieren";

	@BeforeAll
	static void start() throws Exception {
		CustomerTest.start();
	}

	static Path csv(String name, String... lines) throws Exception {
		// `Files.write` with a list of lines writes UTF-8, one line per element.
		return Files.write(App.dir.resolve(name), List.of(lines));
	}

	/** Opens the import from home's menu on its tab and chooses the file (the path set as the file chooser sets it). */
	static void importFile(Path file) throws Exception {
		App.menu(HOME, "ImportButton");
		TabPane tabs = App.view(IE, "TabHost");
		// (after an export the form opens on the export tab)
		assertEquals("Kunden-Import", App.fx(() -> {
			// The form keeps its last tab, so the import tab is selected explicitly.
			tabs.getSelectionModel().select(0);
			return tabs.getSelectionModel().getSelectedItem().getText();
		}));
		App.type(IE, "FileTextField", file.toString());
	}

	/** The field mapping: separator index, date format, then the combo index of first name … e-mail. */
	static void mapping(int separator, String dateFormat, int... fields) throws Exception {
		App.view(IE, "SeparatorComboBox");
		App.fx(() -> {
			((ComboBox<?>) App.window(IE).getScene().lookup("#SeparatorComboBox")).getSelectionModel().select(separator);
			((TextField) App.window(IE).getScene().lookup("#DateFormatTextField")).setText(dateFormat);
			String[] ids = {"FirstNameComboBox", "LastNameComboBox", "BirthdayComboBox", "PhoneComboBox", "EmailComboBox"};
			for (int i = 0; i < ids.length; i++)
				((ComboBox<?>) App.window(IE).getScene().lookup("#" + ids[i])).getSelectionModel().select(fields[i]);
			return null;
		});
	}

	@Test
	void importReadsTheFileReportsTheBadLineAndStoresTheOthers() throws Exception {
		Path file = csv("kunden.csv", "Lena;Kdtimport;1990-05-17;0151 22220101;lena@example.de", "Mia;Kdtimport;1991-06-18",
				"Nils;Kdtimport;;+49 151 22220103;nils@example.de");
		importFile(file);
		App.click(IE, "ImportButton");
		String message = App.messageBox();
		assertTrue(message.startsWith("Es wurden insgesamt 2 Kundendaten erfolgreich gelesen."), message);
		// Line numbers in the report are 1-based; the count in brackets is the columns found.
		assertTrue(message.contains("\nZeile 2: Zu wenige Spalten (3)\n"), message);
		App.answer("Importieren");
		search("kdtimport", "Kdtimport, Lena", "Kdtimport, Nils");
		assertEquals(List.of("Kdtimport, Lena, 17.05.1990, 015122220101, lena@example.de, -",
				"Kdtimport, Nils, -, 004915122220103, nils@example.de, -"), App.fx(() -> names(true)));
	}

	@Test
	void importReportsABadDateWithItsLineAndGivesAMissingColumnItsDefault() throws Exception {
		// Comma-separated, last name first; Paul's date is not in the dd.MM.yyyy format, and the
		// third line is empty.
		Path file = csv("regeln.csv", "Kdtregeln,Olga,17.05.1990,0151 22220201", "Kdtregeln,Paul,1990-05-17,0151 22220202",
				"", "Kdtregeln,Rita,,0151 22220203");
		importFile(file);
		try {
			// Separator 0 is the comma; first name from column 1, last name from column 0, and
			// e-mail unmapped.
			mapping(0, "dd.MM.yyyy", 2, 1, 3, 4, 0);
			TextField mail = App.view(IE, "EmailDefaultField");
			assertTrue(App.fx(mail::isVisible));
			App.type(IE, "EmailDefaultField", "kdt@example.de");
			App.click(IE, "ImportButton");
			String message = App.messageBox();
			assertTrue(message.startsWith("Es wurden insgesamt 2 Kundendaten erfolgreich gelesen."), message);
			assertTrue(message.contains("\nZeile 2: Ungültiges Geburtsdatum '1990-05-17' (erwartet: dd.MM.yyyy)\n"), message);
			App.answer("Importieren");
		} finally {
			// Sets the form back to semicolon, yyyy-MM-dd and columns in file order, the state the
			// other tests expect.
			mapping(1, "yyyy-MM-dd", 1, 2, 3, 4, 5);
			App.type(IE, "EmailDefaultField", "");
		}
		search("kdtregeln", "Kdtregeln, Olga", "Kdtregeln, Rita");
		assertEquals(List.of("Kdtregeln, Olga, 17.05.1990, 015122220201, kdt@example.de, -",
				"Kdtregeln, Rita, -, 015122220203, kdt@example.de, -"), App.fx(() -> names(true)));
	}

	@Test
	void aFileThatCannotBeReadIsReportedAndTheImportButtonFreed() throws Exception {
		importFile(App.dir.resolve("fehlt.csv"));
		Button button = App.view(IE, "ImportButton");
		// The number of views beside the button before the click; the same number afterwards shows
		// that nothing added during the import is left behind.
		int views = App.fx(() -> button.getParent().getChildrenUnmodifiable().size());
		App.click(IE, "ImportButton");
		assertEquals("Beim Öffnen der Datei ist ein Fehler aufgetreten.", App.customDialog("Fehler", "OK"));
		assertEquals(views, (int) App.fx(() -> button.getParent().getChildrenUnmodifiable().size()));
	}

	@Test
	void exportWritesAllCustomersToTheDaysFileAndTheImportReadsItBack() throws Exception {
		App.customer("Sara", "Kdtexport", born, "015122220301");
		App.customer("Timo", "Kdtexport", dateutils._setdate(1111, 11, 11), "015122220302");
		Path folder = Files.createTempDirectory(App.dir, "export");
		// The date is taken before and after the export, so a run across midnight still accepts
		// the file name.
		String before = new java.text.SimpleDateFormat("yyyy_MM_dd").format(new java.util.Date());
		App.menu(HOME, "ExportButton");
		TabPane tabs = App.view(IE, "TabHost");
		assertEquals("Kunden-Export", App.fx(() -> tabs.getSelectionModel().getSelectedItem().getText()));
		App.type(IE, "FolderTextField", folder.toString());
		App.click(IE, "ExportButton");
		assertEquals("Die Daten wurden erfolgreich exportiert.", App.customDialog("Fertig", "OK"));
		String after = new java.text.SimpleDateFormat("yyyy_MM_dd").format(new java.util.Date());
		// The folder is new, so the export must be its only file.
		List<Path> files = Files.list(folder).toList();
		assertEquals(1, files.size());
		String name = files.get(0).getFileName().toString();
		assertTrue(name.equals("export_" + before + ".csv") || name.equals("export_" + after + ".csv"), name);
		List<String> lines = Files.readAllLines(files.get(0));
		// One line per customer and no header line.
		assertEquals((int) App.fx(() -> databasev2._getcustomersbysearchquery("", -1, false).getSize()), lines.size());
		// A birthday of 11.11.1111 is written as an empty field.
		List<String> ours = List.of("Sara;Kdtexport;1990-05-17;015122220301;sara@example.de", "Timo;Kdtexport;;015122220302;timo@example.de");
		assertTrue(lines.containsAll(ours), lines.toString());
		// read back by the import with its defaults: no error on these lines
		importFile(files.get(0));
		App.click(IE, "ImportButton");
		String message = App.messageBox();
		// Cancelled so the read-back stores no duplicates; only the report counts.
		App.answer("Abbrechen");
		assertTrue(message.startsWith("Es wurden insgesamt "), message);
		for (String line : ours)
			assertFalse(message.contains("Zeile " + (lines.indexOf(line) + 1) + ":"), message);
	}

	@Test
	void singleDayExportWritesTheDaysAppointmentsWithTheirCustomersForExcel() throws Exception {
		// The appointment at d + 33 hours falls on the next day and must not be exported.
		long d = day(53);
		databasev2._customer j = App.customer("Jürgen", "Kdttag", born, "015122220401");
		databasev2._customer v = App.customer("Vera", "Kdttag", dateutils._setdate(1111, 11, 11), "015122220402");
		appointment(v, d + 14 * DateTime.TicksPerHour, "AS1");
		appointment(j, d + 9 * DateTime.TicksPerHour, "AS1");
		appointment(v, d + 33 * DateTime.TicksPerHour, "AS1");
		// in the planner's month view: to the day's month, then a click on the day
		App.click(HOME, "SwitchTPButton");
		App.click("Terminplaner", "GoToCurrentMonthButton");
		TabPane tabs = App.view("Terminplaner", "CalendarTabs");
		Node month = App.fx(() -> tabs.getSelectionModel().getSelectedItem().getContent().lookup("#CalendarMonthView1"));
		// Moves forward at most three months until the day's cell shows.
		for (int i = 0; i < 3 && App.fx(() -> cell(month, d)) == null; i++)
			App.later(() -> ((Button) month.lookup("#NextButton")).fire());
		App.later(() -> App.mouse(cell(month, d), 1, MouseButton.PRIMARY));
		App.menu("Terminplaner", "ExportButton2");
		Label title = App.view(SDE, "TitleLabel");
		// The title names the chosen day, proving that the click selected it.
		assertEquals("Alle Termine vom " + DateTime.Date(d) + " mit Kundendaten exportieren.", App.fx(title::getText));
		Path file = App.dir.resolve("tag.csv");
		App.type(SDE, "FileTextField", file.toString());
		App.click(SDE, "ExportButton");
		assertEquals("Die  Daten wurden erfolgreich exportiert.", App.messageBox());
		App.answer("OK");
		// Waits for the form to close, then closes the planner so later tests start from home.
		App.waitFor(() -> App.window(SDE) == null);
		App.fx(() -> {
			terminplaner._planerform.Close();
			return null;
		});
		// Read as Cp1252, the encoding the export writes for Excel.
		List<String> lines = Files.readAllLines(file, Charset.forName("Cp1252"));
		assertEquals("Datum;Uhrzeit;Dauer (Minuten);Terminnr.;Titel;Beschreibung;Zuordnung;Vorname;Nachname;Geburtsdatum;Telefon;E-Mail", lines.get(0));
		String day = DateTime.Date(d) + ";";
		// Sorted by time, so Jürgen at 9:00 comes before Vera at 14:00 although he was added
		// later; text fields are quoted, dates and numbers are not.
		assertEquals(List.of(day + "09:00;30;123456;\"Schnitt\";\"\";\"Keine Zuordnung\";\"Jürgen\";\"Kdttag\";17.05.1990;015122220401;\"jürgen@example.de\"",
				day + "14:00;30;123456;\"Schnitt\";\"\";\"Keine Zuordnung\";\"Vera\";\"Kdttag\";;015122220402;\"vera@example.de\""),
				lines.stream().filter(l -> l.contains("Kdttag")).toList());
	}

	/** The month view's cell of that day, or null. */
	static Node cell(Node month, long day) {
		// Month cells carry their day's ticks as user data; this finds the first node with that
		// value.
		return month.lookupAll("*").stream().filter(n -> Long.valueOf(day).equals(n.getUserData())).findFirst().orElse(null);
	}
}
