/*
 * JavaFX entry point that builds the event runtime, runs every module's global setup once and then
 * drives startup through chained resumable steps. start() wraps the stage in a Form and raises
 * appstart. AppStart stores the form, data folder and icon, then waits for CheckLogs, which trims
 * last.log and offers to report and then delete a leftover error.log. It next prepares folders,
 * date formats and the database and hands control to the license check, whose LicenseCheck_Success
 * callback opens home or a password prompt. Log2 appends to last.log, and Application_Error copies
 * that file to error.log for CheckLogs to find on the next start.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;

import b4j.example.cssutils;

import java.lang.reflect.Field;

import javafx.stage.Screen;
import javafx.stage.Stage;

public class main extends javafx.application.Application{
	public static main mostCurrent = new main();
	public static BA ba;
    static {
    	// loadHtSubs loads this class's subs so that raiseEvent calls such as the "appstart" one
    	// in start() can reach the matching static methods.
    	ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.main", null);
        ba.loadHtSubs(main.class);
        // Only a BA whose class name ends in ShellBA gets the SHELL and CREATE events here;
        // otherwise nothing is raised until start().
        if (ba.getClass().getName().endsWith("ShellBA")) {
        	ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.main", ba);
			
        }
		
	}

	/**
	 * Passed to licensecheck, databasev2 and customdialog as the class whose subs receive their
	 * callbacks, e.g. LicenseCheck_Success.
	 */
	public static Class<?> getObject() {
		return main.class;
	}

	public static void main(String[] args) {
		launch(args);
	}
	
	@Override
    public void start(final Stage stage) {
        try {
			// Set before the Form is created so it applies to all text this window draws.
			System.setProperty("prism.lcdtext", "false");
			FxBA.application = this;
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// Must precede appstart, because AppStart reads _fx and the other statics that the
			// _process_globals methods assign.
			initializeProcessGlobals();
			Form f = new Form();
			f.initWithStage(ba, stage, 600, 600);
			// The raw command-line arguments are copied into a String array and become the _args
			// of AppStart.
			ba.raiseEvent(null, "appstart", f, (String[])getParameters().getRaw().toArray(new String[0]));
		} catch (Throwable e) {
			// Any failure during startup is printed and ends the process with exit status 1.
			BA.printException(e, true);
			System.exit(1);
		}
	}
public static Common __c = null;
public static JFX _fx = null;
public static Form _mainform = null;
/**
 * Empty until AppStart sets it; InitializeBasics creates the backups folder inside it, so that
 * must run after this is set.
 */
public static String _appdatadir = "";
public static ImageViewWrapper.ImageWrapper _appicon = null;
public static Form _focusedform = null;
/**
 * Set to "dd.MM.yyyy" and "HH:mm" by _process_globals, and applied to DateTime only in
 * InitializeBasics.
 */
public static String _defaultdateformat = "";
public static String _defaulttimeformat = "";
public static b4j.example.cssutils _cssutils = null;
public static de.mitaria.terminapp.database_old _database_old = null;
public static de.mitaria.terminapp.customerselector _customerselector = null;
public static de.mitaria.terminapp.licensecheck _licensecheck = null;
public static de.mitaria.terminapp.databasev2 _databasev2 = null;
public static de.mitaria.terminapp.ltdbutils _ltdbutils = null;
public static de.mitaria.terminapp.home _home = null;
public static de.mitaria.terminapp.serverconnector _serverconnector = null;
public static de.mitaria.terminapp.newcustomer _newcustomer = null;
public static de.mitaria.terminapp.userview _userview = null;
public static de.mitaria.terminapp.utils _utils = null;
public static de.mitaria.terminapp.addoreditassignment _addoreditassignment = null;
public static de.mitaria.terminapp.addoreditmessage _addoreditmessage = null;
public static de.mitaria.terminapp.bookingdeactivations _bookingdeactivations = null;
public static de.mitaria.terminapp.bookingrequests _bookingrequests = null;
public static de.mitaria.terminapp.bookingsettings _bookingsettings = null;
public static de.mitaria.terminapp.customcontextmenu _customcontextmenu = null;
public static de.mitaria.terminapp.dateutils _dateutils = null;
public static de.mitaria.terminapp.editappointment _editappointment = null;
public static de.mitaria.terminapp.importexport _importexport = null;
public static de.mitaria.terminapp.loadingscreen _loadingscreen = null;
public static de.mitaria.terminapp.newappointment _newappointment = null;
public static de.mitaria.terminapp.newmessage _newmessage = null;
public static de.mitaria.terminapp.passwordenter _passwordenter = null;
public static de.mitaria.terminapp.settings _settings = null;
public static de.mitaria.terminapp.singledayexport _singledayexport = null;
public static de.mitaria.terminapp.terminplaner _terminplaner = null;
public static de.mitaria.terminapp.httputils2service _httputils2service = null;
/**
 * Guard for initializeProcessGlobals so the module setup runs at most once per process.
 */
