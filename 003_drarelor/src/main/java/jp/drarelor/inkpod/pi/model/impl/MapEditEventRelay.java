/*
 * Relays internal map edit notifications to plugin MapListener callbacks. Each MapEditListener
 * method picks the matching listener Method, resolved once in the static block, together with a
 * MapEvent type constant. It hands the edit event's object list, property change and trigger event
 * to fireMapEvent. fireMapEvent builds a separate MapEvent for each registered listener, wrapping
 * the model, objects and property values as proxies for the plugin that owns that listener, and
 * then calls the method reflectively. The static createMapEvent and wrap helpers are public and
 * need no instance.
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

public class MapEditEventRelay implements MapEditListener {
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
        Class<?>[] params = new Class<?>[] {MapEvent.class};
        try {
            objectAppendedMethod = listenerClass.getMethod("objectAppended", params);
            objectDuplicatedMethod = listenerClass.getMethod("objectDuplicated", params);
            preObjectRemovedMethod = listenerClass.getMethod("preObjectRemoved", params);
            objectRemovedMethod = listenerClass.getMethod("objectRemoved", params);
            objectDepthChangedMethod = listenerClass.getMethod("objectDepthChanged", params);
            objectPastedMethod = listenerClass.getMethod("objectPasted", params);
            objectGroupedMethod = listenerClass.getMethod("objectGrouped", params);
            objectUngroupedMethod = listenerClass.getMethod("objectUngrouped", params);
            objectPropertyChangedMethod = listenerClass.getMethod("objectPropertyChanged", params);
            shapePropertyChangedMethod = listenerClass.getMethod("shapePropertyChanged", params);
            undoMethod = listenerClass.getMethod("undo", params);
            redoMethod = listenerClass.getMethod("redo", params);
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    /**
     * Model placed into each event; createMapEvent wraps it separately for each plugin.
     */
    private PAbstractMapModelImpl<?, ?> model;
    /**
     * Supplies both the registered MapListeners and, for each one, the plugin it belongs to.
     */
    private PluginEventListenerList eventListenerList;

    public MapEditEventRelay(PAbstractMapModelImpl<?, ?> model, PluginEventListenerList eventListenerList) {
        this.model = model;
        this.eventListenerList = eventListenerList;
    }

    @Override
    public void objectAdded(MapEditEvent e) {
        // Internal objectAdded maps to the listener's objectAppended with OBJECT_APPENDED. These
        // structural callbacks pass no property change, only the object list and the trigger
        // event.
        fireMapEvent(objectAppendedMethod, e.getObjectList(), MapEvent.OBJECT_APPENDED, null, e.getTriggerEvent());
    }

    @Override
    public void objectDuplicated(MapEditEvent e) {
        fireMapEvent(objectDuplicatedMethod, e.getObjectList(), MapEvent.OBJECT_DUPLICATED, null, e.getTriggerEvent());
    }

    @Override
    public void objectDepthChanged(MapEditEvent e) {
        fireMapEvent(objectDepthChangedMethod, e.getObjectList(), MapEvent.OBJECT_DEPTH_CHANGED, null, e.getTriggerEvent());
    }

    @Override
    public void preObjectRemoved(MapEditEvent e) {
        // この処理をコメントアウトするとユーザーコードまで制御が移動しない
        fireMapEvent(preObjectRemovedMethod, e.getObjectList(), MapEvent.PRE_OBJECT_REMOVED, null, e.getTriggerEvent());
    }

    @Override
    public void objectRemoved(MapEditEvent e) {
        // この処理をコメントアウトするとユーザーコードまで制御が移動しない
        fireMapEvent(objectRemovedMethod, e.getObjectList(), MapEvent.OBJECT_REMOVED, null, e.getTriggerEvent());
    }

    @Override
    public void objectPasted(MapEditEvent e) {
        // この処理をコメントアウトするとユーザーコードまで制御が移動しない
        fireMapEvent(objectPastedMethod, e.getObjectList(), MapEvent.OBJECT_PASTED, null, e.getTriggerEvent());
    }

    @Override
    public void objectGrouped(MapEditEvent e) {
        fireMapEvent(objectGroupedMethod, e.getObjectList(), MapEvent.OBJECT_GROUPED, null, e.getTriggerEvent());
    }

    @Override
    public void objectUngrouped(MapEditEvent e) {
        fireMapEvent(objectUngroupedMethod, e.getObjectList(), MapEvent.OBJECT_UNGROUPED, null, e.getTriggerEvent());
    }

    @Override
    public void objectPropertyChanged(MapEditEvent e) {
        // The two property callbacks are the only ones that forward the PropertyChangeEvent, which
        // createMapEvent rewraps for each plugin.
        fireMapEvent(objectPropertyChangedMethod, e.getObjectList(), MapEvent.OBJECT_PROPERTY_CHANGED, e.getPropertyChangeEvent(), e.getTriggerEvent());
    }

    @Override
    public void shapePropertyChanged(MapEditEvent e) {
        fireMapEvent(shapePropertyChangedMethod, e.getObjectList(), MapEvent.SHAPE_PROPERTY_CHANGED, e.getPropertyChangeEvent(), e.getTriggerEvent());
    }

    @Override
    public void mapRestructured(MapEditEvent e) {
    }

    @Override
    public void undid(MapEditEvent e) {
        // Undo and redo pass null for both the property change and the trigger event, whatever the
        // edit event carries.
        fireMapEvent(undoMethod, e.getObjectList(), MapEvent.UNDO, null, null);
    }

    @Override
    public void redid(MapEditEvent e) {
        fireMapEvent(redoMethod, e.getObjectList(), MapEvent.REDO, null, null);
    }

    /**
     * Takes the current listeners as an array and builds a separate MapEvent for each, so every
     * listener sees the model and objects wrapped for its own plugin; with no listeners nothing is
     * built. Reflection failures, and any exception the listener itself throws (which arrives as
     * InvocationTargetException), are rethrown as RuntimeException, which ends delivery to the
     * listeners after it.
     */
    protected void fireMapEvent(Method method, List<MapObject> objectList, int type, PropertyChangeEvent propertyChangeEvent, EventObject triggerEvent) {
        MapListener[] listeners = this.eventListenerList.getListeners(MapListener.class);
        for (MapListener listener : listeners) {
            Plugin<?> plugin = this.eventListenerList.getPluginByListener(listener);
            MapEvent event = createMapEvent(plugin, this.model, objectList, type, propertyChangeEvent, triggerEvent);

            Object[] params = new Object[] {event};
            try {
                method.invoke(listener, params);
            } catch (IllegalArgumentException ex) {
                throw new RuntimeException(ex);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Returns an array of the same length and order, each element a PMapObject proxy of the
     * matching MapObject bound to the plugin. For example, three objects give a three-element
     * array of proxies, and an empty list gives an empty array.
     */
    public static PMapObject[] wrapObjectList(Plugin<?> plugin, List<MapObject> objectList) {
        PMapObject[] objects = new PMapObject[objectList.size()];
        int size = objectList.size();
        for (int i = 0; i < size; i++) {
            objects[i] = PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, objectList.get(i));
        }
        return objects;
    }

    /**
     * Rebinds already-wrapped objects to the given plugin: each element is unwrapped to its
     * underlying PMapObject and then wrapped again, keeping length and order.
     */
    public static PMapObject[] wrapObjects(Plugin<?> plugin, PMapObject[] objects) {
        PMapObject[] newobjects = new PMapObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            newobjects[i] = PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin,
                    PluginProxyInterfaceUtils.unwrap(objects[i], PMapObject.class));
        }
        return newobjects;
    }

    public static MapEvent createMapEvent(Plugin<?> plugin, PMapModel model, List<MapObject> objectList, int type, PropertyChangeEvent propertyChangeEvent, EventObject triggerEvent) {
        // Wraps the internal objects for the plugin first, then builds the event with the array
        // overload.
        return createMapEvent(plugin, model, wrapObjectList(plugin, objectList), type, propertyChangeEvent, triggerEvent);
    }

    public static MapEvent createMapEvent(Plugin<?> plugin, PMapModel model, PMapObject[] objects, int type, PropertyChangeEvent propertyChangeEvent, EventObject triggerEvent) {
        // An incoming model that is already a proxy is unwrapped first, so the wrap below is
        // applied to the underlying model rather than to that proxy.
        if (PluginProxyInterfaceUtils.canUnwrap(model, PMapModel.class)) {
            model = PluginProxyInterfaceUtils.unwrap(model, PMapModel.class);
        }

        PMapModel pmodel = PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model);

        // The objects array and the trigger event are used unchanged; only the model and the
        // property change are wrapped here.
        PropertyChangeEvent wrappedPropertyChangeEvent = null;
        // Source, old value and new value each pass through PublicInterfaceUtils and then the
        // plugin proxy wrap, and the new event keeps only the property name from the original.
        // With no property change, the MapEvent gets null.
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
            wrappedPropertyChangeEvent =
                    new PropertyChangeEvent(source, propertyChangeEvent.getPropertyName(), oldValue, newValue);
        }

        // create pi wrapped event
        // 引数にはplugin境界でwrappedのオブジェクトを渡す
        MapEvent event =
                new MapEvent(pmodel, objects, type, wrappedPropertyChangeEvent, triggerEvent);

        return event;
    }
}
