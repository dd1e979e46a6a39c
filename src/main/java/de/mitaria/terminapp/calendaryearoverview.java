/*
 * Draws a scrollable year calendar: a fixed top panel above a scroll view whose inner pane holds
 * twelve month blocks, each a clickable header label followed by a seven-column grid of clickable
 * day labels. _initialize creates the scroll view and the top panel, _designercreateview attaches
 * them to the base pane, and _base_resize lays them out and redraws. The previous and next
 * handlers shift _currentyear and redraw. Day and month clicks are passed to the callback object
 * as subs named from the event-name prefix. _draw runs as a resumable sub that yields once before
 * scrolling to the highlighted month.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import b4j.example.cssutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class calendaryearoverview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the BA only once per instance; the table of subs is loaded on the first instance and
     * then shared through the static htSubs. After that _class_globals is run, by reflection in
     * shell mode and otherwise as an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4j.objects.FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.calendaryearoverview", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
			 this.getClass().getMethod("_class_globals", de.mitaria.terminapp.calendaryearoverview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public String _meventname = "";
public Object _mcallback = null;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _mbase = null;
public anywheresoftware.b4j.objects.ScrollPaneWrapper _basescrollview = null;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _toppanel = null;
public anywheresoftware.b4j.objects.ButtonWrapper _previousbutton = null;
public anywheresoftware.b4j.objects.LabelWrapper _titlelabel = null;
public anywheresoftware.b4j.objects.ButtonWrapper _nextbutton = null;
/**
 * Year drawn by Draw and shown in the title label; _class_globals sets a fixed start value, and
 * the previous and next buttons change it by one.
 */
public int _currentyear = 0;
/**
 * Month number from 1 to 12 that Draw highlights and scrolls to; if it is outside that range, no
 * month matches and the offset stays 0.
 */
public int _currentmonth = 0;
public cssutils _cssutils = null;
public de.mitaria.terminapp.main _main = null;
public de.mitaria.terminapp.database_old _database_old = null;
public de.mitaria.terminapp.customerselector _customerselector = null;
public de.mitaria.terminapp.licensecheck _licensecheck = null;
public de.mitaria.terminapp.databasev2 _databasev2 = null;
public de.mitaria.terminapp.ltdbutils _ltdbutils = null;
public de.mitaria.terminapp.home _home = null;
public de.mitaria.terminapp.serverconnector _serverconnector = null;
public de.mitaria.terminapp.newcustomer _newcustomer = null;
public de.mitaria.terminapp.userview _userview = null;
public de.mitaria.terminapp.utils _utils = null;
public de.mitaria.terminapp.addoreditassignment _addoreditassignment = null;
public de.mitaria.terminapp.addoreditmessage _addoreditmessage = null;
public de.mitaria.terminapp.bookingdeactivations _bookingdeactivations = null;
public de.mitaria.terminapp.bookingrequests _bookingrequests = null;
public de.mitaria.terminapp.bookingsettings _bookingsettings = null;
public de.mitaria.terminapp.customcontextmenu _customcontextmenu = null;
public de.mitaria.terminapp.dateutils _dateutils = null;
public de.mitaria.terminapp.editappointment _editappointment = null;
public de.mitaria.terminapp.importexport _importexport = null;
public de.mitaria.terminapp.loadingscreen _loadingscreen = null;
public de.mitaria.terminapp.newappointment _newappointment = null;
public de.mitaria.terminapp.newmessage _newmessage = null;
public de.mitaria.terminapp.passwordenter _passwordenter = null;
public de.mitaria.terminapp.settings _settings = null;
public de.mitaria.terminapp.singledayexport _singledayexport = null;
public de.mitaria.terminapp.terminplaner _terminplaner = null;
public de.mitaria.terminapp.httputils2service _httputils2service = null;
public String  _base_resize(double _width,double _height) throws Exception{
// The top panel spans the full base width at a fixed 56 dip height, and the scroll view fills the
// rest below it.
_toppanel.SetLayoutAnimated((int) (0),(double) (0),(double) (0),(double) (_mbase.getPrefWidth()),__c.DipToCurrent((int) (56)));
_basescrollview.SetLayoutAnimated((int) (0),(double) (0),_toppanel.getPrefHeight(),_mbase.getPrefWidth(),_mbase.getPrefHeight()-_toppanel.getPrefHeight());
// The inner pane is kept 19 dip narrower than the scroll view; Draw takes the day-cell size from
// this width, so changing the margin changes every cell.
_basescrollview.getInnerNode().setPrefWidth(_basescrollview.getPrefWidth()-__c.DipToCurrent((int) (19)));
_draw();
return "";
}
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_meventname = "";
_mcallback = new Object();
_mbase = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_basescrollview = new anywheresoftware.b4j.objects.ScrollPaneWrapper();
_toppanel = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_previousbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_titlelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_nextbutton = new anywheresoftware.b4j.objects.ButtonWrapper();
_currentyear = (int) (2020);
_currentmonth = (int) (11);
return "";
}
/**
 * The sender is a day label created in Draw, so its tag is always the two-element int array; the
 * callback gets day first, then month.
 */
