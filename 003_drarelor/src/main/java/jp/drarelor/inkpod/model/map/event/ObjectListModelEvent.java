package jp.drarelor.inkpod.model.map.event;

import java.util.EventObject;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;

/**
 * Event passed to ObjectListModelListener; eventType holds one of the constants below, and source
 * is always the ObjectListModel that raised it.
 */
public class ObjectListModelEvent<E extends IdentifiedObject> extends EventObject {
    public static final int ELEMENT_APPENDED = 1;
    public static final int ELEMENT_REMOVED = 2;
    public static final int ELEMENT_PRE_APPEND = 3;

    /**
     * An event type
     */
    private int eventType;
    /**
     * An {@code Object} used by listeners.
     */
    private E element;
    /**
     * An index of {@code element}
     * Default value is -1.
     */
    private int index;

    /**
     * constructor.
     * @param source
     * @param eventType
     * @param element
     *
     */
    public ObjectListModelEvent(ObjectListModel<E> source, int eventType, E element) {
        // An index of -1 means the event carries no position.
        this(source, eventType, element, -1);
    }

    /**
     * constructor.
     * @param source
     * @param eventType
     * @param element
     * @param index
     *
     */
    public ObjectListModelEvent(ObjectListModel<E> source, int eventType, E element, int index) {
        super(source);
        this.eventType = eventType;
        this.element = element;
        this.index = index;
    }

    /**
     * Get {@code eventType}.
     * @return
     *
     */
    public int getEventType() {
        return this.eventType;
    }

    /**
     * Get {@code element}.
     * @return
     *
     */
    public E getElement() {
        return this.element;
    }

    /**
     * Get {@code index}.
     * @return
     *
     */
    public int getIndex() {
        return index;
    }
}
