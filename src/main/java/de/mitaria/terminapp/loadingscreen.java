/*
 * Shows and hides a borderless splash window of fixed 320 by 160 size, built from the
 * "LoadingScreen" layout. `_process_globals` creates the form, `_show` initializes it on first use
 * and centers it on each call, and `_hide` closes it.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import b4j.example.cssutils;

public class loadingscreen {
    public static loadingscreen mostCurrent = new loadingscreen();
    public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.loadingscreen", null);
    public static Common __c;
    public static JFX _fx;
    /**
     * Created in `_process_globals`, initialized lazily by `_show`, and shared with `_hide`.
     */
    public static Form _loadingform;
    public static cssutils _cssutils;
    public static main _main;
    public static database_old _database_old;
    public static customerselector _customerselector;
    public static licensecheck _licensecheck;
    public static databasev2 _databasev2;
    public static ltdbutils _ltdbutils;
    public static home _home;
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
    public static newappointment _newappointment;
    public static newmessage _newmessage;
    public static passwordenter _passwordenter;
    public static settings _settings;
    public static singledayexport _singledayexport;
    public static terminplaner _terminplaner;
    public static httputils2service _httputils2service;

    static {
        // Registers this class's subs; under a context whose class name ends in ShellBA, SHELL and
        // CREATE are raised.
        ba.loadHtSubs(loadingscreen.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.loadingscreen", ba);
        }
        __c = null;
        _fx = null;
        _loadingform = null;
        _cssutils = null;
        _main = null;
        _database_old = null;
        _customerselector = null;
        _licensecheck = null;
        _databasev2 = null;
        _ltdbutils = null;
        _home = null;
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
        _newappointment = null;
        _newmessage = null;
        _passwordenter = null;
        _settings = null;
        _singledayexport = null;
        _terminplaner = null;
        _httputils2service = null;
    }
   
	public static Class<?> getObject() {
		return loadingscreen.class;
	}
public static String  _hide() throws Exception{
// Closes the form opened by `_show`; it stays initialized, so a later `_show` reuses it without
// reloading the layout.
_loadingform.Close();
return "";
}
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_loadingform = new anywheresoftware.b4j.objects.Form();
return "";
}
public static String  _show() throws Exception{
// Setup runs once; equal minimum and maximum size limits lock the window at 320 by 160.
if (anywheresoftware.b4a.keywords.Common.Not(_loadingform.IsInitialized())) { 
_loadingform.Initialize(ba,"LoadingForm",(double) (320),(double) (160));
_loadingform.SetFormStyle("UNDECORATED");
_loadingform.SetWindowSizeLimits((double) (320),(double) (160),(double) (320),(double) (160));
_loadingform.getRootPane().LoadLayout(ba,"LoadingScreen");
 };
_loadingform.Show();
// Center the 320x160 window on the primary screen
_loadingform.setWindowLeft(_fx.getPrimaryScreen().getMaxX()/(double)2-160);
_loadingform.setWindowTop(_fx.getPrimaryScreen().getMaxY()/(double)2-80);
return "";
}
}
