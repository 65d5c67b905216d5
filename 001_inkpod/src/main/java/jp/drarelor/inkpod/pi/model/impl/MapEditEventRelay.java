/*
 * Relays edit notifications from the internal map model to the MapListener instances that plugins
 * registered. Each MapEditListener callback pairs a MapListener method, looked up once by
 * reflection in the static block, with a MapEvent type constant and hands both to fireMapEvent.
 * fireMapEvent builds a separate MapEvent for each registered listener, wrapped for the plugin
 * that owns that listener, and then invokes the method reflectively. The static createMapEvent and
 * wrap helpers are public and also serve CompletionRequestImpl when it rebuilds a trigger event
 * for a plugin.
 */
package jp.drarelor.inkpod.pi.model.impl;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.event.MapEditEvent;
import jp.drarelor.inkpod.model.map.event.MapEditListener;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.event.MapEvent;
import jp.drarelor.inkpod.pi.model.event.MapListener;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

/**
 * マップモデルの編集イベントの中継
 */
public class MapEditEventRelay implements MapEditListener {

  /**
   * Reflective handles to MapListener methods, one per relayed callback; each takes a single
   * MapEvent.
   */
  private static final Method objectAppendedMethod;

  private static final Method objectDuplicatedMethod;

  private static final Method preObjectRemovedMethod;

  private static final Method objectRemovedMethod;

  private static final Method objectDepthChangedMethod;

  private static final Method objectPastedMethod;

  private static final Method objectGroupedMethod;

  private static final Method objectUngroupedMethod;

  private static final Method objectPropertyChangedMethod;

  private static final Method shapePropertyChangedMethod;

  private static final Method undoMethod;

  private static final Method redoMethod;

  static {
    Class<?> listenerClass = MapListener.class;
    Class<?>[] params = { MapEvent.class };
    // If any of these names is not found on MapListener, class initialisation fails with an Error,
    // so a renamed listener method shows up when this class first loads rather than when an event
    // arrives.
    try {
      objectAppendedMethod = listenerClass.getMethod("objectAppended", params);
      objectDuplicatedMethod = listenerClass.getMethod(
          "objectDuplicated", params);
      preObjectRemovedMethod = listenerClass.getMethod(
          "preObjectRemoved", params);
      objectRemovedMethod = listenerClass.getMethod("objectRemoved", params);
      objectDepthChangedMethod = listenerClass.getMethod(
          "objectDepthChanged", params);
      objectPastedMethod = listenerClass.getMethod("objectPasted", params);
      objectGroupedMethod = listenerClass.getMethod("objectGrouped", params);
      objectUngroupedMethod = listenerClass.getMethod(
          "objectUngrouped", params);
      objectPropertyChangedMethod = listenerClass.getMethod(
          "objectPropertyChanged", params);
      shapePropertyChangedMethod = listenerClass.getMethod(
          "shapePropertyChanged", params);
      undoMethod = listenerClass.getMethod("undo", params);
      redoMethod = listenerClass.getMethod("redo", params);
    } catch (Exception e) {
      throw new Error(e);
    }
  }

  /**
   * Internal model; createMapEvent wraps it separately for each listener's plugin.
   */
  private PMapModelImpl model;

  /**
   * Supplies both the listeners and, for each one, the plugin that registered it.
   */
  private PluginEventListenerList eventListenerList;

  public MapEditEventRelay(PMapModelImpl model,
      PluginEventListenerList eventListenerList) {
    this.model = model;
    this.eventListenerList = eventListenerList;
  }

  @Override
  public void objectAdded(MapEditEvent event) {
    // Internal add notifications reach plugins under the listener method name objectAppended.
    fireMapEvent(objectAppendedMethod, event.getObjectList(),
        MapEvent.OBJECT_APPENDED, null, event.getTriggerEvent());
  }

  @Override
  public void objectDuplicated(MapEditEvent event) {
    fireMapEvent(
        objectDuplicatedMethod,
        event.getObjectList(),
        MapEvent.OBJECT_DUPLICATED,
        null, event.getTriggerEvent());
  }

