/*
 * Runs the main customer window: it builds the form and a table of customers with search,
 * date-range and assignment filters, and keeps a list of selected customer ids for the
 * appointment, message and reminder actions. Filter changes all lead to _updatetable, which
 * queries databasev2, rebuilds every row and arms or stops a timer that clears the search after a
 * set idle time. A one-minute timer polls the booking server and can show a pop-up counting new
 * requests; another routine shows the SMS server status. Everything lives in static fields, so
 * _process_globals must create the controls before _show first builds the form, and methods that
 * wait on dialogs or network replies run as resumable state machines that the framework resumes
 * when the awaited event arrives.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.object.GameViewHelper;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.cssutils;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;

/**
 * All members are static, so the form, its controls and the selection list are shared by every
 * caller of this module.
 */
public class home {
    /**
     * A single instance kept for framework code; the resumable subs read shared state through the
     * static fields, and the parent they are given is always null here.
     */
    public static home mostCurrent = new home();
    /**
     * Framework context for this module; events, timers, dialogs and resumable subs are all raised
     * or resumed through it.
     */
    public static BA ba;
    public static Common __c;
    public static JFX _fx;
    public static Form _homeform;
    public static TextInputControlWrapper.TextFieldWrapper _searchquerytextfield;
    public static LabelWrapper _searchquerytextfieldhintlabel;
    /**
     * Counts down after a filtered or non-empty search and then clears the filters; it is created
     * lazily in _stopsearchreset, not in _process_globals.
     */
    public static Timer _tmrsearchreset;
    public static LabelWrapper _clearsearchfieldbutton;
    public static CheckboxWrapper _includedaterangecheckbox;
    /**
     * Stays false until _show has done its first table load, so picker and combobox value events
     * fired while the form is still being set up do not each start a database query.
     */
    public static boolean _registerdatepickerevents;
    public static DatePickerWrapper _startdatepicker;
    /**
     * Wrapper around _startdatepicker whose enabled state and value are read by _getdatetime; it
     * is bound to the plain picker in _show.
     */
    public static datepickerextended _startdatepickerext;
    public static ComboBoxWrapper _starttimepicker;
    public static ComboBoxWrapper _assignmentscombobox;
    public static DatePickerWrapper _enddatepicker;
    public static datepickerextended _enddatepickerext;
    public static ComboBoxWrapper _endtimepicker;
    public static TableViewWrapper _customertable;
    public static LabelWrapper _connectionstatusicon;
    public static LabelWrapper _connectionstatuslabel;
    public static CheckboxWrapper _selectallcheckbox;
    public static PaneWrapper.ConcretePaneWrapper _switchtpbutton;
    public static PaneWrapper.ConcretePaneWrapper _loadingpanel;
    public static b4xgifview _loadingview;
    public static PaneWrapper.ConcretePaneWrapper _switchkmbutton;
    /**
     * Ids of the customers ticked in the table. It is the single source for every bulk action and
     * outlives table reloads, because each rebuilt row checks its box from this list.
     */
    public static List _selectedcustomerids;
    public static LabelWrapper _customerselectionlabel;
    public static LabelWrapper _clearcustomerselection;
    /**
     * Fires once a minute after _show and polls the booking server for new requests.
     */
    public static Timer _tmrcheckbookings;
    /**
     * True while the new-bookings pop-up is open, so later polls do not stack a second pop-up on
     * top of it.
     */
    public static boolean _bookingpopupshowing;
    /**
     * Second key hook on the form; its "KeyPress" events reach _keypress_keypressed.
     */
    public static GameViewHelper _keylistener;
    public static cssutils _cssutils;
    public static main _main;
    public static database_old _database_old;
    public static customerselector _customerselector;
    public static licensecheck _licensecheck;
    public static databasev2 _databasev2;
    public static ltdbutils _ltdbutils;
    public static serverconnector _serverconnector;
    public static newcustomer _newcustomer;
    public static userview _userview;
    public static utils _utils;
    public static addoreditassignment _addoreditassignment;
    public static addoreditmessage _addoreditmessage;
    public static bookingdeactivations _bookingdeactivations;
    public static bookingrequests _bookingrequests;
    public static bookingsettings _bookingsettings;
    public static customcontextmenu _customcontextmenu;
    public static dateutils _dateutils;
    public static editappointment _editappointment;
    public static importexport _importexport;
    public static loadingscreen _loadingscreen;
    public static newappointment _newappointment;
    public static newmessage _newmessage;
    public static passwordenter _passwordenter;
    public static settings _settings;
    public static singledayexport _singledayexport;
    public static terminplaner _terminplaner;
    public static httputils2service _httputils2service;

    /**
     * Returns the class object that dialogs, pickers and HTTP jobs get as their event target, so
     * their callbacks come back to the static handlers in this module.
     */
    public static Class<?> getObject() {
        return home.class;
    }

    static {
        // The module context is created when the class loads, before any handler can run, and
        // loadHtSubs registers this class's subs so events can be dispatched to them by name.
        ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.home", null);
        ba.loadHtSubs(home.class);
        // Only a shell context gets these extra SHELL and CREATE events; under the normal context
        // the block continues straight to resetting the fields.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.home", ba);
        }

