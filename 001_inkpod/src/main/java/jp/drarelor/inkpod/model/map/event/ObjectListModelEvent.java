/*
 * Reports a change to an ObjectListModel: the event code, the element involved and its position.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventObject;

import jp.drarelor.inkpod.model.map.ObjectListModel;

public class ObjectListModelEvent<E> extends EventObject {

    /**
     * Listeners tell the three kinds apart by these codes through getEventType.
     */
    public static final int ELEMENT_APPENDED = 1;
    public static final int ELEMENT_REMOVED = 2;
    public static final int ELEMENT_PRE_APPEND = 3;

    private E element;
    private int eventType;
    private int index;

    /**
     * With no index given, the event stores -1, so a negative index means no position was
     * supplied.
     */
    public ObjectListModelEvent(
            final ObjectListModel<E> source, final int eventType, final E element) {
        this(source, eventType, element, -1);
    }

    public ObjectListModelEvent(
            final ObjectListModel<E> source, final int eventType, final E element,
            final int index) {
        super(source);
        this.eventType = eventType;
        this.element = element;
        this.index = index;
    }


    public int getEventType() {
        return this.eventType;
    }

    public E getElement() {
        return this.element;
    }

    public int getIndex() {
        return this.index;
    }

}