  @Override
  public void objectDepthChanged(MapEditEvent event) {
    fireMapEvent(
        objectDepthChangedMethod,
        event.getObjectList(),
        MapEvent.OBJECT_DEPTH_CHANGED,
        null, event.getTriggerEvent());
  }

  @Override
  public void preObjectRemoved(MapEditEvent event) {
    fireMapEvent(
        preObjectRemovedMethod,
        event.getObjectList(),
        MapEvent.PRE_OBJECT_REMOVED,
        null, event.getTriggerEvent());
  }

  @Override
  public void objectRemoved(MapEditEvent event) {
    fireMapEvent(objectRemovedMethod, event.getObjectList(),
        MapEvent.OBJECT_REMOVED, null, event.getTriggerEvent());
  }

  @Override
  public void objectPasted(MapEditEvent event) {
    fireMapEvent(objectPastedMethod, event.getObjectList(),
        MapEvent.OBJECT_PASTED, null, event.getTriggerEvent());
  }

  @Override
  public void objectGrouped(MapEditEvent event) {
    fireMapEvent(objectGroupedMethod, event.getObjectList(),
        MapEvent.OBJECT_GROUPED, null, event.getTriggerEvent());
  }

  @Override
  public void objectUngrouped(MapEditEvent event) {
    fireMapEvent(objectUngroupedMethod, event.getObjectList(),
        MapEvent.OBJECT_UNGROUPED, null, event.getTriggerEvent());
  }

  @Override
  public void objectPropertyChanged(MapEditEvent event) {
    // Only the two property-change callbacks forward a PropertyChangeEvent; every other callback
    // passes null.
    fireMapEvent(objectPropertyChangedMethod, event.getObjectList(),
        MapEvent.OBJECT_PROPERTY_CHANGED,
        event.getPropertyChangeEvent(), event.getTriggerEvent());
  }

  @Override
  public void shapePropertyChanged(MapEditEvent event) {
    fireMapEvent(shapePropertyChangedMethod, event.getObjectList(),
        MapEvent.SHAPE_PROPERTY_CHANGED,
        event.getPropertyChangeEvent(), event.getTriggerEvent());
  }

  @Override
  public void undid(MapEditEvent event) {
    // Undo and redo pass null as the originating event, unlike the edit callbacks, which forward
    // event.getTriggerEvent().
    fireMapEvent(undoMethod, event.getObjectList(), MapEvent.UNDO, null,
        null);
  }

  @Override
  public void redid(MapEditEvent event) {
    fireMapEvent(redoMethod, event.getObjectList(), MapEvent.REDO, null,
        null);
  }