private static boolean processGlobalsRun;
/**
 * Logs the exception and method name into last.log first, so the copy below contains them, then
 * returns True.
 */
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _e,String _methodname) throws Exception{
_log2(BA.ObjectToString(_e));
_log2(_methodname);
// keep the current log as error report for the next start
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"last.log",anywheresoftware.b4a.keywords.Common.File.getDirApp(),"error.log");
return anywheresoftware.b4a.keywords.Common.True;
}
public static void  _appstart(final anywheresoftware.b4j.objects.Form _form,final String[] _args) throws Exception{
// The state machine starts at state 0 and runs synchronously until its first WaitFor.
new ResumableSub_AppStart(null,_form,_args).resume(ba, null);
}
/**
 * Each resume call runs cases until a return; state 0 ends at the WaitFor, and the runtime later
 * calls resume again with CheckLogs' result in result[0], which continues at state 1.
 */
public static class ResumableSub_AppStart extends BA.ResumableSub {
public ResumableSub_AppStart(de.mitaria.terminapp.main parent,anywheresoftware.b4j.objects.Form _form,String[] _args) {
this.parent = parent;
this._form = _form;
this._args = _args;
}
de.mitaria.terminapp.main parent;
anywheresoftware.b4j.objects.Form _form;
String[] _args;
boolean _res = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
parent._mainform = _form;
parent._appdatadir = anywheresoftware.b4a.keywords.Common.File.DirData("TerminApp");
parent._appicon = parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon.png");
_log2("Application started");
// _checklogs() starts running right away, and AppStart resumes once it reports completion.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _checklogs());
this.state = 1;
return;
case 1:
this.state = -1;
_res = (Boolean) result[0];
;
// Runs only after CheckLogs finished and after state 0 set _appdatadir.
_initializebasics();
// Control continues in _licensecheck_success only if the license check raises that callback.
parent._licensecheck._checklicenseok(main.getObject(),"LicenseCheck_Success");
if (true) break;

            }
        }
    }
}
public static void  _complete(boolean _res) throws Exception{
}
/**
 * Starts CheckLogs immediately and wraps it so that AppStart can wait for its completion.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _checklogs() throws Exception{
ResumableSub_CheckLogs rsub = new ResumableSub_CheckLogs(null);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Path: state 1 returns True at once when last.log is missing, so error.log is not examined then;
 * otherwise state 4 deletes last.log above the size limit, state 7 checks error.log, 9 shows the
 * dialog, 15 stores the answer, 12 sends on a positive answer, and 13 deletes error.log.
 */
public static class ResumableSub_CheckLogs extends BA.ResumableSub {
public ResumableSub_CheckLogs(de.mitaria.terminapp.main parent) {
this.parent = parent;
}
de.mitaria.terminapp.main parent;
de.mitaria.terminapp.customdialog _cd = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
if (true) break;
case 1:
this.state = 4;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"last.log")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
;}
 if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 4:
this.state = 7;
// start a new log once the current one exceeds 128 KiB
if (anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"last.log")>Math.pow(2,17)) { 
this.state = 6;
;}
 if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"last.log");
 if (true) break;

case 7:
this.state = 14;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"error.log")) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_cd = new de.mitaria.terminapp.customdialog();
_cd._initialize(ba,main.getObject(),"cd");
_cd._show("Es scheint so, als wäre bei Ihnen zuletzt ein Fehler aufgetreten. Möchten Sie uns die Informationen zu diesem Fehler zusenden, sodass wir die Software verbessern können?","Fehlerbericht senden","Ja","Nein","");
// The dialog's result comes back in result[0], and state 15 copies it into _result.
anywheresoftware.b4a.keywords.Common.WaitFor("cd_dialogresult", ba, this, null);
this.state = 15;
return;

case 10:
this.state = 13;
if (_result==parent._fx.DialogResponse.POSITIVE) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
// Sends the device ID and the full text of error.log in a map, passing 10*1000 = 10000 as the
// third argument.
parent._serverconnector._sendrequest("/api/reporterror/",anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("deviceID"),(Object)(parent._licensecheck._getdeviceid()),(Object)("error"),(Object)(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"error.log"))}),(int) (10 *1000));
 if (true) break;

