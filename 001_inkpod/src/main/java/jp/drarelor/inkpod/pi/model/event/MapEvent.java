/*
 * Carries one change to a map model: the model, a numbered event type, the affected objects, and
 * optionally a property change and the event that triggered it. Every constructor funnels into the
 * five-argument one, which copies the objects array, so later writes to the caller's array do not
 * alter the event.
 */
package jp.drarelor.inkpod.pi.model.event;

import java.beans.PropertyChangeEvent;
import java.util.EventObject;

import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;

public class MapEvent extends EventObject {

    /**
     * Type codes run from 0 to 11, one per MapListener method; getType returns whatever int the
     * constructor received, with no check against this range.
     */
    public static int OBJECT_APPENDED = 0;

    public static int OBJECT_DUPLICATED = 1;

    public static int PRE_OBJECT_REMOVED = 2;

    public static int OBJECT_REMOVED = 3;

    public static int OBJECT_DEPTH_CHANGED = 4;

    public static int OBJECT_PASTED = 5;

    public static int OBJECT_GROUPED = 6;

    public static int OBJECT_UNGROUPED = 7;

    public static int OBJECT_PROPERTY_CHANGED = 8;

    public static int SHAPE_PROPERTY_CHANGED = 9;

    public static int UNDO = 10;

    public static int REDO = 11;

    private PMapObject[] objects;

    private PMapModel model;

    private int type;

    private PropertyChangeEvent propertyChangeEvent;

    private EventObject triggerEvent;

    /**
     * Wraps the object in a one-element array, so getObject returns it; a null object still gives
     * a one-element array holding null.
     */
    public MapEvent(PMapModel source, PMapObject object, int type) {
        this(source, new PMapObject[] {object}, type, null, null);
    }

    public MapEvent(PMapModel source, PMapObject object, int type, PropertyChangeEvent propEvent) {
        this(source, new PMapObject[] {object}, type, propEvent, null);
    }

    public MapEvent(PMapModel source, PMapObject[] objects, int type) {
        this(source, objects, type, null, null);
    }

    public MapEvent(PMapModel source, PMapObject[] objects, int type, PropertyChangeEvent propEvent) {
        this(source, objects, type, propEvent, null);
    }

    /**
     * A null source makes EventObject throw IllegalArgumentException before anything else, and a
     * null objects array then fails at objects.length.
     */
    public MapEvent(PMapModel source, PMapObject[] objects, int type, PropertyChangeEvent propEvent, EventObject triggerEvt) {
        super(source);
        this.model = source;
        // The copy is shallow: replacing element 0 of the caller's array afterwards leaves
        // getObject unchanged, but the objects themselves are shared.
        this.objects = new PMapObject[objects.length];
        System.arraycopy(objects, 0, this.objects, 0, objects.length);
        this.type = type;
        this.propertyChangeEvent = propEvent;
        this.triggerEvent = triggerEvt;
    }

    public int getType() {
        return this.type;
    }

    public PMapModel getModel() {
        return this.model;
    }

    /**
     * Returns the first object, or null when the array is empty, as with new PMapObject[0].
     */
    public PMapObject getObject() {
        if (this.objects.length == 0) {
            return null;
        } else {
            return this.objects[0];
        }
    }

    /**
     * Returns the internal copy itself, so a listener that writes into it changes what later
     * listeners see.
     */
    public PMapObject[] getObjects() {
        return this.objects;
    }

    /**
     * Null unless a constructor taking a PropertyChangeEvent was given one.
     */
    public PropertyChangeEvent getPropertyChangeEvent() {
        return this.propertyChangeEvent;
    }

    /**
     * Null unless the five-argument constructor was given a trigger event.
     */
    public EventObject getTriggerEvent() {
        return this.triggerEvent;
    }

}