  protected void fireMapEvent(Method method, List<MapObject> objectList,
      int type, PropertyChangeEvent propertyChangeEvent,
      EventObject triggerEvent) {
    // A new event is created inside the loop for each listener, because the model, objects and
    // property values must be wrapped for that listener's plugin, so each plugin receives its own
    // wrappers.
    MapListener[] listeners = eventListenerList
        .getListeners(MapListener.class);
    for (MapListener l : listeners) {
      Plugin<?> plugin = eventListenerList.getPluginByListener(l);
      // プラグイン用のイベントオブジェクトを作成
      MapEvent event = createMapEvent(plugin, this.model, objectList,
          type, propertyChangeEvent, triggerEvent);
      Object[] params = { event };
      // リスナーに中継
      try {
        // Any reflective failure, including an exception thrown by the listener itself
        // (InvocationTargetException), is rethrown as RuntimeException and ends delivery to the
        // listeners not yet called.
        method.invoke(l, params);
      } catch (IllegalArgumentException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * マップオブジェクトのリストをプラグイン向けオブジェクトでラップしたリストに変換する。
   *
   * @param plugin プラグイン
   * @param objectList マップオブジェクトのリスト
   * @return プラグイン向けマップオブジェクトのリスト
   */
  public static PMapObject[] wrapObjectList(Plugin<?> plugin,
      List<MapObject> objectList) {
    // The result keeps the list's length and order; an empty list gives an empty array.
    PMapObject[] objects = new PMapObject[objectList.size()];
    int size = objectList.size();
    for (int i = 0; i < size; i++) {
      objects[i] = PluginProxyInterfaceUtils.wrap(PMapObject.class,
          plugin, objectList.get(i));
    }
    return objects;
  }

  public static PMapObject[] wrapObjects(Plugin<?> plugin,
      PMapObject[] objects) {
    PMapObject[] newobjects = new PMapObject[objects.length];
    for (int i = 0; i < objects.length; i++) {
      // Each element is first unwrapped back to a PMapObject and then wrapped again for the given
      // plugin.
      newobjects[i] = PluginProxyInterfaceUtils.wrap(PMapObject.class,
          plugin, (Object) PluginProxyInterfaceUtils.unwrap(objects[i],
              PMapObject.class));
    }
    return newobjects;
  }

  /**
   * プラグイン向けイベントオブジェクトを作成する
   *
   * @param plugin プラグイン
   * @param model マップモデル
   * @param objectList マップオブジェクトリスト
   * @param type イベントタイプ
   * @param propertyChangeEvent プロパティ変更イベント
   * @param triggerEvent イベントのトリガーとなったイベントオブジェクト
   */
  public static MapEvent createMapEvent(Plugin<?> plugin, PMapModel model,
      List<MapObject> objectList, int type,
      PropertyChangeEvent propertyChangeEvent, EventObject triggerEvent) {
    // Converts the internal objects to plugin wrappers first, then delegates to the array
    // overload.
    return createMapEvent(plugin, model, wrapObjectList(plugin, objectList),
        type, propertyChangeEvent, triggerEvent);
  }

  public static MapEvent createMapEvent(Plugin<?> plugin, PMapModel model,
      PMapObject[] objects, int type,
      PropertyChangeEvent propertyChangeEvent, EventObject triggerEvent) {
    // マップモデルをプラグイン向けオブジェクトに変換
    // （マップモデルがすでに変換済みの場合はアンラップしてから再変換する）
    if (PluginProxyInterfaceUtils.canUnwrap(model, PMapModel.class)) {
      model = PluginProxyInterfaceUtils.unwrap(model, PMapModel.class);
    }
    PMapModel pmodel = PluginProxyInterfaceUtils.wrap(PMapModel.class,
        plugin, model);
    // プロパティ変更イベントオブジェクトを作成
    PropertyChangeEvent wrappedPropertyChangeEvent = null;
    // Source, old value and new value each pass through two wraps: first to a public interface,
    // then to the plugin's proxy. The property name is copied unchanged. A null input leaves the
    // new event without a property change event.
    if (propertyChangeEvent != null) {
      Object source = propertyChangeEvent.getSource();
      source = PublicInterfaceUtils.wrap(source, Object.class);
      source = PluginProxyInterfaceUtils.wrap(plugin, source);
      Object oldValue = propertyChangeEvent.getOldValue();
      oldValue = PublicInterfaceUtils.wrap(oldValue, Object.class);
      oldValue = PluginProxyInterfaceUtils.wrap(plugin, oldValue);
      Object newValue = propertyChangeEvent.getNewValue();
      newValue = PublicInterfaceUtils.wrap(newValue, Object.class);
      newValue = PluginProxyInterfaceUtils.wrap(plugin, newValue);
      wrappedPropertyChangeEvent = new PropertyChangeEvent(source, propertyChangeEvent.getPropertyName(),
          oldValue, newValue);
    }
    // マップオブジェクトリストを持つイベントオブジェクトを作成
    return new MapEvent(
        pmodel,
        objects,
        type,
        wrappedPropertyChangeEvent,
        triggerEvent);
  }

  /**
   * Restructure notifications are not relayed; none of the reflective handles above corresponds to
   * them.
   */
  @Override
  public void mapRestructured(MapEditEvent event) {
    // no operation
  }

}
