// Stand-in for the CSSUtils library module that B4J compiles into a program (its source can't be had
// here): sets CSS properties in a node's inline style, keeping the properties already there.
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import java.util.LinkedHashMap;
import javafx.scene.paint.Color;

public class cssutils {
public static cssutils mostCurrent = new cssutils();
public static BA ba = new FxBA("b4j.example", "b4j.example.cssutils", null);
static {
	ba.loadHtSubs(cssutils.class);
	if (ba.getClass().getName().endsWith("ShellBA")) {
		ba.raiseEvent2(null, true, "SHELL", false);
		ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.cssutils", ba);
	}
}

public static Class<?> getObject() {
	return cssutils.class;
}

public static anywheresoftware.b4a.keywords.Common __c = null;
public static String  _process_globals() throws Exception{
return "";
}
/**
 * The inline style as an ordered map of property to value.
 */
private static LinkedHashMap<String, String> _getstyle(NodeWrapper.ConcreteNodeWrapper _n) {
LinkedHashMap<String, String> _m = new LinkedHashMap<String, String>();
String _style = _n.getObject().getStyle();
for (String _part : (_style == null ? "" : _style).split(";")) {
	int _i = _part.indexOf(':');
	if (_i > 0)
		_m.put(_part.substring(0, _i).trim(), _part.substring(_i + 1).trim());
}
return _m;
}
private static void _putstyle(NodeWrapper.ConcreteNodeWrapper _n, LinkedHashMap<String, String> _m) {
StringBuilder _sb = new StringBuilder();
for (java.util.Map.Entry<String, String> _e : _m.entrySet())
	_sb.append(_e.getKey()).append(": ").append(_e.getValue()).append(";");
_n.getObject().setStyle(_sb.toString());
}
/**
 * CSS text of a colour, with its alpha.
 */
public static String  _colortocss(JFX.PaintWrapper _color) throws Exception{
Color _c = (Color) _color.getObject();
return "rgba(" + Math.round(_c.getRed() * 255) + "," + Math.round(_c.getGreen() * 255) + "," + Math.round(_c.getBlue() * 255) + "," + _c.getOpacity() + ")";
}
public static String  _setbackgroundcolor(NodeWrapper.ConcreteNodeWrapper _n,JFX.PaintWrapper _color) throws Exception{
_setstyleproperty(_n, "-fx-background-color", _colortocss(_color));
return "";
}
/**
 * A width of 0 removes the border. The radius rounds the border and the background.
 */
public static String  _setborder(NodeWrapper.ConcreteNodeWrapper _n,double _width,JFX.PaintWrapper _color,double _radius) throws Exception{
LinkedHashMap<String, String> _m = _getstyle(_n);
if (_width == 0) {
	_m.remove("-fx-border-color");
	_m.remove("-fx-border-width");
	_m.remove("-fx-border-radius");
} else {
	_m.put("-fx-border-color", _colortocss(_color));
	_m.put("-fx-border-width", BA.NumberToString(_width));
	_m.put("-fx-border-radius", BA.NumberToString(_radius));
}
_m.put("-fx-background-radius", BA.NumberToString(_radius));
_putstyle(_n, _m);
return "";
}
/**
 * Sets or replaces one property.
 */
public static String  _setstyleproperty(NodeWrapper.ConcreteNodeWrapper _n,String _key,String _value) throws Exception{
LinkedHashMap<String, String> _m = _getstyle(_n);
_m.put(_key, _value);
_putstyle(_n, _m);
return "";
}
}
