/*
 * Attaches a pop-up menu to JavaFX nodes. _addcontextmenutonode stores a _customcontextmenu
 * descriptor in the shared _contextmenus map, keyed by the node's JavaFX object. _showcontextmenu
 * looks that descriptor up, lays an overlay pane over the node's top-most container and puts a
 * ListView of item labels on it. A click on a list entry calls the target module's
 * <EventName>_MenuItemClick sub with the selected index and then removes the menu; a click on the
 * overlay only removes it. Both handlers find the descriptor through their sender's tag and close
 * the menu through _removecm.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class customcontextmenu {
	public static customcontextmenu mostCurrent = new customcontextmenu();
	public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.customcontextmenu", null);
	 
      static {
          // Loads the method table the runtime uses to dispatch this module's subs by name,
          // including the cm and ov click handlers.
          ba.loadHtSubs(customcontextmenu.class);
          // When running inside the shell, the module announces itself to the runtime
          if (ba.getClass().getName().endsWith("ShellBA")) {
              ba.raiseEvent2(null, true, "SHELL", false);
              ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.customcontextmenu", ba);
          }
      }
      public static Class<?> getObject() {
        return customcontextmenu.class;
    }
	public static anywheresoftware.b4a.keywords.Common __c = null;
	public static anywheresoftware.b4j.objects.JFX _fx = null;
	/**
	 * Keyed by the raw JavaFX node from getObject(), not by the wrapper, so any wrapper around the
	 * same node finds the same descriptor.
	 */
	public static anywheresoftware.b4a.objects.collections.Map _contextmenus = null;
	public static b4j.example.cssutils _cssutils = null;
	public static de.mitaria.terminapp.main _main = null;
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
	 * Registers a menu for _node; registering the same node again replaces the earlier descriptor,
	 * because Put overwrites an existing key.
	 */
	public static String  _addcontextmenutonode(anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _node,Object _targetmodule,String _eventname,anywheresoftware.b4a.objects.collections.List _items) throws Exception{
de.mitaria.terminapp.customcontextmenu._customcontextmenu _cm = null;
// _process_globals creates the Map without initializing it, so the first registration initializes
// it here.
if (_contextmenus.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_contextmenus.Initialize();};
_cm = new de.mitaria.terminapp.customcontextmenu._customcontextmenu();
_cm.Initialize();
_cm.View = _node;
// The container is resolved now, at registration, so the node should already be in the scene graph
// it will be shown in.
_cm.Container = _getcontainer(_node);
_cm.TargetModule = _targetmodule;
_cm.EventName = _eventname;
_cm.Items = _items;
_contextmenus.Put((Object)(_node.getObject()),(Object)(_cm));
return "";
}
/**
 * Handles clicks on the menu list. For EventName "Row" the call goes to Row_MenuItemClick with the
 * clicked entry's index, e.g. 1 for the second item; if the target module has no such sub, nothing
 * is called but the menu still closes.
 */
public static String  _cm_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
de.mitaria.terminapp.customcontextmenu._customcontextmenu _cm = null;
anywheresoftware.b4j.objects.ListViewWrapper _listview = null;
_listview = new anywheresoftware.b4j.objects.ListViewWrapper();
_listview.setObject((javafx.scene.control.ListView)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
_cm = (de.mitaria.terminapp.customcontextmenu._customcontextmenu)(_listview.getTag());
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_cm.TargetModule,_cm.EventName+"_MenuItemClick")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_cm.TargetModule,_cm.EventName+"_MenuItemClick",(Object)(_listview.getSelectedIndex()));};
_removecm(_cm);
return "";
}
/**
 * Follows getParent until a node has no initialized parent and returns that top-most node as a
 * Pane, so the root must be a Pane. A node without a parent is returned itself.
 */