public String  _daylabel_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
anywheresoftware.b4j.objects.LabelWrapper _l = null;
int[] _data = null;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l.setObject((javafx.scene.control.Label)(__c.Sender(ba)));
// the tag holds {day, month}
_data = (int[]) (_l.getTag());
__c.CallSubNew3(ba,_mcallback,_meventname+"_DayClicked",_data[0],_data[1]);
return "";
}
/**
 * Needs _initialize to have run first, because it adds the already-initialized top panel and
 * scroll view; the scroll view starts at the top panel's current preferred height.
 */
public String  _designercreateview(anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _base,anywheresoftware.b4j.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
_mbase = _base;
_mbase.AddNode((javafx.scene.Node)(_toppanel.getObject()),(double) (0),(double) (0),_mbase.getPrefWidth(),_toppanel.getPrefHeight());
_mbase.AddNode((javafx.scene.Node)(_basescrollview.getObject()),(double) (0),_toppanel.getPrefHeight(),_mbase.getPrefWidth(),_mbase.getPrefHeight()-_toppanel.getPrefHeight());
return "";
}
/**
 * Each call starts a new state machine and runs it at once up to its Sleep; the scroll step
 * finishes later.
 */
public void  _draw() throws Exception{
ResumableSub_Draw rsub = new ResumableSub_Draw(this);
rsub.resume(ba, null);
}
/**
 * Draw's body as a state machine: the state field picks the next step, -1 ends it, states 23/24
 * drive the month loop and 25/26 the day loop, and the loop variables live in fields so they
 * survive the Sleep.
 */