        // Every field starts as null or false here; the real objects are created later in
        // _process_globals.
        __c = null;
        _fx = null;
        _homeform = null;
        _searchquerytextfield = null;
        _searchquerytextfieldhintlabel = null;
        _tmrsearchreset = null;
        _clearsearchfieldbutton = null;
        _includedaterangecheckbox = null;
        _registerdatepickerevents = false;
        _startdatepicker = null;
        _startdatepickerext = null;
        _starttimepicker = null;
        _assignmentscombobox = null;
        _enddatepicker = null;
        _enddatepickerext = null;
        _endtimepicker = null;
        _customertable = null;
        _connectionstatusicon = null;
        _connectionstatuslabel = null;
        _selectallcheckbox = null;
        _switchtpbutton = null;
        _loadingpanel = null;
        _loadingview = null;
        _switchkmbutton = null;
        _selectedcustomerids = null;
        _customerselectionlabel = null;
        _clearcustomerselection = null;
        _tmrcheckbookings = null;
        _bookingpopupshowing = false;
        _keylistener = null;
        _cssutils = null;
        _main = null;
        _database_old = null;
        _customerselector = null;
        _licensecheck = null;
        _databasev2 = null;
        _ltdbutils = null;
        _serverconnector = null;
        _newcustomer = null;
        _userview = null;
        _utils = null;
        _addoreditassignment = null;
        _addoreditmessage = null;
        _bookingdeactivations = null;
        _bookingrequests = null;
        _bookingsettings = null;
        _customcontextmenu = null;
        _dateutils = null;
        _editappointment = null;
        _importexport = null;
        _loadingscreen = null;
        _newappointment = null;
        _newmessage = null;
        _passwordenter = null;
        _settings = null;
        _singledayexport = null;
        _terminplaner = null;
        _httputils2service = null;
    }

    /**
     * Attaches a JavaFX KEY_PRESSED handler to the form's root pane through reflection; the
     * Reflection library reports it as "keypressed" plus "_Event", which lands in
     * _keypressed_event.
     */
    public static String _addkeypressedlistener() throws Exception {
        Reflection _p = new Reflection();
        _p.Target = _homeform.getRootPane().getObject();
        _p.AddEventHandler(ba, "keypressed", "javafx.scene.input.KeyEvent.KEY_PRESSED");
        return "";
    }

    /**
     * Refreshes the table with the current filters when an appointment is reported done, so the
     * next-appointment column is recomputed; _update skips this while the form is hidden.
     */
    public static String _appointment_done(String _id) throws Exception {
        _update();
        return "";
    }

    /**
     * Changing the assignment filter reloads the table, but only after _show has set
     * _registerdatepickerevents, so filling the combobox during setup queries nothing.
     */
    public static String _assignmentscombobox_selectedindexchanged(int _index, Object _value) throws Exception {
        if (_registerdatepickerevents) {
            _updatetable(_searchquerytextfield.getText(), _getdatetime(true), _getdatetime(false));
        }
        return "";
    }

    /**
     * Starts the one-second debounce for the search text; several calls may be waiting at once,
     * and each one acts only if the text is still unchanged when it wakes.
     */
    public static void _checktextdidchange(String _text) throws Exception {
        new ResumableSub_CheckTextDidChange(null, _text).resume(ba, null);
    }

    public static String _clearcustomerselection_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        _clearselectedcustomers();
        return "";
    }

    public static String _clearsearchfieldbutton_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        _searchquerytextfield.setText("");
        return "";
    }

    /**
     * The id list is emptied first, so customers whose rows are not in the current table are
     * deselected as well; the loop then unticks the row boxes that are shown, skipping those
     * already unticked.
     */
    public static String _clearselectedcustomers() throws Exception {
        Object[] _values = null;
        CheckboxWrapper _cb = null;
        _selectedcustomerids.Clear();
        BA.IterableList group1 = _customertable.getItems();
        int groupLen1 = group1.getSize();
        for (int index1 = 0; index1 < groupLen1; index1++) {
            // Each row is the Object array built in _updatetable, and element 0 holds that row's
            // CheckBox node.
            _values = (Object[]) (group1.Get(index1));
            _cb = new CheckboxWrapper();
            _cb = (CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(_cb, (CheckBox) (_values[0]));
            if (_cb.getChecked()) {
                _cb.setChecked(false);
            }
        }
        return "";
    }

    /**
     * Opens the customer view on a double click; see the resumable sub for how the clicked row is
     * resolved.
     */
    public static void _customertable_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        new ResumableSub_CustomerTable_MouseClicked(null, _eventdata).resume(ba, null);
    }

    /**
     * Empty on purpose: the "cd" dialogs need this event name to exist, and their resumable subs
     * pick up the result through WaitFor.
     */
    public static void _cd_dialogresult(int _result) throws Exception {
    }

    /**
     * Selecting a row ticks its box but never unticks it, so moving from row to row adds customers
     * to the selection; a failure is written to the log instead of being raised.
     */
    public static String _customertable_selectedrowchanged(int _rowindex, Object[] _rowdata) throws Exception {
        CheckboxWrapper _cb = null;
        try {
            _cb = new CheckboxWrapper();
            _cb = (CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(_cb, (CheckBox) (_rowdata[0]));
            if (_cb.getChecked() == false) {
                _cb.setChecked(true);
            }

        } catch (Exception e10) {
            ba.setLastException(e10);
            main._log2(BA.ObjectToString(Common.LastException(ba)));
        }
        return "";
    }

    /**
     * Shared handler for both extended date pickers; it reloads the table with the full current
     * filter set, not just the date that changed.
     */
    public static String _daterangepicker_valuechanged(long _date) throws Exception {
        if (_registerdatepickerevents) {
            _updatetable(_searchquerytextfield.getText(), _getdatetime(true), _getdatetime(false));
        }
        return "";
    }

    /**
     * Routes the end date change to the shared range handler; the date argument is not used there.
     */
    public static String _enddatepicker_valuechanged(long _date) throws Exception {
        _daterangepicker_valuechanged(_date);
        return "";
    }

    public static String _endtimepicker_valuechanged(Object _value) throws Exception {
        _timerangepicker_valuechanged(_value);
        return "";
    }

    public static String _exportbutton_action() throws Exception {
        importexport._show(false);
        return "";
    }

    /**
     * Builds one end of the date range as ticks: the picker's date plus the time combobox index in
     * half-hour steps. It returns -1 when the extended picker is disabled, and _updatetable reads
     * -1 on both ends as no range at all.
     */
    public static long _getdatetime(boolean _start) throws Exception {
        datepickerextended _dp = null;
        ComboBoxWrapper _tp = null;
        long _d = 0;
        long _t = 0;
        _d = 0;
        _t = 0;
        // The start controls are the default; passing false switches both the date and the time
        // source to the end controls.
        _dp = _startdatepickerext;
        _tp = _starttimepicker;
        if (_start == false) {
            _dp = _enddatepickerext;
            _tp = _endtimepicker;
        }

        try {
            if (_dp._getenabled() == false) {
                return -1;
            }

            // Worked example: time index 19 is 19 × 30 = 570 minutes, so 570 × 60000 = 34,200,000
            // ms are added to the date value, which gives 09:30 on a date that starts at midnight.
            _d = _dp._getvalue();
            _t = _tp.getSelectedIndex();

            // each time picker entry is a 30 minute step
            _t = _d + _t * (DateTime.TicksPerMinute * 30);
            return _t;
        } catch (Exception e10) {
            // Any error while reading the controls also falls back to -1, which makes the query
            // run without a date range instead of failing.
            ba.setLastException(e10);
        }

        return -1;
    }

    /**
     * Loads the customer's appointments, sorts them by ascending Time and returns the first one
     * after now. When none lies in the future it returns the freshly created appointment, which
     * callers tell apart by its IsInitialized flag.
     */
    public static databasev2._appointment _getnextappointment(databasev2._customer _c) throws Exception {
        databasev2._appointment _app = null;
        int _i = 0;
        databasev2._appointment _next = null;
        List _appointments = null;
        _next = new databasev2._appointment();
        _appointments = new List();
        _appointments = _databasev2._getcustomerappointments(_c.ID);
        // Sorting first is what makes the first later appointment found by the loop the nearest
        // upcoming one.
        _appointments.SortType("Time", true);
        if (_appointments.getSize() > 0) {
            for (_i = 0; _i <= _appointments.getSize() - 1; _i++) {
                _app = (databasev2._appointment) (_appointments.Get(_i));
                if (_app.Time > DateTime.getNow()) {
                    _next = _app;
                    break;
                }

            }

        }

        return _next;
    }

    /**
     * Turns the selected ids into customer records with one database lookup per id, in the order
     * the ids were selected; an empty selection gives an empty but initialized list.
     */
    public static List _getselectedcustomers() throws Exception {
        databasev2._customer _cm = null;
        String _id = "";
        List _customers = null;
        _id = "";
        _customers = new List();
        _customers.Initialize();
        BA.IterableList group3 = _selectedcustomerids;
        int groupLen3 = group3.getSize();
        for (int index3 = 0; index3 < groupLen3; index3++) {
            _id = BA.ObjectToString(group3.Get(index3));
            _cm = _databasev2._getcustomerbyid(_id);
            _customers.Add(_cm);
        }
        return _customers;
    }

    public static String _importbutton_action() throws Exception {
        importexport._show(true);
        return "";
    }

    /**
     * Enables or disables all five filter controls together and reloads the table right away. When
     * unchecked it then puts the controls back to their defaults, after that reload.
     */
    public static String _includedaterangecheckbox_checkedchange(boolean _checked) throws Exception {
        _startdatepicker.setEnabled(_checked);
        _starttimepicker.setEnabled(_checked);
        _enddatepicker.setEnabled(_checked);
        _endtimepicker.setEnabled(_checked);
        _assignmentscombobox.setEnabled(_checked);
        _updatetable(_searchquerytextfield.getText(), _getdatetime(true), _getdatetime(false));
        if (_checked == false) {
            // Defaults: all assignments, start today, end one day later, and both time pickers on
            // their middle entry, index 48 / 2 = 24, which is 12:00.
            _assignmentscombobox.setSelectedIndex(0);
            _startdatepicker.setDateTicks(DateTime.getNow());
            _enddatepicker.setDateTicks(DateTime.getNow() + DateTime.TicksPerDay);
            _starttimepicker.setSelectedIndex((int) (_starttimepicker.getItems().getSize() / 2.0));
            _endtimepicker.setSelectedIndex((int) (_endtimepicker.getItems().getSize() / 2.0));
        }

        return "";
    }

    /**
     * Fills a combobox with 48 half-hour labels, "00:00" to "23:30", so that entry index × 30
     * minutes is the time of day that _getdatetime relies on.
     */
    public static String _initializetimepicker(ComboBoxWrapper _cb) throws Exception {
        int _h = 0;
        int _m = 0;
        String _hour = "";
        String _minute = "";
        // Cleared first so a repeated call does not append a second set of 48 entries.
        _cb.getItems().Clear();
        _utils._comboboxutils._setcomboboxautoscroll(_cb, 18);
        for (_h = 0; _h <= 23; _h++) {
            for (_m = 0; _m <= 1; _m++) {
                _hour = "";
                _minute = "";

                // two-digit hour, zero padded
                _hour = "0" + Common.SmartStringFormatter("", _h);
                // Keeps the last two characters: hour 7 gives "07" and stays "07", hour 15 gives
                // "015" and becomes "15".
                _hour = _hour.substring((_hour.length() - 2)
                        ,
                        _hour.length());

                // minutes are "00" or "30"
                _minute = (Common.SmartStringFormatter("", (_m * 30)) + "0").substring((0
                        )
                        ,
                        2);
                _cb.getItems().Add(_hour + ":" + _minute);

            }

        }

        // Starts at entry 24 of 48, which is 12:00.
        _cb.setSelectedIndex((int) (_cb.getItems().getSize() / 2.0));
        return "";
    }

    /**
     * A linear search of the id list; ids are compared as list elements, so the id given must
     * match the stored one exactly.
     */
    public static boolean _iscustomerselected(String _id) throws Exception {
        int _index = 0;
        _index = -1;
        _index = _selectedcustomerids.IndexOf(_id);
        if (_index > -1) {
            return true;
        }

        return false;
    }

    /**
     * Logs the key name, passes only names starting with "F" on to the shared key handler and
     * returns true for them; every other key returns false without being handled here.
     */
    public static boolean _keypress_keypressed(String _keycode) throws Exception {
        Common.Log(_keycode);
        if (_keycode.startsWith("F")) {
            _utils._handlekeypress(_keycode);
            return true;
        }

        return false;
    }

    /**
     * Handler for the reflection key hook; it reads the KeyCode name with getCode and forwards
     * every key, not only function keys, to the shared handler.
     */
    public static String _keypressed_event(NodeWrapper.ConcreteEventWrapper _event) throws Exception {
        String _keycode = "";
        JavaObject _jo = null;
        _jo = new JavaObject();
        _jo = (JavaObject) (AbsObjectWrapper.ConvertToWrapper(_jo, (_event.getObject())));
        _keycode = BA.ObjectToString(_jo.RunMethod("getCode", (Object[]) (Common.Null)));
        Common.Log(_keycode);
        _utils._handlekeypress(_keycode);
        return "";
    }

    /**
     * Starts one polling pass; the tick of _tmrcheckbookings calls this every minute.
     */
    public static void _loadbookingsanddisplaymessage() throws Exception {
        new ResumableSub_LoadBookingsAndDisplayMessage(null).resume(ba, null);
    }

    /**
     * Empty on purpose: it only gives WaitFor a "complete" event to wait for; the resumable subs
     * read the response or text from the result.
     */
    public static void _complete(serverconnector._httpresponse _res) throws Exception {
    }

    /**
     * Runs the selection check and, if it passes, opens the new appointment form; see the
     * resumable sub.
     */
    public static void _newappointmentbutton_click() throws Exception {
        new ResumableSub_NewAppointmentButton_Click(null).resume(ba, null);
    }

    public static String _newcustomerbutton_action() throws Exception {
        newcustomer._show(true);
        return "";
    }

    public static String _newcustomerbutton_click() throws Exception {
        newcustomer._show(true);
        return "";
    }

    /**
     * The numbers passed to settings._show pick the page to open; this button and the basic,
     * security and messages buttons use 1, 0, 2 and 3.
     */
    public static String _opensettingsassignments_action() throws Exception {
        settings._show(1);
        return "";
    }

    public static String _opensettingsbasic_action() throws Exception {
        settings._show(0);
        return "";
    }

    public static String _opensettingsbooking_action() throws Exception {
        bookingsettings._show();
        return "";
    }

    public static String _opensettingsbooking2_action() throws Exception {
        bookingdeactivations._show();
        return "";
    }

    public static String _opensettingsmessages_action() throws Exception {
        settings._show(3);
        return "";
    }

    public static String _opensettingssecurity_action() throws Exception {
        settings._show(2);
        return "";
    }

    /**
     * Creates the wrapper objects for every control field; this must happen before _show, since
     * _show tests _homeform.IsInitialized and calls methods on the other wrappers. The search
     * reset timer is left out and is created on first use.
     */
    public static String _process_globals() throws Exception {
        _fx = new JFX();
        _homeform = new Form();
        _searchquerytextfield = new TextInputControlWrapper.TextFieldWrapper();
        _searchquerytextfieldhintlabel = new LabelWrapper();
        _tmrsearchreset = new Timer();
        _clearsearchfieldbutton = new LabelWrapper();
        _includedaterangecheckbox = new CheckboxWrapper();
        _registerdatepickerevents = false;
        _startdatepicker = new DatePickerWrapper();
        _startdatepickerext = new datepickerextended();
        _starttimepicker = new ComboBoxWrapper();
        _assignmentscombobox = new ComboBoxWrapper();
        _enddatepicker = new DatePickerWrapper();
        _enddatepickerext = new datepickerextended();
        _endtimepicker = new ComboBoxWrapper();
        _customertable = new TableViewWrapper();
        _connectionstatusicon = new LabelWrapper();
        _connectionstatuslabel = new LabelWrapper();
        _selectallcheckbox = new CheckboxWrapper();
        _switchtpbutton = new PaneWrapper.ConcretePaneWrapper();
        _loadingpanel = new PaneWrapper.ConcretePaneWrapper();
        _loadingview = new b4xgifview();
        _switchkmbutton = new PaneWrapper.ConcretePaneWrapper();
        _selectedcustomerids = new List();
        _customerselectionlabel = new LabelWrapper();
        _clearcustomerselection = new LabelWrapper();
        _tmrcheckbookings = new Timer();
        _bookingpopupshowing = false;
        _keylistener = new GameViewHelper();
        return "";
    }

    public static void _remindcustomerbutton_click() throws Exception {
        new ResumableSub_RemindCustomerButton_Click(null).resume(ba, null);
    }

    /**
     * Shows the hint label only while the field is empty or whitespace, then starts a debounced
     * reload on every change.
     */
    public static String _searchquerytextfield_textchanged(String _oldvalue, String _newvalue) throws Exception {
        if (_newvalue.trim().equals("")) {
            _searchquerytextfieldhintlabel.setVisible(true);
        } else {
            _searchquerytextfieldhintlabel.setVisible(false);
        }

        _checktextdidchange(_newvalue);
        return "";
    }

    public static String _searchquerytextfieldhintlabel_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        _searchquerytextfield.RequestFocus();
        return "";
    }

    /**
     * Sets the box of every row in the current table to the header box state; rows hidden by the
     * filters are not touched, and errors are logged instead of raised.
     */
    public static String _selectallcheckbox_checkedchange(boolean _checked) throws Exception {
        Object[] _values = null;
        CheckboxWrapper _cb = null;
        try {
            BA.IterableList group1 = _customertable.getItems();
            int groupLen1 = group1.getSize();
            for (int index1 = 0; index1 < groupLen1; index1++) {
                _values = (Object[]) (group1.Get(index1));
                _cb = new CheckboxWrapper();
                _cb = (CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(_cb, (CheckBox) (_values[0]));
                _cb.setChecked(_checked);
            }

        } catch (Exception e13) {
            ba.setLastException(e13);
            main._log2(BA.ObjectToString(Common.LastException(ba)));
        }

        return "";
    }

    /**
     * Keeps _selectedcustomerids in step with a row box. The box comes from Sender and its Tag
     * holds the customer set in _updatetable; an id is added only when checked and missing, so it
     * never appears twice, and removed only when unchecked and present.
     */
    public static String _selectcustomercheckbox_checkedchange(boolean _checked) throws Exception {
        databasev2._customer _cm = null;
        NodeWrapper.ConcreteNodeWrapper _check = null;
        int _index = 0;
        boolean _selected = false;
        _check = new NodeWrapper.ConcreteNodeWrapper();
        _check = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(_check, (Node) (Common.Sender(ba)));
        _cm = (databasev2._customer) (_check.getTag());
        _selected = _iscustomerselected(_cm.ID);
        if (_checked == true && _selected == false) {
            _selectedcustomerids.Add(_cm.ID);
        } else if (_checked == false && _iscustomerselected(_cm.ID)) {
            _index = _selectedcustomerids.IndexOf(_cm.ID);
            _selectedcustomerids.RemoveAt(_index);
        }

        _updateselectioninfo();
        return "";
    }

    public static void _sendmessagebutton_click() throws Exception {
        new ResumableSub_SendMessageButton_Click(null).resume(ba, null);
    }

    /**
     * Gives the table a label to show when it has no rows, through TableView.setPlaceholder, since
     * the wrapper does not offer it.
     */
    public static String _settvplaceholder(TableViewWrapper _tv, String _text) throws Exception {
        JavaObject _jo = null;
        LabelWrapper _l = null;
        _jo = new JavaObject();
        _jo = (JavaObject) (AbsObjectWrapper.ConvertToWrapper(_jo, (_tv.getObject())));
        _l = new LabelWrapper();
        _l.Initialize(ba, "");
        _l.setText(_text);
        _jo.RunMethod("setPlaceholder", new Object[]{(Object) ((_l.getObject()))});
        return "";
    }

    /**
     * The first call builds the form and everything inside the IsInitialized block; each later
     * call only shows it again, reloads the table unfiltered and re-arms the picker events.
     */
    public static String _show() throws Exception {
        int _column = 0;
        if (_homeform.IsInitialized() == false) {
            _homeform.Initialize(home.ba, "Form", 1000, 600);
            _homeform.getRootPane().LoadLayout(home.ba, "Home");
            _homeform.setTitle("Kundenmanager");
            _homeform.setIcon(_main._appicon.getObject());
            _homeform.getStylesheets().Add(Common.File.GetUri(Common.File.getDirAssets(), "green-style.css"));
            // The selection list is initialized here, before the first table load reads it.
            _selectedcustomerids.Initialize();
            _settvplaceholder(_customertable, "Keine Kunden gefunden");
            _loadingview._setgif(Common.File.getDirAssets(), "loading.gif");
            _utils._applydesign(_homeform);
            _customertable.SetColumns(Common.ArrayToList(new String[]{"", "Nachname", "Vorname", "Geburtstag", "Telefon", "EMail", "nächster Termin"}));
            // Column 0 holds the check boxes and gets a fixed 32 dip width; the other six share
            // the rest.
            _customertable.SetColumnWidth(0, Common.DipToCurrent(32));
            for (_column = 1; _column <= (int) (_customertable.getColumnsCount() - 1); _column++) {
                // Example with a 1000 pixel preferred width at scale 1: (1000 − 32) / 6 ≈ 161.3,
                // minus 1 gives about 160.3 for each of columns 1 to 6.
                _customertable.SetColumnWidth(_column, (double) ((_customertable.getPrefWidth() - Common.DipToCurrent(32)) / (_customertable.getColumnsCount() - 1)) - 1);
            }

            // Time pickers and assignments are filled before
            // _includedaterangecheckbox_checkedchange(false), which sets their selected indexes.
            _initializetimepicker(_starttimepicker);
            _initializetimepicker(_endtimepicker);
            _updateassignments();
            _assignmentscombobox.setSelectedIndex(0);
            _includedaterangecheckbox_checkedchange(false);
            // Both extended pickers are bound with the "DateRangePicker" event prefix and this
            // module as the target, matching the shared _daterangepicker_valuechanged handler.
            _startdatepickerext._initialize(home.ba, _startdatepicker, "DateRangePicker", home.getObject());
            _enddatepickerext._initialize(home.ba, _enddatepicker, "DateRangePicker", home.getObject());
            // Polls every minute; the direct tick call right after makes the first poll happen at
            // once instead of a minute later.
            _tmrcheckbookings.Initialize(home.ba, "tmrCheckBookings", DateTime.TicksPerMinute);
            _tmrcheckbookings.setEnabled(true);
            _tmrcheckbookings_tick();
            // A second key path next to _addkeypressedlistener; it reports through the "KeyPress"
            // event. It stays with the form, so it is added once.
            _keylistener.AddKeyListener(home.ba, "KeyPress", _homeform);
        }

        _homeform.Show();
        _utils._setmaximized(_homeform);
        _main._focusedform = _homeform;
        // -1 on both ends means no date range, and the empty query loads all customers.
        _updatetable("", -1, -1);
        // Set only after that load, so value changes made during setup above cause no extra
        // reloads.
        _registerdatepickerevents = true;
        _clearsearchfieldbutton.setMouseCursor(_fx.Cursors.HAND);
        _searchquerytextfieldhintlabel.setMouseCursor(_fx.Cursors.TEXT);
        _switchtpbutton.setMouseCursor(_fx.Cursors.HAND);
        _clearcustomerselection.setMouseCursor(_fx.Cursors.HAND);
        // Passing true for live check makes the status routine ask the server before drawing the
        // icon.
        _updateserverstatus(true, true);
        return "";
    }

    /**
     * Shows the new-booking dialog for the given count; see the resumable sub for how the pop-up
     * flag is set and cleared.
     */
    public static void _showbookingpopup(int _count) throws Exception {
        new ResumableSub_ShowBookingPopUp(null, _count).resume(ba, null);
    }

    /**
     * Empty on purpose, so the "BookingPopup" dialog has an event for WaitFor to wait on.
     */
    public static void _bookingpopup_dialogresult(int _result) throws Exception {
    }

    public static String _showcustomermanager_action() throws Exception {
        return "";
    }

    public static String _showterminplaner_action() throws Exception {
        _terminplaner._showorbringtofront();
        return "";
    }

    /**
     * Moving the start date also moves the end date to the same day, so a new start never lands
     * after the old end; then the table reloads once.
     */
    public static String _startdatepicker_valuechanged(long _date) throws Exception {
        _enddatepicker.setDateTicks(_date);
        _daterangepicker_valuechanged(_date);
        return "";
    }

    /**
     * Restarts the countdown: stopping first makes it begin again from full length.
     * AutoClearSearchTime is in seconds, default 60, so the interval is 60 × 1000 = 60,000 ms.
     */
    public static String _startsearchreset() throws Exception {
        _stopsearchreset();
        _tmrsearchreset.setInterval((long) (1000 * BA.ObjectToNumber(_databasev2._getusersettingdefault("AutoClearSearchTime", 60))));
        _tmrsearchreset.setEnabled(true);
        return "";
    }

    /**
     * The end time follows the start time index, the same way the end date follows the start date.
     */
    public static String _starttimepicker_valuechanged(Object _value) throws Exception {
        _endtimepicker.setSelectedIndex(_starttimepicker.getSelectedIndex());
        _timerangepicker_valuechanged(_value);
        return "";
    }

    /**
     * Creates the timer on first use with the same interval rule as _startsearchreset, then
     * disables it if it is running.
     */
    public static String _stopsearchreset() throws Exception {
        if (_tmrsearchreset.IsInitialized() == false) {
            _tmrsearchreset.Initialize(home.ba, "tmrSearchReset", (long) (1000 * BA.ObjectToNumber(_databasev2._getusersettingdefault("AutoClearSearchTime", 60))));
        }

        if (_tmrsearchreset.getEnabled()) {
            _tmrsearchreset.setEnabled(false);
        }

        return "";
    }

    public static String _switchtpbutton_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        _terminplaner._showorbringtofront();
        return "";
    }

    public static String _timerangepicker_valuechanged(Object _value) throws Exception {
        if (_registerdatepickerevents) {
            _updatetable(_searchquerytextfield.getText(), _getdatetime(true), _getdatetime(false));
        }

        return "";
    }

    public static String _tmrcheckbookings_tick() throws Exception {
        _loadbookingsanddisplaymessage();
        return "";
    }

    /**
     * Runs once per countdown: the timer is disabled first, then the search text is cleared and
     * the date range box is unchecked.
     */
    public static String _tmrsearchreset_tick() throws Exception {
        _tmrsearchreset.setEnabled(false);
        _searchquerytextfield.setText("");
        _includedaterangecheckbox.setChecked(false);
        return "";
    }

    /**
     * Reloads with the current filters only while the form is on screen, so callbacks from other
     * windows cost no query when it is hidden.
     */
    public static String _update() throws Exception {
        if (_homeform.getShowing()) {
            _updatetable(_searchquerytextfield.getText(), _getdatetime(true), _getdatetime(false));
        }

        return "";
    }

    /**
     * Entry 0 is "Alle Zuordnungen", followed by element 0 of each assignment value. Keys and
     * Values of one Map iterate in the same order, so combobox entry n maps to the nth key in
     * _updatetable.
     */
    public static String _updateassignments() throws Exception {
        Map _assignments = null;
        Object[] _assignment = null;
        if (_assignmentscombobox.IsInitialized()) {
            _assignmentscombobox.getItems().Clear();
            _assignmentscombobox.getItems().Add("Alle Zuordnungen");
            _assignments = new Map();
            _assignments = (Map) (AbsObjectWrapper.ConvertToWrapper(_assignments, (Map.MyMap) (_databasev2._getusersetting("Assignments"))));
            BA.IterableList group6 = _assignments.Values();
            int groupLen6 = group6.getSize();
            for (int index6 = 0; index6 < groupLen6; index6++) {
                _assignment = (Object[]) (group6.Get(index6));
                _assignmentscombobox.getItems().Add(_assignment[0]);
            }

        }

        return "";
    }

    /**
     * Example: three selected ids show "3 Kunden ausgewählt"; an empty list shows "Keine Kunden
     * ausgewählt".
     */
    public static String _updateselectioninfo() throws Exception {
        if (_selectedcustomerids.getSize() < 1) {
            _customerselectionlabel.setText("Keine Kunden ausgewählt");
        } else {
            _customerselectionlabel.setText(Common.SmartStringFormatter("", _selectedcustomerids.getSize()) + " Kunden ausgewählt");
        }

        return "";
    }

    /**
     * Shows the SMS server state; with live check it first asks the server, otherwise it draws the
     * given flag. See the resumable sub.
     */
    public static void _updateserverstatus(boolean _livecheck, boolean _isok) throws Exception {
        new ResumableSub_UpdateServerStatus(null, _livecheck, _isok).resume(ba, null);
    }

    /**
     * Empty on purpose: it only names the event that the status check's WaitFor waits for.
     */
    public static void _jobdone(httpjob _hj) throws Exception {
    }

    /**
     * Rebuilds every table row from a database query. From and to of -1 means no date range;
     * anything else also applies the assignment chosen in the combobox. The loading panel is
     * visible while this runs, and at the end the search reset timer is started when a filter was
     * used, or stopped for the plain full list.
     */
    public static String _updatetable(String _query, long _from, long _to) throws Exception {
        List _customers = null;
        databasev2._customer _cm = null;
        CheckboxWrapper _check = null;
        String _nextappointment = "";
        boolean _load = false;
        databasev2._appointment _app = null;
        Object[] _assignment = null;
        String _assignmentkey = "";
        Map _assignments = null;
        int _counter = 0;
        String _key = "";
        _customers = new List();
        _loadingpanel.setVisible(true);
        _assignments = new Map();
        // The same assignments map is used twice: to turn the combobox index into a key, and to
        // label each next appointment.
        _assignments = (Map) (AbsObjectWrapper.ConvertToWrapper(_assignments, (Map.MyMap) (_databasev2._getusersetting("Assignments"))));
        _counter = 0;
        _key = "";
        // find the assignment key matching the selected combobox entry (entry 0 is "all")
        BA.IterableList group0 = _assignments.Keys();
        int groupLen0 = group0.getSize();
        for (int index0 = 0; index0 < groupLen0; index0++) {
            _key = BA.ObjectToString(group0.Get(index0));
            // Combobox index 2 matches counter 1, so the second key is chosen; index 0 never
            // matches, which leaves the key empty for all assignments.
            if (_counter == _assignmentscombobox.getSelectedIndex() - 1) {
                _assignmentkey = _key;
                break;
            }

            _counter += 1;
        }

        _nextappointment = "";
        _load = false;

        // _load marks the unfiltered case: no range and a blank query.
        if (_from == -1 && _to == -1) {
            if (_query.trim().equals("")) {
                _load = true;
            }

        }

        // Without a range only the text query is used, so the assignment filter applies only
        // together with a date range.
        if (_from == -1 && _to == -1) {
            _customers = _databasev2._getcustomersbysearchquery(_query, -1, false);
        } else {
            _customers = _databasev2._getcustomersbysearchqueryandtimerange(_query, _from, _to, -1, _assignmentkey);
        }

        _customertable.getItems().Clear();
        BA.IterableList group17 = _customers;
        int groupLen17 = group17.getSize();
        for (int index17 = 0; index17 < groupLen17; index17++) {
            _cm = (databasev2._customer) (group17.Get(index17));

            // "-" is shown when there is no future appointment, or when it is not later than now
            // minus AutoDeleteAppointmentsTime hours (default 24).
            _nextappointment = "-";
            _app = _getnextappointment(_cm);
            if (_app.IsInitialized) {
                if (_app.Time > DateTime.getNow() - (BA.ObjectToNumber(_databasev2._getusersettingdefault("AutoDeleteAppointmentsTime", 24))) * DateTime.TicksPerHour) {
                    _nextappointment = DateTime.Date(_app.Time) + " - " + DateTime.Time(_app.Time);
                }

            }

            // Appointments whose assignment id is not in the map fall back to the "AS1" entry for
            // their label.
            _assignment = (Object[]) (_assignments.GetDefault(_app.AssignmentID, _assignments.Get("AS1")));
            if (_nextappointment.equals("-") == false) {
                _nextappointment = _nextappointment + " (" + (Common.SmartStringFormatter("", _assignment[0])) + ")";
            }

            // A new box for each row, all under the event name "SelectCustomerCheckbox", carrying
            // the customer as tag and ticked from the id list so the selection survives the
            // reload.
            _check = new CheckboxWrapper();
            _check.Initialize(ba, "SelectCustomerCheckbox");
            _check.setTag(_cm);
            _check.setChecked(_iscustomerselected(_cm.ID));
            String _birthdaydisplaytext = "";
            _birthdaydisplaytext = DateTime.Date(_cm.Birthday);
            // 11.11.1111 marks an unknown birthday
            if (_cm.Birthday == _dateutils._setdate(1111, 11, 11)) {
                _birthdaydisplaytext = "-";
            }

            // Eight elements fill seven columns; the customer id rides along as the last element,
            // and the double-click handler reads it from there.
            _customertable.getItems().Add(new Object[]{_check.getObject(), _cm.lastName, _cm.firstName,
                    _birthdaydisplaytext, _cm.Phone, _cm.EMail, _nextappointment, _cm.ID});

        }

        // The checkbox column is kept out of sorting.
        _customertable.SetColumnSortable(0, false);
        _loadingpanel.setVisible(false);
        if (_load == false) {
            _startsearchreset();
        } else {
            _stopsearchreset();
        }

        return "";
    }

    /**
     * Debounce: state 0 sleeps 1000 ms and returns. On resume it goes through 5 and 1, and state 3
     * reloads only if the field still holds the text captured at the start. Example: typing "Mey"
     * and then "Meye" within a second means the "Mey" run wakes, sees a different text and ends,
     * and only the "Meye" run queries.
     */
    public static class ResumableSub_CheckTextDidChange extends BA.ResumableSub {
        public ResumableSub_CheckTextDidChange(de.mitaria.terminapp.home parent, String _text) {
            this.parent = parent;
            this._text = _text;
        }

        de.mitaria.terminapp.home parent;
        String _text;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        Common.Sleep(ba, this, 1000);
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_text.equals(_searchquerytextfield.getText())) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        _updatetable(_text, _getdatetime(true), _getdatetime(false));
                        break;
                    case 4:
                        state = -1;
                        break;
                    case 5:
                        state = 1;
                        break;
                }
            }
        }
    }

    /**
     * Steps: anything less than a double click ends at once; otherwise it reads the selected row.
     * With no row it shows an error dialog and waits on "cd_dialogresult"; with a row it opens the
     * user view for the id in the row's last element.
     */
    public static class ResumableSub_CustomerTable_MouseClicked extends BA.ResumableSub {
        public ResumableSub_CustomerTable_MouseClicked(de.mitaria.terminapp.home parent, NodeWrapper.MouseEventWrapper _eventdata) {
            this.parent = parent;
            this._eventdata = _eventdata;
        }

        de.mitaria.terminapp.home parent;
        NodeWrapper.MouseEventWrapper _eventdata;
        Object[] _vals;
        customdialog _cd;
        int _result;
        String _id;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        if (true) break;
                    case 1:
                        state = 8;
                        if (_eventdata.getClickCount() > 1) {
                            state = 3;
                        }
                        if (true) break;
                    case 3:
                        state = 4;
                        _vals = parent._customertable.getSelectedRowValues();
                        if (true) break;
                    case 4:
                        state = 7;
                        if (_vals == null) {
                            state = 6;
                        }
                        if (true) break;
                    case 6:
                        state = 7;
                        _cd = new customdialog();
                        _cd._initialize(ba, home.getObject(), "cd");
                        _cd._show("Kein Kunde ausgewählt.", "Fehler", "OK", "", "");
                        // Suspends until the "cd" dialog answers; state 9 then stores the button
                        // code.
                        Common.WaitFor("cd_dialogresult", ba, this, null);
                        this.state = 9;
                        return;
                    case 7:
                        state = 8;
                        _id = BA.ObjectToString(_vals[_vals.length - 1]);
                        _userview._show(_databasev2._getcustomerbyid(_id));
                        if (true) break;
                    case 8:
                        state = -1;
                        if (true) break;
                    case 9:
                        state = 7;
                        _result = (Integer) result[0];
                        return;
                }
            }
        }
    }

    /**
     * One polling pass. It posts the stored license key to the bookings endpoint and waits for
     * "complete". On status 200 it counts bookings with status 0, and if there are any and the
     * home form is showing, it opens the pop-up unless one is already open or the booking requests
     * window is showing. Any exception goes to state 29, which logs it.
     */
    public static class ResumableSub_LoadBookingsAndDisplayMessage extends BA.ResumableSub {
        public ResumableSub_LoadBookingsAndDisplayMessage(de.mitaria.terminapp.home parent) {
            this.parent = parent;
        }

        de.mitaria.terminapp.home parent;
        serverconnector._httpresponse _resp;
        Map _data;
        List _bookings;
        int _count;
        Map _bookingdata;
        boolean _showmsg;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;
                        case 0:
                            state = 1;
                            if (true) break;
                        case 1:
                            state = 30;
                            // catchState 29 covers the request and the whole evaluation; the
                            // handler at the end of resume jumps there and stores the exception.
                            this.catchState = 29;
                            this.state = 3;
                            continue;
                        case 3:
                            state = 4;
                            this.catchState = 29;
                            // The third argument of _sendrequest is 10000; the response arrives as
                            // the result of the "complete" event and is stored in state 31.
                            Common.WaitFor("complete", ba, this, _serverconnector._sendrequest("/booking/api/getbookings.php",
                                                                                              Common.createMap(new Object[]{"licensekey"
                                                                                                      , (Object) (_databasev2._getusersettingdefault("licensekey"
                                                                                              , (Object) ("")))}), 10000));
                            this.state = 31;
                            return;
                        case 4:
                            state = 27;
                            // Any other status ends the pass quietly, without a pop-up.
                            if (_resp.Status == 200) {
                                state = 6;
                            }
                            if (true) break;
                        case 6:
                            state = 7;
                            _data = new Map();
                            // The body must have a "data" map with a "bookings" list whose entries
                            // are maps; a different shape throws and lands in the logging state.
                            _data = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) (_resp.Data.Get("data"))));
                            _bookings = new List();
                            _bookings = (List) (AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) (_data.Get("bookings"))));
                            _count = (int) (0);
                            if (true) break;
                        case 7:
                            state = 14;
                            _bookingdata = new Map();
                            group7 = _bookings;
                            index7 = 0;
                            groupLen7 = group7.getSize();
                            this.state = 32;
                            if (true) break;
                        case 9:
                            state = 10;
                            if (true) break;
                        case 10:
                            // only bookings with status 0 count as new requests
                            state = 13;
                            // A booking without "status" defaults to 1, so it is not counted.
                            if (0.0 == BA.ObjectToNumber(_bookingdata.GetDefault("status", (Object) (1)))) {
                                state = 12;
                            }
                            if (true) break;
                        case 12:
                            state = 13;
                            _count = (int) (_count + 1);
                            if (true) break;
                        case 13:
                            state = 33;
                            if (true) break;
                        case 14:
                            state = 26;
                            if (_count > 0 && parent._homeform.getShowing()) {
                                state = 16;
                            }
                            if (true) break;
                        case 16:
                            state = 17;
                            _showmsg = false;
                            if (true) break;
                        case 17:
                            state = 22;
                            // The pop-up shows when the requests window has never been built or is
                            // closed, and no pop-up is open already; an open requests window
                            // suppresses it.
                            if (parent._bookingrequests._bookingform.IsInitialized() == false && parent._bookingpopupshowing == false) {
                                state = 19;
                            } else if (parent._bookingrequests._bookingform.getShowing() == false && parent._bookingpopupshowing == false) {
                                state = 21;
                            }
                            if (true) break;
                        case 19:
                            state = 22;
                            _showmsg = true;
                            if (true) break;
                        case 21:
                            state = 22;
                            _showmsg = true;
                            if (true) break;
                        case 22:
                            state = 25;
                            if (_showmsg) {
                                state = 24;
                            }
                            if (true) break;
                        case 24:
                            state = 25;
                            _showbookingpopup(_count);
                            if (true) break;
                        case 25:
                            state = 26;
                            if (true) break;
                        case 26:
                            state = 27;
                            if (true) break;
                        case 27:
                            state = 30;
                            if (true) break;
                        case 29:
                            state = 30;
                            catchState = 0;
                            main._log2(BA.ObjectToString(Common.LastException(ba)));
                            if (true) break;
                        case 30:
                            state = -1;
                            this.catchState = 0;
                            if (true) break;
                        case 31:
                            state = 4;
                            _resp = (serverconnector._httpresponse) result[0];
                            if (true) break;
                        case 32:
                            state = 14;
                            if (index7 < groupLen7) {
                                state = 9;
                                _bookingdata = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) (group7.Get(index7))));
                            }
                            if (true) break;
                        case 33:
                            state = 32;
                            index7++;
                            if (true) break;
                    }
                } catch (Exception e) {
                    // catchState 0 means no handler is active, so the exception is thrown on to
                    // the caller; otherwise the next loop pass continues at the handler state.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }

        /**
         * Loop position for the bookings list, kept as fields so the loop continues where it left
         * off across states 32 and 33.
         */
        BA.IterableList group7;
        int index7;
        int groupLen7;

    }

    /**
     * Needs exactly one selected customer: with one it opens the new appointment form for that
     * customer and passes this module as the callback target; with more than one, or none, it
     * shows an error dialog and waits for it to close.
     */
    public static class ResumableSub_NewAppointmentButton_Click extends BA.ResumableSub {
        public ResumableSub_NewAppointmentButton_Click(de.mitaria.terminapp.home parent) {
            this.parent = parent;
        }

        de.mitaria.terminapp.home parent;
        List _customers;
        customdialog _cd;
        int _result;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _customers = new List();
                        _customers = _getselectedcustomers();
                        if (true) break;
                    case 1:
                        state = 8;
                        // IsInitialized is checked first because the size test is only meaningful
                        // on an initialized list.
                        if (_customers.IsInitialized() && _customers.getSize() == 1) {
                            state = 3;
                        }
                        else if (_customers.IsInitialized() && _customers.getSize() > 1) {
                            state = 5;
                        }
                        else {
                            state = 7;
                        }
                        if (true) break;
                    case 3:
                        state = 8;
                        parent._newappointment._show((databasev2._customer) (_customers.Get(0)), true, home.getObject());
                        if (true) break;
                    case 5:
                        state = 8;
                        _cd = new customdialog();
                        _cd._initialize(ba, home.getObject(), "cd");
                        _cd._show("Bitte wählen Sie maximal einen Kunden aus.", "Fehler", "OK", "", "");
                        Common.WaitFor("cd_dialogresult", ba, this, null);
                        this.state = 9;
                        return;
                    case 7:
                        state = 8;
                        _cd = new customdialog();
                        _cd._initialize(ba, home.getObject(), "cd");
                        _cd._show("Kein Kunde ausgewählt.", "Fehler", "OK", "", "");
                        Common.WaitFor("cd_dialogresult", ba, this, null);
                        this.state = 10;
                        return;
                    case 8:
                        state = -1;
                        if (true) break;
                    case 9:
                        state = 8;
                        _result = (Integer) result[0];
                        if (true) break;
                    case 10:
                        state = 8;
                        _result = (Integer) result[0];
                        if (true) break;
                }
            }
        }
    }

    /**
     * Two passes. The first keeps the selected customers that have an upcoming appointment, and
     * shows an error when none do. The second builds one message per customer, with their phone as
     * "to" and content from message preset "MP02" filled with the customer and appointment. All
     * messages are then sent in one call and the selection is cleared.
     */
    public static class ResumableSub_RemindCustomerButton_Click extends BA.ResumableSub {
        public ResumableSub_RemindCustomerButton_Click(de.mitaria.terminapp.home parent) {
            this.parent = parent;
        }

        de.mitaria.terminapp.home parent;
        List _customers;
        List _customerswithappointment;
        databasev2._customer _cm;
        customdialog _cd;
        int _result;
        List _messagestosend;
        databasev2._appointment _app;
        Map _messagedata;
        String _messagecontent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _customers = new List();
                        _customers = _getselectedcustomers();
                        _customerswithappointment = new List();
                        _customerswithappointment.Initialize();
                        if (true) break;
                    case 1:
                        state = 8;
                        group4 = _customers;
                        index4 = 0;
                        groupLen4 = group4.getSize();
                        this.state = 16;
                        if (true) break;
                    case 3:
                        state = 4;
                        if (true) break;
                    case 4:
                        state = 7;
                        // An uninitialized result from _getnextappointment means no appointment
                        // lies ahead, so that customer gets no reminder.
                        if (_getnextappointment(_cm).IsInitialized) {
                            state = 6;
                        }
                        if (true) break;
                    case 6:
                        state = 7;
                        _customerswithappointment.Add(_cm);
                        if (true) break;
                    case 7:
                        state = 17;
                        if (true) break;
                    case 8:
                        state = 11;
                        if (_customerswithappointment.getSize() == 0) {
                            state = 10;
                        }
                        if (true) break;
                    case 10:
                        state = 11;
                        _cd = new customdialog();
                        _cd._initialize(ba, home.getObject(), "cd");
                        _cd._show("Sie haben keine Kunden ausgewählt oder keiner der ausgewählten Kunden hat einen bevorstehenden Termin.",
                                "Fehler", "OK", "", "");
                        Common.WaitFor("cd_dialogresult", ba, this, null);
                        this.state = 18;
                        return;
                    case 11:
                        state = 12;
                        _messagestosend = new List();
                        _messagestosend.Initialize();
                        if (true) break;
                    case 12:
                        state = 15;
                        group18 = _customerswithappointment;
                        index18 = 0;
                        groupLen18 = group18.getSize();
                        this.state = 19;
                        if (true) break;
                    case 14:
                        state = 20;
                        _app = _getnextappointment(_cm);
                        _messagedata = new Map();
                        _messagedata.Initialize();
                        _messagedata.Put((Object) ("to"), (Object) (_cm.Phone));
                        // Element 2 of the "MP02" preset is the template; filling the wildcards is
                        // awaited through "complete", and state 21 adds the finished text to the
                        // message map.
                        Common.WaitFor("complete", ba, this, _databasev2._fillmessagewildcards(_databasev2._getmessagepreset("MP02")[2], _cm, _app));
                        this.state = 21;
                        return;
                    case 15:
                        state = -1;
                        // Reached once the second loop has run out; sending happens only after all
                        // texts are filled, and the selection is cleared afterwards.
                        _serverconnector._sendmessagesforeground(_messagestosend);
                        _clearselectedcustomers();
                        if (true) break;
                    case 16:
                        state = 8;
                        if (index4 < groupLen4) {
                            state = 3;
                            _cm = (databasev2._customer)(group4.Get(index4));}
                        if (true) break;
                    case 17:
                        state = 16;
                        index4++;
                        if (true) break;
                    case 18:
                        state = 11;
                        _result = (Integer) result[0];
                        return;
                    case 19:
                        state = 15;
                        if (index18 < groupLen18) {
                            state = 14;
                            _cm = (databasev2._customer)(group18.Get(index18));}
                        if (true) break;
                    case 20:
                        state = 19;
                        index18++;
                        if (true) break;
                    case 21:
                        state = 20;
                        _messagecontent = (String) result[0];
                        _messagedata.Put((Object) ("content"), (Object) (_messagecontent));
                        _messagestosend.Add((Object) (_messagedata.getObject()));
                        if (true) break;
                }
            }
        }

        /**
         * Loop positions for both passes, kept as fields because the second pass suspends once per
         * customer.
         */
        BA.IterableList group4;
        int index4;
        int groupLen4;
        BA.IterableList group18;
        int index18;
        int groupLen18;

    }

    /**
     * Opens the message form with all selected customers, any number above zero; with none it
     * shows "Kein Kunde ausgewählt." and waits for the dialog.
     */
    public static class ResumableSub_SendMessageButton_Click extends BA.ResumableSub {
        public ResumableSub_SendMessageButton_Click(de.mitaria.terminapp.home parent) {
            this.parent = parent;
        }

        de.mitaria.terminapp.home parent;
        List _customers;
        customdialog _cd;
        int _result;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _customers = new List();
                        _customers = _getselectedcustomers();
                        if (true) break;
                    case 1:
                        state = 6;
                        if (_customers.IsInitialized() && _customers.getSize() > 0) {
                            state = 3;
                        }
                        else {
                            state = 5;
                        }
                        if (true) break;
                    case 3:
                        state = 6;
                        parent._newmessage._show(_customers);
                        if (true) break;
                    case 5:
                        state = 6;
                        _cd = new customdialog();
                        _cd._initialize(ba, home.getObject(), "cd");
                        _cd._show("Kein Kunde ausgewählt.", "Fehler", "OK", "", "");
                        Common.WaitFor("cd_dialogresult", ba, this, null);
                        this.state = 7;
                        return;
                    case 6:
                        state = -1;
                        if (true) break;
                    case 7:
                        state = 6;
                        _result = (Integer) result[0];
                        if (true) break;
                }
            }
        }
    }

    /**
     * Sets _bookingpopupshowing before showing the dialog and clears it after either answer, so
     * polls while the dialog is open do not open another one. The positive button opens the
     * booking requests window.
     */
    public static class ResumableSub_ShowBookingPopUp extends BA.ResumableSub {
        public ResumableSub_ShowBookingPopUp(de.mitaria.terminapp.home parent, int _count) {
            this.parent = parent;
            this._count = _count;
        }

        de.mitaria.terminapp.home parent;
        int _count;
        customdialog _cd;
        int _result;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        parent._bookingpopupshowing = true;
                        _cd = new customdialog();
                        _cd._initialize(ba, home.getObject(), "BookingPopup");
                        _cd._show("Sie haben " + Common.SmartStringFormatter("", _count) + " neue Buchungsanfragen.",
                                "Neue Anfragen", "Öffnen", "Schließen", "");
                        Common.WaitFor("bookingpopup_dialogresult", ba, this, null);
                        this.state = 5;
                        return;
                    case 1:
                        state = 4;
                        // Only the positive "Öffnen" answer opens the requests window; "Schließen"
                        // just closes the pop-up.
                        if (_result == DialogResponse.POSITIVE) {
                            state = 3;
                        }
                        if (true) break;
                    case 3:
                        state = 4;
                        parent._bookingrequests._show();
                        if (true) break;
                    case 4:
                        state = -1;
                        parent._bookingpopupshowing = false;
                        if (true) break;
                    case 5:
                        state = 1;
                        _result = (Integer) result[0];
                        if (true) break;
                }
            }
        }
    }

    /**
     * Returns at once if the status icon was never created. With live check it downloads the
     * status URL and replaces _isok with the job's success flag before drawing. A true flag gives
     * a green icon and "SMS-Server verbunden"; false gives red and the failure text.
     */
    public static class ResumableSub_UpdateServerStatus extends BA.ResumableSub {
        public ResumableSub_UpdateServerStatus(de.mitaria.terminapp.home parent, boolean _livecheck, boolean _isok) {
            this.parent = parent;
            this._livecheck = _livecheck;
            this._isok = _isok;
        }

        de.mitaria.terminapp.home parent;
        boolean _livecheck;
        boolean _isok;
        httpjob _hj;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        if (true) break;
                    case 1:
                        state = 6;
                        if (parent._connectionstatusicon.IsInitialized() == false) {
                            state = 3;
                        }
                        if (true) break;
                    case 3:
                        state = 6;
                        if (true) return;
                        if (true) break;
                    case 6:
                        state = 7;
                        if (true) break;
                    case 7:
                        state = 10;
                        if (_livecheck) {
                            state = 9;
                        }
                        if (true) break;
                    case 9:
                        state = 10;
                        _hj = new httpjob();
                        _hj._initialize(ba, "", home.getObject());
                        // Waits for "jobdone" with this job as sender; state 16 reads the success
                        // flag and releases the job before the icon is drawn.
                        _hj._download(parent._serverconnector._baseurl() + "/api/getstatus/");
                        Common.WaitFor("jobdone", ba, this, _hj);
                        this.state = 16;
                        return;
                    case 10:
                        state = 11;
                        if (true) break;
                    case 11:
                        state = 14;
                        if (_isok) {
                            state = 12;
                        }
                        else {
                            state = 14;
                        }
                        if (true) break;
                    case 12:
                        state = 15;
                        // The glyph is chosen by character code; a different code is used for the
                        // failure state below.
                        parent._connectionstatusicon.setText(BA.ObjectToString(Common.Chr(0xe86c)));
                        parent._connectionstatusicon.setTextColor(parent._fx.Colors.Green);
                        parent._connectionstatuslabel.setText("SMS-Server verbunden");
                        if (true) break;
                    case 14:
                        state = 15;
                        parent._connectionstatusicon.setText(BA.ObjectToString(Common.Chr(0xe15c)));
                        parent._connectionstatusicon.setTextColor(parent._fx.Colors.Red);
                        parent._connectionstatuslabel.setText("Verbindung zum SMS-Server fehlgeschlagen");
                        if (true) break;
                    case 15:
                        state = -1;
                        if (true) break;
                    case 16:
                        state = 10;
                        _hj = (httpjob) result[0];
                        _isok = _hj._success;
                        _hj._release();
                        if (true) break;
                }
            }
        }
    }
}