case 13:
this.state = 14;
;
// State 13 is reached for both answers, so error.log is removed even when the user declines and is
// offered only once.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"error.log");
 if (true) break;

case 14:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 15:
this.state = 10;
_result = (int) result[0];
;
if (true) break;

            }
        }
    }
}
public static void  _cd_dialogresult(int _result) throws Exception{
}
public static String  _initializebasics() throws Exception{
// Creates the backups folder inside the data folder on first start; later starts skip this.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_appdatadir,"backups")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(_appdatadir,"backups");
 };
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_defaultdateformat);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(_defaulttimeformat);
// The database is initialized after the date and time formats are set.
_databasev2._initialize();
return "";
}
public static String  _licensecheck_success() throws Exception{
// When checkpassword accepts the empty string the app starts at once; otherwise the password
// prompt is shown.
if (_databasev2._checkpassword("")) { 
_startapp();
 }else {
_passwordenter._show();
 };
return "";
}
/**
 * Writes the message to the console and appends one "[date time]message" line to last.log in the
 * app folder. Before InitializeBasics runs, date and time use whatever formats DateTime had then.
 */
public static String  _log2(String _message) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
String _datetext = "";
byte[] _bytes = null;
anywheresoftware.b4a.keywords.Common.Log(_message);
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_datetext = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
_message = "["+_datetext+" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())))+"]"+_message+"\n";
// The True flag opens in append mode; the file is opened, flushed and closed on every call, so
// each line is on disk before Application_Error copies it.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"last.log",anywheresoftware.b4a.keywords.Common.True);
// The bytes are encoded as UTF-8, so the file size that CheckLogs compares counts bytes, not
// characters.
_bytes = _message.getBytes("UTF8");
_out.WriteBytes(_bytes,(int) (0),_bytes.length);
_out.Flush();
_out.Close();
return "";
}
/**
 * Receives progress from the old-appointment deletion started in StartApp, whose event prefix is
 * OldAppointmentsDeletion; the percentage is ignored.
 */
public static String  _oldappointmentsdeletion_update(double _percentdone) throws Exception{
return "";
}
public static void initializeProcessGlobals() {
             if (processGlobalsRun == false) {
                // The flag is set before the calls, so a failure partway through is not retried by
                // a later call.
                processGlobalsRun = true;
             try {
                // cssutils is set up first, then this class, then every other module in this fixed
                // order.
                cssutils._process_globals();
                main._process_globals();
		database_old._process_globals();
		customerselector._process_globals();
		licensecheck._process_globals();
		databasev2._process_globals();
		ltdbutils._process_globals();
		home._process_globals();
		serverconnector._process_globals();
		newcustomer._process_globals();
		userview._process_globals();
		utils._process_globals();
		addoreditassignment._process_globals();
		addoreditmessage._process_globals();
		bookingdeactivations._process_globals();
		bookingrequests._process_globals();
		bookingsettings._process_globals();
		customcontextmenu._process_globals();
		dateutils._process_globals();
		editappointment._process_globals();
		importexport._process_globals();
		loadingscreen._process_globals();
		newappointment._process_globals();
		newmessage._process_globals();
		passwordenter._process_globals();
		settings._process_globals();
		singledayexport._process_globals();
		terminplaner._process_globals();
		httputils2service._process_globals();
		
        } catch (Exception e) {
			// Checked exceptions are wrapped so that start() can catch them, print them and exit.
			throw new RuntimeException(e);
		}
             }
	}

public static String  _process_globals() throws Exception{
// Assigns fresh objects and defaults to the statics; _mainform is later replaced by the Form
// passed to AppStart.
_fx = new JFX();
_mainform = new Form();
_appdatadir = "";
_appicon = new ImageViewWrapper.ImageWrapper();
_focusedform = new Form();
_defaultdateformat = "dd.MM.yyyy";
_defaulttimeformat = "HH:mm";
return "";
}
public static String  _startapp() throws Exception{
_utils._initialize();
// The event prefix routes progress to _oldappointmentsdeletion_update before the home view is
// shown.
_databasev2._deleteoldappointments(main.getObject(),"OldAppointmentsDeletion");
_home._show();
return "";
}
/**
 * Lists the names of the fields declared by the instance's runtime class, inherited ones excluded,
 * in reflection order; a class with no fields gives an empty array, and a null instance throws
 * NullPointerException.
 */
public static String []  GetFields(Object instance) {
    Class clazz = instance.getClass();
    Field[] fields = clazz.getDeclaredFields();
    String[] names = new String[fields.length];
    for(int i = 0; i < fields.length; i++) {
        names[i] = fields[i].getName();
    }

    return names;

}
}