public static class ResumableSub_Draw extends BA.ResumableSub {
public ResumableSub_Draw(de.mitaria.terminapp.calendaryearoverview parent) {
this.parent = parent;
}
de.mitaria.terminapp.calendaryearoverview parent;
int _ypos = 0;
int _month = 0;
String _monthname = "";
anywheresoftware.b4j.objects.LabelWrapper _lbl = null;
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _monthdayspanel = null;
int _startdow = 0;
float _itemsize = 0f;
int _xpos2 = 0;
int _ypos2 = 0;
int _day = 0;
anywheresoftware.b4j.objects.LabelWrapper _daylbl = null;
int _scrollto = 0;
anywheresoftware.b4a.objects.B4XViewWrapper _bxv = null;
int step4;
int limit4;
int step30;
int limit30;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Each redraw starts on an empty inner pane.
parent._getbase2().RemoveAllNodes();
parent._titlelabel.setText(BA.NumberToString(parent._currentyear));
_ypos = (int) (0);
_scrollto = 0;
if (true) break;

case 1:
//for
this.state = 22;
step4 = 1;
limit4 = (int) (12);
_month = (int) (1) ;
this.state = 23;
if (true) break;

case 23:
this.state = 22;
// When the month passes 12, the state stays 22 and the layout is finalized.
if ((step4 > 0 && _month <= limit4) || (step4 < 0 && _month >= limit4)) this.state = 3;
if (true) break;

case 24:
this.state = 23;
_month = (int) (0 + _month + step4);
if (true) break;

case 3:
this.state = 4;
// The month-name list is zero-based, so month 1 reads index 0.
_monthname = BA.ObjectToString(parent._dateutils._getmonthsnames().Get((int) (_month-1)));
_lbl = new anywheresoftware.b4j.objects.LabelWrapper();
_lbl.Initialize(ba,"MonthLabel");
_lbl.setTextSize((double) (18));
_lbl.setFont(parent._fx.CreateFont(parent._fx.DefaultFont((double) (10)).getFamilyName(),(double) (18),parent.__c.True,parent.__c.False));
_lbl.setTextColor(parent._fx.Colors.Black);
_lbl.setText("  "+_monthname);
// The tag carries the month number that _monthlabel_mouseclicked passes on.
_lbl.setTag((Object)(_month));
_lbl.setMouseCursor(parent._fx.Cursors.HAND);
parent._cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_lbl.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(parent._fx.Colors.Gray))));
parent._getbase2().AddNode((javafx.scene.Node)(_lbl.getObject()),(double) (0),(double) (_ypos),parent._getbase2().getPrefWidth(),parent.__c.DipToCurrent((int) (40)));
if (true) break;

case 4:
//if
this.state = 7;
// Only the current month's header is recolored, and its y position becomes the scroll target.
if (_month==parent._currentmonth) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_lbl.setTextColor(parent._fx.Colors.White);
parent._cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_lbl.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(parent._fx.Colors.From32Bit((int) (0xff95c11f))))));
_scrollto = _ypos;
if (true) break;

case 7:
this.state = 8;
_ypos = (int) (_ypos+parent.__c.DipToCurrent((int) (40)));
_monthdayspanel = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_monthdayspanel.Initialize(ba,"");
parent._cssutils._setbackgroundcolor((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_monthdayspanel.getObject()))),(anywheresoftware.b4j.objects.JFX.PaintWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.JFX.PaintWrapper(), (javafx.scene.paint.Paint)(parent._fx.Colors.White))));
// column of the first day, with Monday as column 0
_startdow = (int) (parent.__c.DateTime.GetDayOfWeek(parent._dateutils._setdate(parent._currentyear,_month,(int) (1)))-2);
if (true) break;

case 8:
//if
this.state = 13;
// The existing shift maps Sunday (day-of-week 1) to -1, so it is moved to the last column, 6; a
// Wednesday start (4) gives column 2.
if (_startdow==-1) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 13;
_startdow = (int) (6);
if (true) break;

case 13:
this.state = 14;
// Seven equal cells per row: an inner width of 700 gives 100 per cell, and a column-2 start puts
// day 1 at x 200.
_itemsize = (float) (parent._getbase2().getPrefWidth()/(double)7);
_xpos2 = (int) (_startdow*_itemsize);
_ypos2 = (int) (0);
if (true) break;

case 14:
//for
this.state = 21;
step30 = 1;
// Runs from day 1 to the month's length for the current year, so leap years come from dateutils.
limit30 = (int) (parent._dateutils._numberofdaysinmonth(_month,parent._currentyear));
_day = (int) (1) ;
this.state = 25;
if (true) break;

case 25:
this.state = 21;
if ((step30 > 0 && _day <= limit30) || (step30 < 0 && _day >= limit30)) this.state = 16;
if (true) break;

case 26:
this.state = 25;
_day = (int) (0 + _day + step30);
if (true) break;

