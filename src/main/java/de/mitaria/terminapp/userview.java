/*
 * Drives the customer detail form: _show fills the form from the customer record read through
 * databasev2 and lists that customer's appointments in a table. The click handlers save edited
 * data, delete the customer, or delete, duplicate, move or open a selected appointment. All state
 * is static and shared. _ccustomer holds the customer being shown and most handlers read it, so
 * _show must run before them. Handlers that wait for the user start a ResumableSub whose resume
 * method is a state machine; it returns at each WaitFor or Sleep, and the framework resumes it
 * with the event's arguments.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

import com.elsania.PhoneValidator;

public class userview {
	/**
	 * Shared instance kept for the framework; the methods in this class work only on static
	 * fields.
	 */
	public static userview mostCurrent = new userview();
	/**
	 * Framework context of this module, handed to layouts, dialogs, WaitFor and Sleep below.
	 */
	public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.userview", null);

	static {
		// Loads this class's subs into the context before any event is raised; when the context's
		// class name ends in ShellBA, the SHELL and CREATE events are raised here directly.
		ba.loadHtSubs(userview.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.userview", ba);
		}
	}

	public static Class<?> getObject() {
		return userview.class;
	}

	public static Common __c = null;
	public static JFX _fx = null;
	/**
	 * Customer currently shown, replaced by _show and again by _loadcustomer; read by the save,
	 * delete-customer, move, duplicate and new-appointment handlers.
	 */
	public static databasev2._customer _ccustomer = null;
	public static Form _userviewform = null;
	public static TextInputControlWrapper.TextFieldWrapper _firstnamefield = null;
	public static TextInputControlWrapper.TextFieldWrapper _lastnamefield = null;
	public static DatePickerWrapper _birthdaypicker = null;
	/**
	 * Wraps _birthdaypicker once _show has set it up; the save handler reads and overrides the
	 * birthday through this wrapper, not through the picker.
	 */
	public static datepickerextended _birthdaypickerext = null;
	public static TextInputControlWrapper.TextFieldWrapper _emailaddressfield = null;
	public static TextInputControlWrapper.TextFieldWrapper _phonenumberfield = null;
	public static TableViewWrapper _appointmentstable = null;
	/**
	 * Checks phone numbers before a save; created in _process_globals.
	 */
	public static PhoneValidator _pv = null;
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
	public static utils _utils = null;
	public static addoreditassignment _addoreditassignment = null;
	public static addoreditmessage _addoreditmessage = null;
	public static bookingdeactivations _bookingdeactivations = null;
	public static bookingrequests _bookingrequests = null;
	public static bookingsettings _bookingsettings = null;
	public static customcontextmenu _customcontextmenu = null;
	public static dateutils _dateutils = null;
	public static editappointment _editappointment = null;
	public static importexport _importexport = null;
	public static loadingscreen _loadingscreen = null;
	public static newappointment _newappointment = null;
	public static newmessage _newmessage = null;
	public static passwordenter _passwordenter = null;
	public static settings _settings = null;
	public static singledayexport _singledayexport = null;
	public static terminplaner _terminplaner = null;
	public static httputils2service _httputils2service = null;

	/**
	 * Started on every click on the table; the resumable sub itself ignores single clicks.
	 */
	public static void _appointmentstable_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
		new ResumableSub_AppointmentsTable_MouseClicked(null, _eventdata).resume(ba, null);
	}

	/**
	 * Has no body; dialogs created with the event name "cd" hand their result to the resumable
	 * subs that WaitFor cd_dialogresult.
	 */
	public static void _cd_dialogresult(int _result) throws Exception {
	}

	/**
	 * Closes the form five seconds after the call, through a resumable Sleep.
	 */
	public static void _closeafterdelay() throws Exception {
		new ResumableSub_CloseAfterDelay(null).resume(ba, null);
	}

	public static void _deleteappointment_click() throws Exception {
		new ResumableSub_DeleteAppointment_Click(null).resume(ba, null);
	}

	/**
	 * Has no body; the delete-appointment sub receives the confirmation answer by waiting for this
	 * event.
	 */
	public static void _deleteconfirm_dialogresult(int _result) throws Exception {
	}

	public static void _deletecustomerbutton_click() throws Exception {
		new ResumableSub_DeleteCustomerButton_Click(null).resume(ba, null);
	}

	public static void _duplicateappointment_click() throws Exception {
		new ResumableSub_DuplicateAppointment_Click(null).resume(ba, null);
	}

	public static String _loadcustomer() throws Exception {
		// Reloads the record by ID, so the form shows what is stored; the object passed to _show
		// is replaced.
		_ccustomer = databasev2._getcustomerbyid(_ccustomer.ID);
		_firstnamefield.setText(_ccustomer.firstName);
		_lastnamefield.setText(_ccustomer.lastName);
		// 1111-11-11 marks a customer without a birthday
		if (Common.Not(_ccustomer.Birthday == dateutils._setdate(1111, 11, 11))) {
			_birthdaypicker.setDateTicks(_ccustomer.Birthday);
		}
		_emailaddressfield.setText(_ccustomer.EMail);
		_phonenumberfield.setText(_ccustomer.Phone);
		return "";
	}

	/**
	 * Runs the move as a resumable sub, since it waits for the new-appointment form to report the
	 * created appointment.
	 */
	public static void _moveapointment_click() throws Exception {
		new ResumableSub_MoveApointment_Click(null).resume(ba, null);
	}

	/**
	 * Has no body; the move sub receives the new appointment's ID by waiting for this event.
	 */
	public static void _appointment_done(String _appid) throws Exception {
	}

	public static String _newappointmentbutton_click() throws Exception {
		// Opens the new-appointment form for the current customer.
		newappointment._show(_ccustomer, true, Common.Null);
		return "";
	}

	/**
	 * Creates the module-level wrappers; the fields, picker and table are used only after _show
	 * loads the UserView layout into the form.
	 */
	public static String _process_globals() throws Exception {
		_fx = new JFX();
		_ccustomer = new databasev2._customer();
		_userviewform = new Form();
		_firstnamefield = new TextInputControlWrapper.TextFieldWrapper();
		_lastnamefield = new TextInputControlWrapper.TextFieldWrapper();
		_birthdaypicker = new DatePickerWrapper();
		_birthdaypickerext = new datepickerextended();
		_emailaddressfield = new TextInputControlWrapper.TextFieldWrapper();
		_phonenumberfield = new TextInputControlWrapper.TextFieldWrapper();
		_appointmentstable = new TableViewWrapper();
		_pv = new PhoneValidator();
		return "";
	}

	public static void _savedatabutton_click() throws Exception {
		new ResumableSub_SaveDataButton_Click(null).resume(ba, null);
	}

	/**
	 * Calls TableView.setPlaceholder through JavaObject with a fresh label; JavaFX shows that node
	 * while the table has no rows.
	 */
	public static String _settvplaceholder(TableViewWrapper _tv, String _text) throws Exception {
		JavaObject _jotv = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _tv.getObject());
		LabelWrapper _lblplaceholder = new LabelWrapper();
		_lblplaceholder.Initialize(ba, "");
		_lblplaceholder.setText(_text);
		_jotv.RunMethod("setPlaceholder", new Object[]{_lblplaceholder.getObject()});
		return "";
	}

	/**
	 * Shows the form for a customer; it must run before the handlers, because it sets _ccustomer
	 * and builds the form on the first call.
	 */
	public static String _show(databasev2._customer _customer) throws Exception {
		_ccustomer = _customer;
		// Layout, icon, stylesheet, design, placeholder and birthday wrapper are set up once;
		// later calls reuse the same Form.
		if (!_userviewform.IsInitialized()) {
			_userviewform.Initialize(ba, "Form", 650.0, 600.0);
			_userviewform.getRootPane().LoadLayout(ba, "UserView");
			_userviewform.setIcon(main._appicon.getObject());
			_userviewform.getStylesheets().Add(File.GetUri(File.getDirAssets(), "green-style.css"));
			utils._applydesign(_userviewform);
			_settvplaceholder(_appointmentstable, "Keine Termine gefunden");
			_birthdaypickerext._initialize(ba, _birthdaypicker, "BirthdayPicker", Common.Null);
		}
		// The title is "last, first": a lastName A and a firstName B give "A, B".
		_userviewform.setTitle(Common.SmartStringFormatter("", _ccustomer.lastName) + ", "
				+ Common.SmartStringFormatter("", _ccustomer.firstName));
		// Fields are cleared before loading so a previously shown customer's values do not remain;
		// this matters most for the birthday, which _loadcustomer leaves untouched for the
		// sentinel date.
		_firstnamefield.setText("");
		_lastnamefield.setText("");
		_birthdaypicker.setDateTicks(0L);
		_birthdaypickerext._clear();
		_emailaddressfield.setText("");
		_phonenumberfield.setText("");
		_userviewform.Show();
		main._focusedform = _userviewform;
		_loadcustomer();
		_updateappointments();
		return "";
	}

	public static String _updateappointments() throws Exception {
		// Clears the rows and sets the columns again on each call, so this also serves as the
		// refresh after a move.
		_appointmentstable.getItems().Clear();
		_appointmentstable.SetColumns(Common.ArrayToList(new String[]{"Datum & Uhrzeit", "Titel", "Zuordnung"}));
		// Widths split the preferred width 25/50/25 percent, with the last column 2 dip narrower:
		// at a preferred width of 600 and scale 1 this gives 150, 300 and 148.
		_appointmentstable.SetColumnWidth(0, _appointmentstable.getPrefWidth() * 0.25);
		_appointmentstable.SetColumnWidth(1, _appointmentstable.getPrefWidth() * 0.5);
		_appointmentstable.SetColumnWidth(2, _appointmentstable.getPrefWidth() * 0.25 - Common.DipToCurrent(2));
		// Assignments maps an assignment ID to an array whose first element is the label shown in
		// the third column.
		Map _mapassign = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) databasev2._getusersetting("Assignments"));
		BA.IterableList _ctapps = databasev2._getcustomerappointments(_ccustomer.ID);
		int _size = _ctapps.getSize();
		for (int _k = 0; _k < _size; _k++) {
			databasev2._appointment _app = (databasev2._appointment) _ctapps.Get(_k);
			// unknown assignments fall back to the default assignment "AS1"
			Object[] _assign = (Object[]) _mapassign.GetDefault(_app.AssignmentID, _mapassign.Get("AS1"));
			// The array holds one value more than the three columns set above.
			String[] _row = new String[4];
			// Date and time from the appointment's ticks, joined by " - ", in the formats
			// currently set in DateTime.
			_row[0] = DateTime.Date(_app.Time) + " - " + DateTime.Time(_app.Time);
			_row[1] = _app.Title;
			_row[2] = BA.ObjectToString(_assign[0]);
			// the appointment id is kept in the last, hidden column
			_row[3] = _app.ID;
			_appointmentstable.getItems().Add(_row);
		}
		return "";
	}

	/**
	 * Saves the edited customer after two checks; each step is a case, and state names the case
	 * that runs next. Every instance here is created with a null parent, so the steps use the
	 * static fields.
	 */
	public static class ResumableSub_SaveDataButton_Click extends BA.ResumableSub {
		userview parent;
		customdialog _cd = null;
		int _result = 0;
		String _cleanphonenumber = "";

		public ResumableSub_SaveDataButton_Click(userview parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						continue;
					case 1:
						state = 4;
						// A year typed with fewer than 4 digits stops the save after an error
						// dialog.
						if (_birthdaypickerext._hasnon4digityear()) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("\u00dcberpr\u00fcfen Sie das Datumsformat. Die Jahresangabe muss mit allen 4 Stellen angegeben werden.",
								"Fehler", "OK", "", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						// The framework calls resume again when cd_dialogresult fires, entering
						// case 12.
						state = 12;
						return;
					case 4:
						state = 7;
						// The override is cleared on each save and set again below only when the
						// picker text is empty.
						_birthdaypickerext._setvalueoverride(0L);
						if (_birthdaypickerext._gettext().equals("")) {
							state = 6;
						}
						continue;
					case 6:
						state = 7;
						// an empty birthday is stored as 1111-11-11
						_birthdaypickerext._setvalueoverride(dateutils._setdate(1111, 11, 11));
						continue;
					case 7:
						state = 8;
						// The normalized number is both validated and stored, so the saved value
						// can differ from what was typed.
						_cleanphonenumber = utils._cleanupphonenumber(_phonenumberfield.getText());
						continue;
					case 8:
						state = 11;
						// Validation uses the "DE" region code; a number that fails stops the save
						// after an error dialog.
						if (!_pv.Validate(_cleanphonenumber, "DE")) {
							state = 10;
						}
						continue;
					case 10:
						state = 11;
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("Die eingegebene Telefonnummer ist keine g\u00fcltige Handynummer. Bitte \u00fcberpr\u00fcfen Sie die Eingabe.",
								"Fehler", "OK", "", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						state = 13;
						return;
					case 11:
						state = -1;
						// Form values are copied into _ccustomer and written to the database only
						// after both checks pass.
						_ccustomer.firstName = _firstnamefield.getText();
						_ccustomer.lastName = _lastnamefield.getText();
						_ccustomer.Birthday = _birthdaypickerext._getvalue();
						_ccustomer.Phone = _cleanphonenumber;
						_ccustomer.EMail = _emailaddressfield.getText();
						databasev2._updatecustomer(_ccustomer.ID, _ccustomer.firstName, _ccustomer.lastName,
								_ccustomer.Birthday, _ccustomer.Phone, _ccustomer.EMail);
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("Daten wurden aktualisiert.", "Daten gespeichert", "OK", "", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						state = 14;
						return;
					case 12:
						state = 4;
						// Entered after the year error dialog closes; returning without a new
						// WaitFor ends the sub, so nothing is saved.
						_result = (Integer) result[0];
						return;
					case 13:
						state = 11;
						// Likewise for the phone error: the sub ends here without saving.
						_result = (Integer) result[0];
						return;
					case 14:
						state = -1;
						_result = (Integer) result[0];
						// The home view is refreshed only after the confirmation dialog has been
						// closed.
						home._update();
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Moves an appointment by creating a new one through the new-appointment form and then
	 * deleting the original.
	 */
	public static class ResumableSub_MoveApointment_Click extends BA.ResumableSub {
		userview parent;
		String[] _vals = null;
		customdialog _cd = null;
		int _result = 0;
		String _id = "";
		databasev2._appointment _targetapp = null;
		String _newid = "";

		public ResumableSub_MoveApointment_Click(userview parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						// Null when no row is selected.
						_vals = (String[]) _appointmentstable.getSelectedRowValues();
						continue;
					case 1:
						state = 4;
						if (_vals == null) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("Kein Termin ausgew\u00e4hlt.", "Fehler", "OK", "", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						state = 5;
						return;
					case 4:
						state = -1;
						// The ID is the last value of the selected row.
						_id = _vals[_vals.length - 1];
						_targetapp = databasev2._getappointmentbyid(_id);
						// This module is passed as the target of the appointment_done event waited
						// for below; the form is shown before _copyfrom fills it.
						newappointment._showformove(_ccustomer, userview.getObject());
						newappointment._copyfrom(_targetapp);
						// If appointment_done never fires, the sub stays suspended and the
						// original appointment is kept.
						Common.WaitFor("appointment_done", ba, this, null);
						state = 6;
						return;
					case 5:
						state = 4;
						// After the no-selection dialog the sub ends here.
						_result = (Integer) result[0];
						return;
					case 6:
						state = -1;
						// The ID that appointment_done passes is kept.
						_newid = (String) result[0];
						// the new appointment replaces the old one
						databasev2._deleteappointment(_targetapp.ID);
						// The form has already rebuilt the table with both appointments, so the
						// old one's row need not be at its former index: the table is rebuilt.
						_updateappointments();
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Copies the selected appointment into a fresh new-appointment form; unlike a move, it does
	 * not wait and deletes nothing.
	 */
	public static class ResumableSub_DuplicateAppointment_Click extends BA.ResumableSub {
		userview parent;
		String[] _vals = null;
		customdialog _cd = null;
		int _result = 0;
		String _id = "";
		databasev2._appointment _app = null;

		public ResumableSub_DuplicateAppointment_Click(userview parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						_vals = (String[]) _appointmentstable.getSelectedRowValues();
						continue;
					case 1:
						state = 4;
						if (_vals == null) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("Kein Termin ausgew\u00e4hlt.", "Fehler", "OK", "", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						state = 5;
						return;
					case 4:
						state = -1;
						_id = _vals[_vals.length - 1];
						_app = databasev2._getappointmentbyid(_id);
						// The form is shown before _copyfrom fills it with the selected
						// appointment's data.
						newappointment._show(_ccustomer, true, Common.Null);
						newappointment._copyfrom(_app);
						continue;
					case 5:
						state = 4;
						_result = (Integer) result[0];
						return;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Asks for confirmation, then removes the customer and closes the form.
	 */
	public static class ResumableSub_DeleteCustomerButton_Click extends BA.ResumableSub {
		userview parent;
		customdialog _cd = null;
		int _result = 0;

		public ResumableSub_DeleteCustomerButton_Click(userview parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("Sind Sie sicher, dass Sie diesen Kunden l\u00f6schen m\u00f6chten?",
								"Kunde L\u00f6schen", "Ja", "Abbrechen", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						state = 5;
						return;
					case 1:
						state = 4;
						// Any answer other than POSITIVE leads to case 4, which ends the sub.
						if (_result == _fx.DialogResponse.POSITIVE) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						// Order: remove from the database, refresh home so its list drops the
						// customer, then close this form.
						databasev2._removecustomer(_ccustomer.ID);
						home._update();
						_userviewform.Close();
						continue;
					case 4:
						state = -1;
						continue;
					case 5:
						state = 1;
						// Stores the answer and continues into case 1 to test it.
						_result = (Integer) result[0];
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * The confirmation comes first and the selection is checked afterwards, so a user can confirm
	 * and only then learn that no row was selected.
	 */
	public static class ResumableSub_DeleteAppointment_Click extends BA.ResumableSub {
		userview parent;
		customdialog _deleteconfirm = null;
		int _confirmresult = 0;
		String[] _vals = null;
		customdialog _cd = null;
		int _result = 0;
		String _id = "";

		public ResumableSub_DeleteAppointment_Click(userview parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						_deleteconfirm = new customdialog();
						// The event name DeleteConfirm pairs with the deleteconfirm_dialogresult
						// WaitFor below and keeps this answer apart from cd results.
						_deleteconfirm._initialize(ba, userview.getObject(), "DeleteConfirm");
						_deleteconfirm._show("Sind Sie sicher, dass Sie diesen Termin l\u00f6schen m\u00f6chten?",
								"Best\u00e4tigung", "Ja", "Nein", "");
						Common.WaitFor("deleteconfirm_dialogresult", ba, this, null);
						state = 9;
						return;
					case 1:
						state = 8;
						if (_confirmresult == _fx.DialogResponse.POSITIVE) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_vals = (String[]) _appointmentstable.getSelectedRowValues();
						continue;
					case 4:
						state = 7;
						if (_vals == null) {
							state = 6;
						}
						continue;
					case 6:
						state = 7;
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("Kein Termin ausgew\u00e4hlt.", "Fehler", "OK", "", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						state = 10;
						return;
					case 7:
						state = 8;
						_id = _vals[_vals.length - 1];
						databasev2._deleteappointment(_id);
						// The row is removed in place instead of rebuilding the table from the
						// database.
						_appointmentstable.getItems().RemoveAt(_appointmentstable.getSelectedRow());
						continue;
					case 8:
						state = -1;
						continue;
					case 9:
						state = 1;
						// Stores the answer and continues to case 1.
						_confirmresult = (Integer) result[0];
						continue;
					case 10:
						state = 7;
						// After the no-selection dialog the sub ends without deleting anything.
						_result = (Integer) result[0];
						return;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Sleeps, then closes the form.
	 */
	public static class ResumableSub_CloseAfterDelay extends BA.ResumableSub {
		userview parent;

		public ResumableSub_CloseAfterDelay(userview parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = -1;
						// 5000 ms; resume re-enters at state 1 when the timer fires.
						Common.Sleep(ba, this, 5000);
						state = 1;
						return;
					case 1:
						state = -1;
						_userviewform.Close();
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Opens the selected appointment for editing on a double click.
	 */
	public static class ResumableSub_AppointmentsTable_MouseClicked extends BA.ResumableSub {
		userview parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		String[] _vals = null;
		customdialog _cd = null;
		int _result = 0;
		String _id = "";
		databasev2._appointment _app = null;

		public ResumableSub_AppointmentsTable_MouseClicked(userview parent, NodeWrapper.MouseEventWrapper _eventdata) {
			this.parent = parent;
			this._eventdata = _eventdata;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						continue;
					case 1:
						// A click count of 1 or less jumps to case 8 and ends the sub.
						state = 8;
						// double click opens the appointment
						if (_eventdata.getClickCount() > 1) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_vals = (String[]) _appointmentstable.getSelectedRowValues();
						continue;
					case 4:
						state = 7;
						if (_vals == null) {
							state = 6;
						}
						continue;
					case 6:
						state = 7;
						_cd = new customdialog();
						_cd._initialize(ba, userview.getObject(), "cd");
						_cd._show("Kein Termin ausgew\u00e4hlt.", "Fehler", "OK", "", "");
						Common.WaitFor("cd_dialogresult", ba, this, null);
						state = 9;
						return;
					case 7:
						state = 8;
						// The ID is the last value of the selected row, as in the other
						// appointment handlers.
						_id = _vals[_vals.length - 1];
						_app = databasev2._getappointmentbyid(_id);
						editappointment._show(_app, Common.Null);
						continue;
					case 8:
						state = -1;
						continue;
					case 9:
						state = 7;
						// After the no-selection dialog the sub ends here.
						_result = (Integer) result[0];
						return;
					default:
						continue;
				}
			}
		}
	}
}
