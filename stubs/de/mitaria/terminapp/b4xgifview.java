// Stand-in for the B4XGifView library class that B4J compiles into a program (its source can't be had
// here): a designer custom view showing an (animated) GIF scaled to fit its base pane.
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class b4xgifview extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.b4xgifview", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
			   this.getClass().getMethod("_class_globals", b4xgifview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
public ImageView _iv = null;
public String  _class_globals() throws Exception{
_meventname = "";
_mcallback = new Object();
_mbase = new B4XViewWrapper();
_iv = new ImageView();
return "";
}
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
/**
 * The image view lies on the base pane, outside the pane's own layout.
 */
public String  _designercreateview(PaneWrapper.ConcretePaneWrapper _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base.getObject());
_iv.setManaged(false);
_iv.setPreserveRatio(true);
_base.getObject().getChildren().add(_iv);
return "";
}
public String  _base_resize(double _width,double _height) throws Exception{
_layoutimage(_width, _height);
return "";
}
/**
 * Shows the file; an animated GIF plays by itself.
 */
public String  _setgif(String _dir,String _filename) throws Exception{
_iv.setImage(new Image(anywheresoftware.b4a.objects.streams.File.GetUri(_dir, _filename)));
Pane _p = (Pane) _mbase.getObject();
_layoutimage(_p.getWidth(), _p.getHeight());
return "";
}
/**
 * Fits the image into the given size, keeping its proportions, centred.
 */
public String  _layoutimage(double _width,double _height) throws Exception{
Image _img = _iv.getImage();
if (_img == null || _width <= 0 || _height <= 0 || _img.getWidth() <= 0 || _img.getHeight() <= 0) {
return "";}
double _scale = Math.min(_width / _img.getWidth(), _height / _img.getHeight());
_iv.setFitWidth(_img.getWidth() * _scale);
_iv.setFitHeight(_img.getHeight() * _scale);
_iv.relocate((_width - _img.getWidth() * _scale) / 2, (_height - _img.getHeight() * _scale) / 2);
return "";
}
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
}