case 16:
this.state = 17;
_daylbl = new anywheresoftware.b4j.objects.LabelWrapper();
_daylbl.Initialize(ba,"DayLabel");
_daylbl.setAlignment("CENTER");
_daylbl.setText(BA.NumberToString(_day));
_daylbl.setTag((Object)(new int[]{_day,_month}));
_daylbl.setMouseCursor(parent._fx.Cursors.HAND);
_monthdayspanel.AddNode((javafx.scene.Node)(_daylbl.getObject()),(double) (_xpos2),(double) (_ypos2),(double) (_itemsize),(double) (_itemsize));
// Positions are truncated to int, so cells can drift left of exact multiples of the cell size by
// under a pixel each.
_xpos2 = (int) (_xpos2+_itemsize);
if (true) break;

case 17:
//if
this.state = 20;
// Wraps once the next cell would pass the right edge, so a row holds seven cells; truncating the
// positions to int only leaves a row a little short of the edge.
if (_xpos2+_itemsize>parent._getbase2().getPrefWidth()) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
_xpos2 = (int) (0);
_ypos2 = (int) (_ypos2+_itemsize);
 if (true) break;

case 20:
this.state = 26;
 if (true) break;

case 21:
this.state = 24;
// Adds one more row height so the panel covers the last, partly filled row before the panel is
// placed at _ypos.
_ypos2 = (int) (_ypos2+_itemsize);
parent._getbase2().AddNode((javafx.scene.Node)(_monthdayspanel.getObject()),(double) (0),(double) (_ypos),parent._getbase2().getPrefWidth(),(double) (_ypos2));
// Moves _ypos below the day grid so the next month header starts under it.
_ypos = (int) (_ypos+_monthdayspanel.getPrefHeight());
if (true) break;

case 22:
this.state = -1;
// Sets the inner pane's height to the total of all blocks, so the scroll range covers the whole
// year.
parent._getbase2().setPrefHeight((double) (_ypos));
// Yields here; state 27 runs on a later pass of the event loop, after the nodes added above are in
// place.
parent.__c.Sleep(ba,this,(int) (0));
this.state = 27;
return;
case 27:
this.state = -1;
_bxv = new anywheresoftware.b4a.objects.B4XViewWrapper();
_bxv = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), parent._basescrollview.getObject());
// Scrolls to the highlighted header, or to the top when no month matched.
_bxv.setScrollViewOffsetY(_scrollto);
if (true) break;

            }
        }
    }
}
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _getbase() throws Exception{
return _mbase;
}
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper  _getbase2() throws Exception{
// Wraps the scroll view's inner pane, which every step of Draw fills and measures; it is valid
// only after _initialize has set that pane.
return (anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper(), (javafx.scene.layout.Pane)(_basescrollview.getInnerNode().getObject()));
}
/**
 * innerInitialize must come first so that ba exists and _class_globals has created the wrappers
 * initialized below.
 */
public String  _initialize(BA ba,Object _callback,String _eventname) throws Exception{
innerInitialize(ba);
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _p = null;
_meventname = _eventname;
_mcallback = _callback;
_basescrollview.Initialize(this.ba,"BaseScrollView");
_p = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_p.Initialize(this.ba,"");
_basescrollview.setInnerNode((javafx.scene.Node)(_p.getObject()));
_toppanel.Initialize(this.ba,"");
_toppanel.LoadLayout(this.ba,"CalendarSubViewTitlePanelYear");
return "";
}
/**
 * Forwards the month number stored in the header's tag to the callback.
 */
public String  _monthlabel_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
anywheresoftware.b4j.objects.LabelWrapper _l = null;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l.setObject((javafx.scene.control.Label)(__c.Sender(ba)));
__c.CallSubNew2(ba,_mcallback,_meventname+"_MonthClicked",(Object)(_l.getTag()));
return "";
}
/**
 * Only the year changes; the highlighted month stays the same in the newly drawn year.
 */
public String  _nextbutton_click() throws Exception{
_currentyear = (int) (_currentyear+1);
_draw();
return "";
}
public String  _previousbutton_click() throws Exception{
_currentyear = (int) (_currentyear-1);
_draw();
return "";
}

/**
 * Records the sender and reports every sub as not found here.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