public static anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _getcontainer(anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _n) throws Exception{
// Walk up to the top-most parent node
while (_n.getParent().IsInitialized()) {
_n = _n.getParent();
 }
;
return (anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper(), (javafx.scene.layout.Pane)(_n.getObject())));
}
public static String  _ov_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _event) throws Exception{
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _overlay = null;
de.mitaria.terminapp.customcontextmenu._customcontextmenu _cm = null;
_overlay = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_overlay.setObject((javafx.scene.layout.Pane)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
_cm = (de.mitaria.terminapp.customcontextmenu._customcontextmenu)(_overlay.getTag());
_removecm(_cm);
return "";
}
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_contextmenus = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
/**
 * Detaches the list and the overlay; the descriptor stays in _contextmenus, so the node's menu can
 * be shown again.
 */
public static String  _removecm(de.mitaria.terminapp.customcontextmenu._customcontextmenu _cm) throws Exception{
_cm.Menu.RemoveNodeFromParent();
_cm.OverlayNode.RemoveNodeFromParent();
return "";
}
/**
 * Opens _node's menu with its top-left corner at (_x, _y); the node must have been registered
 * first. Each call builds a new overlay and list and stores them in the descriptor for _removecm.
 */
public static String  _showcontextmenu(anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper _node,int _x,int _y) throws Exception{
de.mitaria.terminapp.customcontextmenu._customcontextmenu _cm = null;
anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _overlay = null;
anywheresoftware.b4j.objects.ListViewWrapper _listview = null;
int _i = 0;
anywheresoftware.b4j.objects.LabelWrapper _lbl = null;
_cm = (de.mitaria.terminapp.customcontextmenu._customcontextmenu)(_contextmenus.Get((Object)(_node.getObject())));
_overlay = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
// The ov prefix routes overlay clicks to _ov_mouseclicked, and the tag hands that handler this
// descriptor.
_overlay.Initialize(ba,"ov");
_overlay.setTag((Object)(_cm));
// Placed at (0,0) with the container's current size, the overlay covers the whole container and
// catches clicks outside the list; _x and _y are therefore container coordinates.
_cm.Container.AddNode((javafx.scene.Node)(_overlay.getObject()),(double) (0),(double) (0),_cm.Container.getWidth(),_cm.Container.getHeight());
_cm.OverlayNode = _overlay;
_listview = new anywheresoftware.b4j.objects.ListViewWrapper();
// The cm prefix routes list clicks to _cm_mouseclicked.
_listview.Initialize(ba,"cm");
_listview.setTag((Object)(_cm));
{
final int step7 = 1;
// Runs from 0 to size-1; an empty Items list gives a limit of -1, no labels and a list of zero
// height.
final int limit7 = (int) (_cm.Items.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_lbl = new anywheresoftware.b4j.objects.LabelWrapper();
_lbl.Initialize(ba,"");
_lbl.setTextSize((double) (17));
_lbl.setText(BA.ObjectToString(_cm.Items.Get(_i)));
_listview.getItems().Add((Object)(_lbl.getObject()));
 }
};
_listview.setMouseCursor(_fx.Cursors.HAND);
// Width is fixed at 120 dip and height is 36 dip per item, e.g. three items give 3 × 36 = 108 dip;
// because it is added to the overlay, the list lies above it.
_cm.OverlayNode.AddNode((javafx.scene.Node)(_listview.getObject()),(double) (_x),(double) (_y),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)),(double) (_cm.Items.getSize()*anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (36))));
_cm.Menu = _listview;
return "";
}
/**
 * View, Container, TargetModule, EventName and Items are set at registration; OverlayNode and Menu
 * are replaced on each show and read by _removecm.
 */
public static class _customcontextmenu{
public boolean IsInitialized;
public anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper View;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper Container;
public Object TargetModule;
public String EventName;
public anywheresoftware.b4a.objects.collections.List Items;
public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper OverlayNode;
public anywheresoftware.b4j.objects.ListViewWrapper Menu;
/**
 * Fills every field with a fresh value, so a new descriptor holds no nulls before registration.
 */
public void Initialize() {
IsInitialized = true;
View = new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper();
Container = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
TargetModule = new Object();
EventName = "";
Items = new anywheresoftware.b4a.objects.collections.List();
OverlayNode = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
Menu = new anywheresoftware.b4j.objects.ListViewWrapper();
}
@Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}
}
