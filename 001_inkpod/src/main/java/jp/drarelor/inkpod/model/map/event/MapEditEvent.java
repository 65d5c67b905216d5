/*
 * Describes one edit to a map model: an int code from the constants below, the affected objects as
 * a list, and optionally the property change or other event that caused it. Constructors given a
 * single object pass it to initObjectList, which expands a temporary group into its members. The
 * list constructor copies its list without expanding anything. The two four-argument constructors
 * delegate to the five-argument one and pass null for the part they lack.
 */
package jp.drarelor.inkpod.model.map.event;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;

public class MapEditEvent extends EventObject {

    public static final int ADD = 1;
    public static final int DUPLICATE = 2;
    public static final int PRE_REMOVE = 3;
    public static final int REMOVE = 4;
    public static final int PASTE = 5;
    public static final int PROPERTY_CHANGED = 6;
    public static final int SHAPE_PROPERTY_CHANGED = 7;
    public static final int GROUP = 8;
    public static final int UNGROUP = 9;
    public static final int DEPTH_CHANGED = 10;
    /**
     * The codes fall into groups: object edits use 1 to 10, undo and redo use 100 and 101, and
     * restructuring uses 200.
     */
    public static final int UNDO = 100;
    public static final int REDO = 101;
    public static final int RESTRUCTURED = 200;

    private int event;
    private List<MapObject> objectList;
    private PropertyChangeEvent propertyChangeEvent;
    private EventObject triggerEvent;

    /**
     * Leaves propertyChangeEvent and triggerEvent null.
     */
    public MapEditEvent(
            final MapModel model, final int eventType,
            final MapObject drawObject) {
        super(model);
        this.event = eventType;
        this.initObjectList(drawObject);
    }

    public MapEditEvent(
            final MapModel model, final int eventType,
            final MapObject object, final EventObject triggerEvent) {
        this(model, eventType, object, null, triggerEvent);
    }

    public MapEditEvent(
            final MapModel model, final int eventType,
            final MapObject object,
            final PropertyChangeEvent propertyChangeEvent) {
        this(model, eventType, object, propertyChangeEvent, null);
    }

    public MapEditEvent(
            final MapModel model, final int eventType,
            final MapObject object,
            final PropertyChangeEvent propertyChangeEvent,
            final EventObject triggerEvent) {
        super(model);
        this.event = eventType;
        this.propertyChangeEvent = propertyChangeEvent;
        this.triggerEvent = triggerEvent;
        this.initObjectList(object);
    }

    public MapEditEvent(
            final MapModel model, final int eventType,
            final List<? extends MapObject> objectList) {
        super(model);
        this.event = eventType;
        // A copy is taken so later changes to the caller's list do not reach this event, and a
        // temporary group in the list stays one element.
        this.objectList = new ArrayList<MapObject>(objectList);
    }

    /**
     * Example: a temporary group of three objects gives a three-element list, while a
     * non-temporary group or any other object gives a one-element list. Null also gives a
     * one-element list holding null. Because the method is public, calling it again replaces the
     * list.
     */
    public void initObjectList(final MapObject drawObject) {
        if (drawObject instanceof GroupObject &&
                ((GroupObject)drawObject).isTemporary()) {
            final GroupObject groupObject = (GroupObject)drawObject;
            this.objectList = new ArrayList<MapObject>(groupObject.getGroupList());
        }
        else {
            this.objectList = new ArrayList<MapObject>();
            this.objectList.add(drawObject);
        }
    }

    public MapModel getModel() {
        return (MapModel)this.getSource();
    }

    public int getEvent() {
        return this.event;
    }

    /**
     * Returns the event's own list, so a listener that changes it changes what later listeners
     * see.
     */
    public List<MapObject> getObjectList() {
        return this.objectList;
    }

    public PropertyChangeEvent getPropertyChangeEvent() {
        return this.propertyChangeEvent;
    }

    public EventObject getTriggerEvent() {
        return this.triggerEvent;
    }

}
