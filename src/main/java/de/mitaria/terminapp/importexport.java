/*
 * Backs the customer import and export window: _show builds the form once, loads the import and
 * export tab layouts and fills the column-mapping combo boxes through _initimportfields. Export
 * writes the result of databasev2._exportcustomers() as a CSV file into the chosen folder. Import
 * reads the chosen CSV file as lines and maps each customer field to a column or a typed default.
 * It then waits for databasev2._importcustomers to parse them, and adds the parsed customers only
 * after the user confirms. Both buttons run as resumable state machines that pause at WaitFor for
 * dialogs or the parser and mark their button as loading while they work. All controls are static
 * fields shared by the module's subs and are created in _process_globals.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class importexport {

	public static importexport mostCurrent = new importexport();
	/**
	 * Module-wide BA used to resume the button state machines and to route the "cd" dialog and
	 * "complete" wait events to this class.
	 */
	public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.importexport", null);
	static {
		// Registers the module's subs; the SHELL and CREATE events are raised only when the BA
		// class name ends with ShellBA.
		ba.loadHtSubs(importexport.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.importexport", ba);
		}
	}

	public static Class<?> getObject() {
		return importexport.class;
	}

	public static Common __c = null;

	public static JFX _fx = null;

	public static Form _importexportform = null;

	public static TabPaneWrapper _tabhost = null;

	public static TextInputControlWrapper.TextFieldWrapper _filetextfield = null;

	public static ComboBoxWrapper _firstnamecombobox = null;

	public static ComboBoxWrapper _lastnamecombobox = null;

	public static ComboBoxWrapper _birthdaycombobox = null;

	public static ComboBoxWrapper _phonecombobox = null;

	public static ComboBoxWrapper _emailcombobox = null;

	public static TextInputControlWrapper.TextFieldWrapper _firstnamedefaultfield = null;

	public static TextInputControlWrapper.TextFieldWrapper _lastnamedefaultfield = null;

	public static TextInputControlWrapper.TextFieldWrapper _birthdaydefaultfield = null;

	public static TextInputControlWrapper.TextFieldWrapper _phonedefaultfield = null;

	public static TextInputControlWrapper.TextFieldWrapper _emaildefaultfield = null;

	public static ComboBoxWrapper _separatorcombobox = null;

	public static TextInputControlWrapper.TextFieldWrapper _dateformattextfield = null;

	public static ButtonWrapper _importbutton = null;

	public static TextInputControlWrapper.TextFieldWrapper _foldertextfield = null;

	public static ButtonWrapper _choosefolderbutton = null;

	public static ButtonWrapper _exportbutton = null;

	public static cssutils _cssutils = null;
	public static main _main = null;
	public static database_old _database_old = null;
	public static customerselector _customerselector = null;
	public static licensecheck _licensecheck = null;
	public static databasev2 _databasev2 = null;
	public static ltdbutils _ltdbutils = null;
	public static home _home = null;
	public static serverconnector _serverconnector = null;
	public static newcustomer _newcustomer = null;
	public static userview _userview = null;
	public static utils _utils = null;
	public static addoreditassignment _addoreditassignment = null;
	public static addoreditmessage _addoreditmessage = null;
	public static bookingdeactivations _bookingdeactivations = null;
	public static bookingrequests _bookingrequests = null;
	public static bookingsettings _bookingsettings = null;
	public static customcontextmenu _customcontextmenu = null;
	public static dateutils _dateutils = null;
	public static editappointment _editappointment = null;
	public static loadingscreen _loadingscreen = null;
	public static newappointment _newappointment = null;
	public static newmessage _newmessage = null;
	public static passwordenter _passwordenter = null;
	public static settings _settings = null;
	public static singledayexport _singledayexport = null;
	public static terminplaner _terminplaner = null;
	public static httputils2service _httputils2service = null;

	/**
	 * Lets the user pick the CSV file to import; the chosen path goes into the file field that the
	 * import reads from.
	 */
	public static String _choosefilebutton_click() throws Exception {
		FileChooserWrapper _fc = null;
		_fc = new FileChooserWrapper();
		_fc.Initialize();
		// The filter lists only "*.CSV".
		_fc.SetExtensionFilter("CSV-Datei", Common.ArrayToList(new String[]{"*.CSV"}));
		_filetextfield.setText(_fc.ShowOpen(_importexportform));
		return "";
	}

	public static String _choosefolderbutton_click() throws Exception {
		DirectoryChooserWrapper _dc = null;
		_dc = new DirectoryChooserWrapper();
		_dc.Initialize();
		// The chosen directory becomes the target folder of the export.
		_foldertextfield.setText(_dc.Show(_importexportform));
		return "";
	}

	/**
	 * Starts the export state machine at state 0; it runs synchronously until its first WaitFor
	 * and continues when the dialog result arrives.
	 */
	public static void _exportbutton_click() throws Exception {
		ResumableSub_ExportButton_Click rsub = new ResumableSub_ExportButton_Click(null);
		rsub.resume(ba, null);
	}

	/**
	 * State machine for the export: 0 marks the button busy and switches the date format, 1 opens
	 * the try region, 3 writes the file and shows the success dialog, 5 is the catch that shows
	 * the error dialog, 7 and 8 take the dialog result, and 6 restores the button and the date
	 * format on both paths.
	 */
	public static class ResumableSub_ExportButton_Click extends BA.ResumableSub {
		public ResumableSub_ExportButton_Click(importexport parent) {
			this.parent = parent;
		}

		importexport parent;
		customdialog _cd = null;
		int _result = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				try {
					switch (state) {
						case -1:
							return;

						case 0:
							state = 1;
							utils._setviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) importexport._exportbutton.getObject()), true);
							// Temporarily changes the global date format so that DateTime.Date
							// yields an underscore-separated date for the export file name; state
							// 6 sets it back.
							DateTime.setDateFormat("yyyy_MM_dd");
							break;

						case 1:
							// try
							state = 6;
							// Any exception thrown while catchState is 5 sends the loop to catch
							// state 5 instead of propagating.
							catchState = 5;
							state = 3;
							break;

						case 3:
							state = 6;
							catchState = 5;
							// The file is named export_ plus today's date in the format set above
							// and is written into the chosen folder; a failed write jumps to state
							// 5.
							File.WriteString(importexport._foldertextfield.getText(),
									"export_" + Common.SmartStringFormatter("", DateTime.Date(DateTime.getNow())) + ".csv",
									databasev2._exportcustomers());
							_cd = new customdialog();
							_cd._initialize(ba, importexport.getObject(), "cd");
							_cd._show("Die Daten wurden erfolgreich exportiert.", "Fertig", "OK", "", "");
							// Suspends the sub until the dialog raises cd_DialogResult; resume is
							// then called again with the result in result[0] and continues at
							// state 7.
							Common.WaitFor("cd_dialogresult", ba, this, null);
							state = 7;
							return;

						case 7:
							state = 6;
							_result = (Integer) result[0];
							break;

						case 5:
							// catch
							state = 6;
							// Clearing catchState here means an exception inside the catch branch
							// is rethrown instead of looping back into it.
							catchState = 0;
							_cd = new customdialog();
							_cd._initialize(ba, importexport.getObject(), "cd");
							_cd._show("Fehler beim Exportieren der Daten. \u00dcberpr\u00fcfen Sie die Schreibrechte im Zielordner.",
									"Fehler", "OK", "", "");
							Common.WaitFor("cd_dialogresult", ba, this, null);
							state = 8;
							return;

						case 8:
							state = 6;
							_result = (Integer) result[0];
							break;

						case 6:
							state = -1;
							catchState = 0;
							utils._removeviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) importexport._exportbutton.getObject()));
							// Restores main's default date format so the export format does not
							// stay in effect for the rest of the application.
							DateTime.setDateFormat(main._defaultdateformat);
							break;

						default:
							break;
					}
				} catch (Exception e) {
					// Outside a try region the exception propagates to the caller; inside one the
					// loop continues at the catch state with the exception stored as the last
					// exception.
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					ba.setLastException(e);
				}
			}
		}
	}

	// Event target for "Wait For cd_DialogResult"
	public static void _cd_dialogresult(int _result) throws Exception {
	}

	/**
	 * Shared handler for the five field combo boxes; the sender identifies which one changed.
	 */
	public static String _fieldcombobox_valuechanged(Object _value) throws Exception {
		ComboBoxWrapper _cb = null;
		TextInputControlWrapper.TextFieldWrapper _tf = null;
		_cb = new ComboBoxWrapper();
		_cb = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(), (ComboBox) Common.Sender(ba));
		// The default field belonging to the combo box is stored in its tag
		_tf = new TextInputControlWrapper.TextFieldWrapper();
		_tf = (TextInputControlWrapper.TextFieldWrapper) AbsObjectWrapper.ConvertToWrapper(new TextInputControlWrapper.TextFieldWrapper(), (TextField) _cb.getTag());
		// The default text field is shown only while "nicht vorhanden" (index 0) is selected,
		// which is the case that _selectedindexornv turns into column -1.
		_tf.setVisible(_cb.getSelectedIndex() == 0);
		return "";
	}

	/**
	 * Starts the import state machine; control returns to the caller at the first WaitFor.
	 */
	public static void _importbutton_click() throws Exception {
		ResumableSub_ImportButton_Click rsub = new ResumableSub_ImportButton_Click(null);
		rsub.resume(ba, null);
	}

	/**
	 * State machine for the import: 0 to 5 read the file under a try, 23 ends after a read error,
	 * 6 collects mapping and defaults and waits for the parser, and 24 splits the result. States 7
	 * to 13 append each error, 14 and 15 ask for confirmation, 17 to 28 add each parsed customer,
	 * 21 refreshes the home view and 22 ends.
	 */
	public static class ResumableSub_ImportButton_Click extends BA.ResumableSub {
		public ResumableSub_ImportButton_Click(importexport parent) {
			this.parent = parent;
		}

		importexport parent;
		List _csvcontent = null;
		customdialog _cd = null;
		int _result = 0;
		String _separator = "";
		Map _indexes = null;
		Map _defaults = null;
		List[] _results = null;
		List _successes = null;
		List _errors = null;
		String _message = "";
		Object[] _error = null;
		databasev2._customer _cm = null;
		BA.IterableList errorGroup;
		int errorIndex;
		int errorCount;
		BA.IterableList successGroup;
		int successIndex;
		int successCount;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				try {
					switch (state) {
						case -1:
							return;

						case 0:
							state = 1;
							utils._setviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) importexport._importbutton.getObject()), true);
							_csvcontent = new List();
							_csvcontent.Initialize();
							break;

						case 1:
							// try
							state = 6;
							catchState = 5;
							state = 3;
							break;

						case 3:
							state = 6;
							catchState = 5;
							// Reads the file at the path in the file field as a list of lines; a
							// read failure goes to state 5.
							_csvcontent = File.ReadList(importexport._filetextfield.getText(), "");
							break;

						case 5:
							// catch
							state = 6;
							catchState = 0;
							_cd = new customdialog();
							_cd._initialize(ba, importexport.getObject(), "cd");
							_cd._show("Beim \u00d6ffnen der Datei ist ein Fehler aufgetreten.", "Fehler", "OK", "", "");
							Common.WaitFor("cd_dialogresult", ba, this, null);
							state = 23;
							return;

						case 23:
							state = 6;
							_result = (Integer) result[0];
							// After a read failure the sub stops here and never reaches the
							// import; the loading indicator on the import button is removed first.
							utils._removeviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) importexport._importbutton.getObject()));
							return;

						case 6:
							state = 7;
							catchState = 0;
							// The first character of the selected entry is the separator
							_separator = BA.ObjectToString(importexport._separatorcombobox.getItems().Get(importexport._separatorcombobox.getSelectedIndex()));
							// With the default selection "; (Semikolon)" this leaves ";", and with
							// ", (Komma)" it leaves ",".
							_separator = _separator.substring(0, 1);
							_indexes = new Map();
							_indexes = Common.createMap(new Object[0]);
							// Column indexes are zero-based CSV positions, or -1 for fields set to
							// "nicht vorhanden". With the initial selections firstName maps to 0,
							// lastName to 1, Birthday to 2, Phone to 3 and EMail to 4.
							_indexes.Put("firstName", importexport._selectedindexornv(importexport._firstnamecombobox));
							_indexes.Put("lastName", importexport._selectedindexornv(importexport._lastnamecombobox));
							_indexes.Put("Birthday", importexport._selectedindexornv(importexport._birthdaycombobox));
							_indexes.Put("Phone", importexport._selectedindexornv(importexport._phonecombobox));
							_indexes.Put("EMail", importexport._selectedindexornv(importexport._emailcombobox));
							_defaults = new Map();
							_defaults = Common.createMap(new Object[0]);
							// Default texts are collected for all five fields, visible or not,
							// under the same keys as the indexes.
							_defaults.Put("firstName", importexport._firstnamedefaultfield.getText());
							_defaults.Put("lastName", importexport._lastnamedefaultfield.getText());
							_defaults.Put("Birthday", importexport._birthdaydefaultfield.getText());
							_defaults.Put("Phone", importexport._phonedefaultfield.getText());
							_defaults.Put("EMail", importexport._emaildefaultfield.getText());
							// Waits for the "complete" event from the parser; the date format
							// typed in the text field is passed along unchanged.
							Common.WaitFor("complete", ba, this, databasev2._importcustomers(_csvcontent, _separator, _indexes, _defaults,
									importexport._dateformattextfield.getText()));
							state = 24;
							return;

						case 24:
							state = 7;
							// The result is an array of two lists: index 0 holds the parsed
							// customers and index 1 the errors, each error being an array of line
							// number and message as read in state 12.
							_results = (List[]) result[0];
							_successes = new List();
							_successes = _results[0];
							_errors = new List();
							_errors = _results[1];
							// Example: 40 parsed customers give "Es wurden insgesamt 40
							// Kundendaten erfolgreich gelesen."
							_message = "Es wurden insgesamt " + Common.SmartStringFormatter("", _successes.getSize())
									+ " Kundendaten erfolgreich gelesen.";
							break;

						case 7:
							state = 14;
							// Without errors the error block is skipped and the confirmation
							// question is appended directly.
							if (_errors.getSize() > 0) {
								state = 9;
							}
							break;

						case 9:
							state = 10;
							_message = Common.SmartStringFormatter("", _message) + Common.SmartStringFormatter("", "\n")
									+ Common.SmartStringFormatter("", "\n") + "Dabei sind folgende Fehler aufgetreten:"
									+ Common.SmartStringFormatter("", "\n") + Common.SmartStringFormatter("", "\n");
							break;

						case 10:
							state = 13;
							// Loop over the errors: 25 compares the index with the count taken
							// here, 12 appends one error, 26 advances and 13 leaves.
							errorGroup = _errors;
							errorIndex = 0;
							errorCount = errorGroup.getSize();
							state = 25;
							break;

						case 12:
							state = 26;
							_error = (Object[]) errorGroup.Get(errorIndex);
							// An error {12, text} adds the line "Zeile 12: text" to the message.
							_message = _message + "Zeile " + Common.SmartStringFormatter("", _error[0]) + ": "
									+ Common.SmartStringFormatter("", _error[1]) + "\n";
							break;

						case 26:
							state = 25;
							errorIndex++;
							break;

						case 25:
							state = 13;
							if (errorIndex < errorCount) {
								state = 12;
							}
							break;

						case 13:
							state = 14;
							break;

						case 14:
							state = 15;
							_message = Common.SmartStringFormatter("", _message) + Common.SmartStringFormatter("", "\n")
									+ Common.SmartStringFormatter("", "\n")
									+ "M\u00f6chten Sie die erfolgreich gelesenen Kundendaten in das System importieren?";
							// The loading state is removed before the modal confirmation so the
							// button does not appear busy while the user decides.
							utils._removeviewloading((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
									(Node) importexport._importbutton.getObject()));
							break;

						case 15:
							state = 22;
							// the positive ("Importieren") response
							if (JFX.Msgbox2(importexport._importexportform, _message, "Import Ergebnis", "Importieren", "Abbrechen", "",
									JFX.MSGBOX_CONFIRMATION) == _fx.DialogResponse.POSITIVE) {
								state = 17;
							}
							break;

						case 17:
							state = 18;
							break;

						case 18:
							state = 21;
							// Loop over the parsed customers with the same check, body and advance
							// states as the error loop; each customer is added one at a time.
							successGroup = _successes;
							successIndex = 0;
							successCount = successGroup.getSize();
							state = 27;
							break;

						case 20:
							state = 28;
							_cm = (databasev2._customer) successGroup.Get(successIndex);
							databasev2._addnewcustomer(_cm);
							break;

						case 28:
							state = 27;
							successIndex++;
							break;

						case 27:
							state = 21;
							if (successIndex < successCount) {
								state = 20;
							}
							break;

						case 21:
							state = 22;
							// Refreshes the home view once after all customers are added, not once
							// per customer.
							home._update();
							break;

						case 22:
							state = -1;
							break;

						default:
							break;
					}
				} catch (Exception e) {
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					ba.setLastException(e);
				}
			}
		}
	}

	// Event target for "Wait For complete"
	public static void _complete(List[] _results) throws Exception {
	}

	/**
	 * Fills the five field combo boxes and the separator box. It appends items on every call, so
	 * it must run only once per form, which _show ensures with its IsInitialized check.
	 */
	public static String _initimportfields() throws Exception {
		ComboBoxWrapper[] _combos = null;
		int _i = 0;
		TextInputControlWrapper.TextFieldWrapper[] _fields = null;
		int _k = 0;
		_combos = new ComboBoxWrapper[]{_firstnamecombobox, _lastnamecombobox, _birthdaycombobox, _phonecombobox, _emailcombobox};
		_fields = new TextInputControlWrapper.TextFieldWrapper[]{_firstnamedefaultfield, _lastnamedefaultfield, _birthdaydefaultfield, _phonedefaultfield, _emaildefaultfield};
		for (_i = 0; _i <= _combos.length - 1; _i++) {
			// The tag links each combo box to its default field so that
			// _fieldcombobox_valuechanged can find it.
			_combos[_i].setTag(_fields[_i].getObject());
			// Each combo box gets 100 entries: index 0 is "nicht vorhanden" and indexes 1 to 99
			// are "Feld Nr. 1" to "Feld Nr. 99".
			_combos[_i].getItems().Add("nicht vorhanden");
			for (_k = 1; _k <= 99; _k++) {
				_combos[_i].getItems().Add("Feld Nr. " + BA.NumberToString(_k));
			}
			// Preselects entry i+1, so the boxes start on "Feld Nr. 1" to "Feld Nr. 5" in the
			// order first name, last name, birthday, phone, email.
			_combos[_i].setSelectedIndex(_i + 1);
		}
		_separatorcombobox.getItems().Add(", (Komma)");
		_separatorcombobox.getItems().Add("; (Semikolon)");
		// Index 1 makes the semicolon the default separator.
		_separatorcombobox.setSelectedIndex(1);
		_dateformattextfield.setText("yyyy-MM-dd");
		return "";
	}

	/**
	 * Creates the empty wrappers for all module-level controls; they must exist before _show
	 * initializes the form and loads the layouts.
	 */
	public static String _process_globals() throws Exception {
		_fx = new JFX();
		_importexportform = new Form();
		_tabhost = new TabPaneWrapper();
		_filetextfield = new TextInputControlWrapper.TextFieldWrapper();
		_firstnamecombobox = new ComboBoxWrapper();
		_lastnamecombobox = new ComboBoxWrapper();
		_birthdaycombobox = new ComboBoxWrapper();
		_phonecombobox = new ComboBoxWrapper();
		_emailcombobox = new ComboBoxWrapper();
		_firstnamedefaultfield = new TextInputControlWrapper.TextFieldWrapper();
		_lastnamedefaultfield = new TextInputControlWrapper.TextFieldWrapper();
		_birthdaydefaultfield = new TextInputControlWrapper.TextFieldWrapper();
		_phonedefaultfield = new TextInputControlWrapper.TextFieldWrapper();
		_emaildefaultfield = new TextInputControlWrapper.TextFieldWrapper();
		_separatorcombobox = new ComboBoxWrapper();
		_dateformattextfield = new TextInputControlWrapper.TextFieldWrapper();
		_importbutton = new ButtonWrapper();
		_foldertextfield = new TextInputControlWrapper.TextFieldWrapper();
		_choosefolderbutton = new ButtonWrapper();
		_exportbutton = new ButtonWrapper();
		return "";
	}

	// Index 0 means "nicht vorhanden" (-1); field numbers start at index 1
	public static int _selectedindexornv(ComboBoxWrapper _c) throws Exception {
		// Example: "Feld Nr. 3" sits at index 3 and returns column 2, while "nicht vorhanden"
		// returns -1.
		if (_c.getSelectedIndex() == 0) {
			return -1;
		}
		return _c.getSelectedIndex() - 1;
	}

	/**
	 * Shows the import and export window and builds it on first use; passing false switches to the
	 * second tab.
	 */
	public static String _show(boolean _keepselectedtab) throws Exception {
		// Form setup, layout loading and field initialization run only on the first call, so
		// repeated calls do not duplicate tabs or combo entries.
		if (_importexportform.IsInitialized() == Common.False) {
			_importexportform.Initialize(ba, "Form", 600.0, 600.0);
			_importexportform.getStylesheets().Add(File.GetUri(File.getDirAssets(), "green-style.css"));
			_importexportform.getRootPane().LoadLayout(ba, "ImportExportBase");
			_importexportform.setTitle("Import & Export");
			_importexportform.setIcon(main._appicon.getObject());
			// The Import layout is added first and the Export layout second, so tab index 1 is the
			// export tab.
			_tabhost.LoadLayout(ba, "Import", "Kunden-Import");
			_tabhost.LoadLayout(ba, "Export", "Kunden-Export");
			_initimportfields();
		}
		_importexportform.Show();
		// Records this form as the focused form in main.
		main._focusedform = _importexportform;
		if (_keepselectedtab == Common.False) {
			_tabhost.setSelectedIndex(1);
		}
		return "";
	}
}
