/*
 * Draws a one-month calendar grid in a JavaFX pane and forwards user actions on it to a callback
 * object. The grid has a title, a row of weekday names and one clickable cell per day showing the
 * day number, the calendar week and, when calendar data is set, the number of appointments. The
 * selected month and year, the base pane and the calendar data are shared state. _drawmonth
 * rebuilds the whole grid from that state and runs on resize, on month navigation and from
 * _setselectedmonth. A left click raises DateClicked, while a right click opens a context menu
 * whose "Neuer Termin" item leads through customer selection to the new-appointment dialog.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;

import b4j.example.cssutils;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Call _initialize first and then _designercreateview, because _drawmonth and the click handlers
 * read _mbase, _meventname and _mcallback.
 */
public class calendarmonthview extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so the sub table is loaded by the first instance's innerInitialize and reused by
     * every later instance.
     */
    public static HashMap<String, Method> htSubs;
    public Common __c = null;
    public JFX _fx = null;
    public String _meventname = "";
    public Object _mcallback = null;
    public PaneWrapper.ConcretePaneWrapper _mbase = null;
    public ButtonWrapper _previousbutton = null;
    public ButtonWrapper _nextbutton = null;
    public LabelWrapper _titlelabel = null;
    /**
     * Source of the per-day appointment counts; while it is not initialized, _drawmonth draws
     * cells without counts.
     */
    public calendardata _cal = null;
    /**
     * After a new appointment is saved, the resumable sub reads _calendar._assignmentid from this
     * container and calls its _refresh.
     */
    public calendarview _container = null;
    public int _selectedyear = 0;
    /**
     * 1-based month (1..12); _drawmonth uses _selectedmonth - 1 as the index into the month-name
     * list.
     */
    public int _selectedmonth = 0;
    /**
     * Set by a right click on a day cell and read later by ResumableSub_CustomerSelected, so it
     * holds the time of the last right-clicked day.
     */
    public long _newappointmenttime = 0L;
    public cssutils _cssutils = null;
    public main _main = null;
    public database_old _database_old = null;
    public customerselector _customerselector = null;
    public licensecheck _licensecheck = null;
    public databasev2 _databasev2 = null;
    public ltdbutils _ltdbutils = null;
    public home _home = null;
    public serverconnector _serverconnector = null;
    public newcustomer _newcustomer = null;
    public userview _userview = null;
    public utils _utils = null;
    public addoreditassignment _addoreditassignment = null;
    public addoreditmessage _addoreditmessage = null;
    public bookingdeactivations _bookingdeactivations = null;
    public bookingrequests _bookingrequests = null;
    public bookingsettings _bookingsettings = null;
    public customcontextmenu _customcontextmenu = null;
    public dateutils _dateutils = null;
    public editappointment _editappointment = null;
    public importexport _importexport = null;
    public loadingscreen _loadingscreen = null;
    public newappointment _newappointment = null;
    public newmessage _newmessage = null;
    public passwordenter _passwordenter = null;
    public settings _settings = null;
    public singledayexport _singledayexport = null;
    public terminplaner _terminplaner = null;
    public httputils2service _httputils2service = null;

    /**
     * Creates the FxBA only once per instance and then runs _class_globals, by reflection in shell
     * mode or as a raised event otherwise; this resets every field to its default.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.calendarmonthview", this);
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
            this.ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", calendarmonthview.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Any size change rebuilds every node, because the cell size is derived from the base pane's
     * size.
     */
    public String _base_resize(double _width, double _height) throws Exception {
        _drawmonth();
        return "";
    }

    public String _callmonthchange() throws Exception {
        // Raises <eventname>_SelectedMonthChanged with the month first and the year second.
        Common.CallSubNew3(ba, _mcallback, _meventname + "_SelectedMonthChanged", (Object) (_selectedmonth), (Object) (_selectedyear));
        return "";
    }

    /**
     * Defaults to October 2020 until _setselectedmonth or a navigation button changes the month.
     */
    public String _class_globals() throws Exception {
        _fx = new JFX();
        _meventname = "";
        _mcallback = new Object();
        _mbase = new PaneWrapper.ConcretePaneWrapper();
        _previousbutton = new ButtonWrapper();
        _nextbutton = new ButtonWrapper();
        _titlelabel = new LabelWrapper();
        _cal = new calendardata();
        _container = new calendarview();
        _selectedyear = (int) (2020);
        _selectedmonth = (int) (10);
        _newappointmenttime = 0L;
        return "";
    }

    /**
     * _drawmonth rotates the day-name list, so it works on a copy and leaves the list returned by
     * dateutils unchanged.
     */
    public Object _copyobject(Object _obj) throws Exception {
        B4XSerializator _b = null;
        _b = new B4XSerializator();
        // deep copy through serialization
        return _b.ConvertBytesToObject(_b.ConvertObjectToBytes(_obj));
    }

    /**
     * Called back by customerselector, which _datepanel_menuitemclick opened with this object as
     * its target; the work runs as a resumable sub so it can wait for the dialog.
     */
    public void _customerselected(databasev2._customer _customer) throws Exception {
        ResumableSub_CustomerSelected rsub = new ResumableSub_CustomerSelected(this, _customer);
        rsub.resume(ba, null);
    }

    public static class ResumableSub_CustomerSelected extends BA.ResumableSub {
        public ResumableSub_CustomerSelected(calendarmonthview parent, databasev2._customer _customer) {
            this.parent = parent;
            this._customer = _customer;
        }

        calendarmonthview parent;
        databasev2._customer _customer;
        databasev2._appointment _app = null;
        String _newid = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // State 0 opens and pre-fills the dialog and then suspends. State 1 runs when
            // appointment_done fires, and -1 ends the loop.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = -1;
                        // The dialog is shown before _copyfrom, so the pre-filled time and
                        // assignment ID are applied to the open dialog.
                        newappointment._show(_customer, Common.True, parent);
                        _app = new databasev2._appointment();
                        _app.Initialize();
                        _app.Time = parent._newappointmenttime;
                        _app.AssignmentID = parent._container._calendar._assignmentid;
                        newappointment._copyfrom(_app);
                        // Suspends until an appointment_done event arrives; resume is then called
                        // again with its arguments in result.
                        Common.WaitFor("appointment_done", ba, this, null);
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        // result[0] is the String argument of appointment_done; the container is
                        // refreshed so the new appointment appears in the counts.
                        _newid = (String) result[0];
                        parent._container._refresh(Common.True);
                        break;
                }
            }
        }
    }

    /**
     * Target event name for the Common.WaitFor in ResumableSub_CustomerSelected; the waiting sub
     * receives the event.
     */
    public void _appointment_done(String _newid) throws Exception {
    }

    /**
     * _value is the index of the clicked menu item; index 0 is the only entry registered in
     * _drawmonth.
     */
    public String _datepanel_menuitemclick(int _value) throws Exception {
        if (_value == 0) { // Neuer Termin
            customerselector._show(this, "");
        }
        return "";
    }

    /**
     * Common.Sender is the day panel that was clicked, and its tag holds the ticks set in
     * _drawmonth for that day.
     */
    public String _datepanel_mouseclicked(NodeWrapper.MouseEventWrapper _mousedata) throws Exception {
        PaneWrapper.ConcretePaneWrapper _panel = null;
        int[] _pos = null;
        _panel = (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) (Common.Sender(ba)));
        if (_mousedata.getPrimaryButtonPressed()) {
            Common.CallSubNew2(ba, _mcallback, _meventname + "_DateClicked", _panel.getTag());
        } else if (_mousedata.getSecondaryButtonPressed()) {
            // The context menu needs coordinates relative to the outermost container, so the local
            // click position is converted by adding the offsets of all parents.
            _pos = _getabsolutepositionclick((int) (_mousedata.getX()), (int) (_mousedata.getY()),
                    (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _panel.getObject()));
            // noon of the clicked day
            _newappointmenttime = (long) (BA.ObjectToNumber(_panel.getTag()) + DateTime.TicksPerDay / (double) 2);
            customcontextmenu._showcontextmenu((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (_panel.getObject())), _pos[(int) (0)], _pos[(int) (1)]);
        }
        return "";
    }

    /**
     * Stores the designer's base pane and paints it light gray; the label and the props map are
     * not read.
     */
    public String _designercreateview(PaneWrapper.ConcretePaneWrapper _base, LabelWrapper _lbl, Map _props) throws Exception {
        _mbase = _base;
        cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (_getbase().getObject())), (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.RGB((int) (245), (int) (245), (int) (245))));
        return "";
    }

    /**
     * Clears the base pane and rebuilds it in three steps: the title panel loaded from a layout,
     * one header label per weekday, then one panel per day. Day panels run row by row from the
     * first day's column.
     */
    public String _drawmonth() throws Exception {
        List _day_names = null;
        int _startindex = 0;
        int _index = 0;
        int _weeks = 0;
        int _numberofdays = 0;
        int _i = 0;
        int _cellsize = 0;
        float _paddingleft = 0f;
        float _currentx = 0f;
        float _currenty = 0f;
        int _day = 0;
        String _name = "";
        String _day_name = "";
        LabelWrapper _lbl = null;
        float _columnpos = 0f;
        float _maxxpos = 0f;
        Map _appointments = null;
        LabelWrapper _lblcount = null;
        int _appcount = 0;
        int _i2 = 0;
        String _key = "";
        PaneWrapper.ConcretePaneWrapper _titlepanel = null;
        PaneWrapper.ConcretePaneWrapper _panel = null;
        LabelWrapper _lblweek = null;
        _getbase().RemoveAllNodes();
        _titlepanel = new PaneWrapper.ConcretePaneWrapper();
        _titlepanel.Initialize(ba, "");
        _titlepanel.LoadLayout(ba, "CalendarSubViewTitlePanel");
        _getbase().AddNode((Node) (_titlepanel.getObject()), (double) (0), (double) (0), _getbase().getWidth(), (double) (Common.DipToCurrent((int) (56))));
        _titlelabel.setText(BA.ObjectToString(dateutils._getmonthsnames().Get((int) (_selectedmonth - 1))) + " " + BA.NumberToString(_selectedyear));
        _numberofdays = dateutils._numberofdaysinmonth(_selectedmonth, _selectedyear);
        // column of the first day, Monday = 0
        _index = (int) (DateTime.GetDayOfWeek(dateutils._setdate(_selectedyear, _selectedmonth, (int) (1))) - 2);
        if (_index == -1) {
            _index = (int) (6);
        }
        _startindex = _index;
        _weeks = (int) (1);
        // Counts the grid rows. The _i != _numberofdays check adds no empty row when the last day
        // falls in the Sunday column. For a 31-day month starting on Sunday, rows are added at
        // days 1, 8, 15, 22 and 29, which gives 6 weeks.
        for (_i = 1; _i <= _numberofdays; _i++) {
            _index = (int) (_index + 1);
            if (_index == 7) {
                if (_i != _numberofdays) {
                    _weeks = (int) (_weeks + 1);
                    _index = (int) (0);
                }
            }
        }
        // Square cells, as large as both the width over 7 columns and the height left after the
        // title and a 40 dip header over the row count allow. For example, width 700, height 600,
        // title 56 and 5 weeks give min(100, 504/5 = 100.8) = 100.
        _cellsize = (int) (Common.Min(_getbase().getPrefWidth() / (double) 7, (_getbase().getPrefHeight() - _titlepanel.getPrefHeight() - Common.DipToCurrent((int) (40))) / (double) _weeks));
        // Centers the 7-column grid horizontally: a width of 760 with 100-pixel cells leaves (760
        // - 700) / 2 = 30 on each side.
        _paddingleft = (float) ((_getbase().getPrefWidth() - (_cellsize * 7)) / (double) 2);
        _currentx = _paddingleft;
        _currenty = (float) (_titlepanel.getPrefHeight());
        // Takes a copy, then moves the first name to the end so the header order matches the
        // Monday-first column index.
        _day_names = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _copyobject(dateutils._getdaysnames().getObject()));
        _name = BA.ObjectToString(_day_names.Get((int) (0)));
        _day_names.RemoveAt((int) (0));
        // move Sunday to the end so Monday is the first column
        _day_names.Add((Object) (_name));
        final int limit27 = _day_names.getSize();
        for (_i2 = 0; _i2 < limit27; _i2++) {
            _day_name = BA.ObjectToString(_day_names.Get(_i2));
            _lbl = new LabelWrapper();
            _lbl.Initialize(ba, "");
            _lbl.setAlignment("CENTER");
            _lbl.setText(_day_name);
            _lbl.setFont(_fx.CreateFont(_fx.DefaultFont((double) (10)).getFamilyName(), (double) (17), Common.True, Common.False));
            _lbl.setTextColor(_fx.Colors.White);
            cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (_lbl.getObject())), (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (0xff95c11f))));
            cssutils._setborder((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (_lbl.getObject())), 1, (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (0xff7fa31b))), 0);
            _getbase().AddNode((Node) (_lbl.getObject()), (double) (_currentx), (double) (_currenty), (double) (_cellsize), (double) (Common.DipToCurrent((int) (40))));
            _currentx = (float) (_currentx + _cellsize);
        }
        // The first day starts in its weekday column, directly below the header row; _lbl is the
        // last header label created.
        _columnpos = (float) (_paddingleft + _startindex * _cellsize);
        _currenty = (float) (_lbl.getTop() + _lbl.getPrefHeight());
        _maxxpos = (float) (_paddingleft + _cellsize * 7);
        for (_day = 1; _day <= _numberofdays; _day++) {
            _panel = new PaneWrapper.ConcretePaneWrapper();
            _panel.Initialize(ba, "DatePanel");
            _panel.SetLayoutAnimated((int) (0), 0.0, 0.0, (double) (_cellsize), (double) (_cellsize));
            cssutils._setbackgroundcolor((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (_panel.getObject())), (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.White));
            cssutils._setborder((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (_panel.getObject())), 1, (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (0xff7fa31b))), 0);
            // The tag carries the day's date ticks, which both mouse handlers read to know which
            // day was clicked.
            _panel.setTag((Object) (dateutils._setdate(_selectedyear, _selectedmonth, _day)));
            _panel.setMouseCursor(_fx.Cursors.HAND);
            _lbl = new LabelWrapper();
            _lbl.Initialize(ba, "");
            _lbl.setAlignment("CENTER");
            _lbl.setText(BA.NumberToString(_day));
            // The day number sits in the top-left 32 dip square; the week label is right-aligned
            // in the top-right corner, 8 dip from the edge.
            _panel.AddNode((Node) (_lbl.getObject()), (double) (0), (double) (0), (double) (Common.DipToCurrent((int) (32))), (double) (Common.DipToCurrent((int) (32))));
            _lblweek = new LabelWrapper();
            _lblweek.Initialize(ba, "");
            _lblweek.setAlignment("CENTER_RIGHT");
            // "KW" prefix plus the week number from _getweekofyear for this exact day, so the
            // cells of one row show the same week.
            _lblweek.setText("KW " + BA.NumberToString(_getweekofyear(dateutils._setdate(_selectedyear, _selectedmonth, _day))));
            _lblweek.setTextSize((float) (11));
            _panel.AddNode((Node) (_lblweek.getObject()), _panel.getPrefWidth() - Common.DipToCurrent((int) (64)) - Common.DipToCurrent((int) (8)), (double) (0), (double) (Common.DipToCurrent((int) (64))), (double) (Common.DipToCurrent((int) (32))));
            if (_cal.IsInitialized()) {
                _appointments = _cal._getappointmentsindayformonthview(dateutils._setdate(_selectedyear, _selectedmonth, _day));
                _lblcount = new LabelWrapper();
                _lblcount.Initialize(ba, "");
                _lblcount.setAlignment("CENTER");
                _lblcount.setTextSize((float) (18));
                _lblcount.setFont(_fx.CreateFont(_fx.DefaultFont((double) (1)).getFamilyName(), (double) (17), Common.True, Common.False));
                _appcount = 0;
                // Sums the numeric values of all entries in the day's map to get one total per
                // day.
                final List _keys = _appointments.Keys();
                final int limit79 = _keys.getSize();
                for (int _k = 0; _k < limit79; _k++) {
                    _key = BA.ObjectToString(_keys.Get(_k));
                    _appcount = (int) (_appcount + BA.ObjectToNumber(_appointments.Get((Object) (_key))));
                }
                // Nothing is added for zero; one gives the singular "Termin" and two or more the
                // plural "Termine".
                if (_appcount > 0) {
                    _lblcount.setText(BA.NumberToString(_appcount) + " Termin");
                    if (_appcount > 1) {
                        _lblcount.setText(BA.NumberToString(_appcount) + " Termine");
                    }
                    // Fills the panel below the 32 dip top line with a 4 dip inset on the left and
                    // right and at the bottom.
                    _panel.AddNode((Node) (_lblcount.getObject()), (double) (0 + Common.DipToCurrent((int) (4))), (double) (0 + Common.DipToCurrent((int) (32))), (double) (_panel.getPrefWidth() - Common.DipToCurrent((int) (8))), (double) (_panel.getPrefHeight() - Common.DipToCurrent((int) (36))));
                }
            }
            _getbase().AddNode((Node) (_panel.getObject()), (double) (_columnpos), (double) (_currenty), (double) (_cellsize), (double) (_cellsize));
            // Each day panel gets a context menu with the single item "Neuer Termin", routed to
            // DatePanel_MenuItemClick on this object.
            customcontextmenu._addcontextmenutonode((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (_panel.getObject())), this, "DatePanel", Common.ArrayToList(new String[]{"Neuer Termin"}));
            _columnpos = (float) (_columnpos + _cellsize);
            // Wraps to a new row when the next cell would pass the right edge. With a padding of 0
            // and a cell size of 100, the column after Sunday starts at 700, and 700 + 100 > 700
            // triggers the wrap.
            if (_columnpos + _cellsize > _maxxpos) {
                _currenty = (float) (_currenty + _cellsize);
                _columnpos = _paddingleft;
            }
        }
        return "";
    }

    /**
     * Adds the view's left and top offsets, then climbs through each initialized parent adding its
     * offsets, and returns {x, y} in the coordinates of the topmost container.
     */
    public int[] _getabsolutepositionclick(int _x, int _y, B4XViewWrapper _v) throws Exception {
        int _xneu = 0;
        int _yneu = 0;
        _xneu = (int) (_x + _v.getLeft());
        _yneu = (int) (_y + _v.getTop());
        while (_v.getParent().IsInitialized()) {
            _v = _v.getParent();
            _xneu = (int) (_xneu + _v.getLeft());
            _yneu = (int) (_yneu + _v.getTop());
        }
        return new int[]{_xneu, _yneu};
    }

    /**
     * Formats a count as "Keine Termine", "1 Termin" or "<n> Termine".
     */
    public String _getappointmentcountstring(int _appointments) throws Exception {
        String _s = "";
        if (_appointments == 0) {
            return "Keine Termine";
        } else if (_appointments == 1) {
            return "1 Termin";
        } else {
            _s = BA.NumberToString(_appointments);
            _s = _s + " Termine";
            return _s;
        }
    }

    public PaneWrapper.ConcretePaneWrapper _getbase() throws Exception {
        return _mbase;
    }

    /**
     * DateTime's date format is global, so it is switched to "w" only long enough to format and
     * parse the week number. It is then set back to main._defaultdateformat, because other date
     * formatting in the app depends on it.
     */
    public int _getweekofyear(long _date) throws Exception {
        int _week = 0;
        // week number via the "w" pattern, then restore the default format
        DateTime.setDateFormat("w");
        _week = (int) (Double.parseDouble(DateTime.Date(_date)));
        DateTime.setDateFormat(main._defaultdateformat);
        return _week;
    }

    /**
     * innerInitialize runs _class_globals, which clears the event name and callback, so both are
     * stored after that call.
     */
    public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
        innerInitialize(_ba);
        _meventname = _eventname;
        _mcallback = _callback;
        return "";
    }

    public String _newappointment_action() throws Exception {
        return "";
    }

    /**
     * December wraps to January of the next year. The grid is redrawn before SelectedMonthChanged
     * is raised, so listeners see the new month already shown.
     */
    public String _nextbutton_click() throws Exception {
        if (_selectedmonth < 12) {
            _selectedmonth = (int) (_selectedmonth + 1);
        } else {
            _selectedmonth = (int) (1);
            _selectedyear = (int) (_selectedyear + 1);
        }
        _drawmonth();
        _callmonthchange();
        return "";
    }

    /**
     * January wraps to December of the previous year, with the same redraw-then-notify order as
     * _nextbutton_click.
     */
    public String _previousbutton_click() throws Exception {
        if (_selectedmonth > 1) {
            _selectedmonth = (int) (_selectedmonth - 1);
        } else {
            _selectedmonth = (int) (12);
            _selectedyear = (int) (_selectedyear - 1);
        }
        _drawmonth();
        _callmonthchange();
        return "";
    }

    /**
     * Redraws without raising SelectedMonthChanged. _month must lie in 1..12 because _drawmonth
     * indexes the month names with _month - 1.
     */
    public String _setselectedmonth(int _month, int _year) throws Exception {
        _selectedmonth = _month;
        _selectedyear = _year;
        _drawmonth();
        return "";
    }

    /**
     * Stores the sender so Common.Sender works in event handlers and reports that no sub is
     * handled directly here.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
