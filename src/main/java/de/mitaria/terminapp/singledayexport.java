/*
 * Builds a dialog that exports the appointments of one chosen day to a CSV file, with all state
 * kept in static fields shared by its handlers. _process_globals creates the wrapper objects, then
 * _show builds the form once, fills the label and the path field, and records the day. The
 * file-select click updates the path and stores it as a user setting. The export click asks the
 * database for that day's appointments, writes them as a list to the chosen path, then rereads the
 * file and rewrites it in Windows-1252.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class singledayexport {

public static singledayexport mostCurrent = new singledayexport();
public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.singledayexport", null);
static {
        // Registers this class's subs with ba so that events raised by name can reach them.
        ba.loadHtSubs(singledayexport.class);
        // SHELL and CREATE are raised only when the runtime BA's class name ends with ShellBA;
        // otherwise the static block does nothing more.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.singledayexport", ba);
		}
	}
	
       public static Class<?> getObject() {
		return singledayexport.class;
	}

public static anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4j.objects.JFX  _fx = null;
public static anywheresoftware.b4j.objects.Form  _exportform = null;
public static anywheresoftware.b4j.objects.LabelWrapper  _titlelabel = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper  _filetextfield = null;
/**
 * Tick value of the day to export; it is 0 until _show stores a day, and the export click reads
 * it.
 */
public static long _exportday = 0L;
public static b4j.example.cssutils _cssutils = null;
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
public static importexport _importexport = null;
public static loadingscreen _loadingscreen = null;
public static newappointment _newappointment = null;
public static newmessage _newmessage = null;
public static passwordenter _passwordenter = null;
public static settings _settings = null;
public static terminplaner _terminplaner = null;
public static httputils2service _httputils2service = null;
/**
 * Writes the whole array in one call and closes the stream; the callers pass the full file path as
 * the directory and an empty file name.
 */
public static String  _bytestofile(String _dirName,String _fileName,byte[] _bt) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _os = null;
_os = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// False opens without append, so the re-encoded bytes replace the UTF-8 content rather than being
// added after it.
_os = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_dirName,_fileName,anywheresoftware.b4a.keywords.Common.False);
_os.WriteBytes(_bt,(int) (0),_bt.length);
_os.Close();
return "";
}
public static String  _exportbutton_click() throws Exception{
anywheresoftware.b4a.objects.collections.List _allappointments = null;
try {
_allappointments = new anywheresoftware.b4a.objects.collections.List();
// Both bounds use only the year, month and day taken from _exportday, so any time of day in the
// stored tick is dropped; the end is 23:59:59 of that date, e.g. a tick on 5 March yields a range
// ending 5 March 23:59:59.
_allappointments = _databasev2._exportappointmentsfortimerange(_dateutils._setdate(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_exportday),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_exportday),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_exportday)), _dateutils._setdateandtime(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_exportday),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_exportday),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_exportday),(int) (23),(int) (59),(int) (59)));
// The path field holds a full path, so it is passed as the directory with an empty file name.
anywheresoftware.b4a.keywords.Common.File.WriteList(_filetextfield.getText(),"",_allappointments);
// re-encode the written file from UTF-8 to Windows-1252
byte[] _utf8bytes = null;
_utf8bytes = _filetobytes(_filetextfield.getText(),"");
byte[] _cp1252bytes = null;
// Decodes the bytes as UTF-8 and encodes them as Cp1252; characters Cp1252 cannot hold are
// replaced with the charset's default replacement bytes by String.getBytes.
_cp1252bytes = anywheresoftware.b4a.keywords.Common.BytesToString(_utf8bytes,(int) (0),_utf8bytes.length,"UTF-8").getBytes("Cp1252");
_bytestofile(_filetextfield.getText(),"",_cp1252bytes);
_fx.Msgbox(_exportform,"Die  Daten wurden erfolgreich exportiert.","Erfolgreich");
// The form closes only after a full success; on any exception it stays open with the same path and
// day, so the user can try again.
_exportform.Close();
 } 
       catch (Exception e) {
			// Storing the exception lets LastException(ba) in the log call below return it.
			ba.setLastException(e);
_fx.Msgbox(_exportform,"Fehler beim exportieren der Termine. Bitte versuchen Sie es erneut.","Fehler");
_main._log2(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
 };
return "";
}
public static byte[]  _filetobytes(String _dirName,String _fileName) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
_in = anywheresoftware.b4a.keywords.Common.File.OpenInput(_dirName,_fileName);
return anywheresoftware.b4a.keywords.Common.Bit.InputStreamToBytes((java.io.InputStream)(_in.getObject()));
}
public static String  _filleselectbutton_click() throws Exception{
anywheresoftware.b4j.objects.FileChooserWrapper _filedialog = null;
_filedialog = new anywheresoftware.b4j.objects.FileChooserWrapper();
_filedialog.Initialize();
_filedialog.SetExtensionFilter("CSV Datei",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.csv"}));
// If the dialog returns an empty string, the field is cleared but the stored path setting keeps
// its old value.
_filetextfield.setText(_filedialog.ShowSave(_exportform));
if (anywheresoftware.b4a.keywords.Common.Not(_filetextfield.getText().equals(""))) { 
_databasev2._setusersetting("singleExportPath",_filetextfield.getText());};
return "";
}
/**
 * Must run before _show, since _show checks IsInitialized on the form object created here.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_exportform = new anywheresoftware.b4j.objects.Form();
_titlelabel = new anywheresoftware.b4j.objects.LabelWrapper();
_filetextfield = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_exportday = 0L;
return "";
}
/**
 * The parameter is the tick value of the day to export; it is kept in _exportday for the export
 * click.
 */
public static String  _show(long _day) throws Exception{
// Stylesheet, layout, title and icon are applied only on the first call; later calls reuse the
// same form.
if (_exportform.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_exportform.Initialize(ba,"Form",500.0,140.0);
_exportform.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"green-style.css"));
_exportform.getRootPane().LoadLayout(ba,"SingleDayExport");
_exportform.setTitle("Ausgewählten Tag Exportieren");
_exportform.setIcon((javafx.scene.image.Image)(_main._appicon.getObject()));
 };
_titlelabel.setText("Alle Termine vom "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(_day)))+" mit Kundendaten exportieren.");
// The path is reloaded from the stored setting on every call, falling back to an empty string when
// none is stored.
_filetextfield.setText(BA.ObjectToString(_databasev2._getusersettingdefault("singleExportPath","")));
// Stored before Show so the export click works on the day passed here.
_exportday = _day;
_exportform.Show();
return "";
}
}
