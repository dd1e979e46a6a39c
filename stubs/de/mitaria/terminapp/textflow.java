// Stand-in for the TextFlow library class that B4J compiles into a program (its source can't be had
// here): builds a javafx TextFlow from text runs, each with its own font.
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.PaneWrapper;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class textflow extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.textflow", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
			   this.getClass().getMethod("_class_globals", textflow.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.collections.List _texts = null;
public String  _class_globals() throws Exception{
_texts = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_texts.Initialize();
return "";
}
/**
 * Adds a run of text; returns this class, so that _setfont applies to this run.
 */
public textflow  _addtext(String _text) throws Exception{
_texts.Add(new Text(_text));
return this;
}
/**
 * Sets the font of the last added run.
 */
public String  _setfont(JFX.FontWrapper _font) throws Exception{
((Text) _texts.Get(_texts.getSize() - 1)).setFont(_font.getObject());
return "";
}
public PaneWrapper.ConcretePaneWrapper  _createtextflow() throws Exception{
TextFlow _tf = new TextFlow();
for (int _i = 0; _i < _texts.getSize(); _i++) {
_tf.getChildren().add((Text) _texts.Get(_i));
}
return (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), _tf);
}
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
}
