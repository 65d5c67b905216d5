package jp.drarelor.inkpod.model.map.event;

import java.util.EventListener;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;

/**
 * Each callback matches one ObjectListModelEvent type: ELEMENT_PRE_APPEND, ELEMENT_APPENDED and
 * ELEMENT_REMOVED.
 */
public interface ObjectListModelListener<E extends IdentifiedObject> extends EventListener {

    /**
     * Force append an element into an
     * {@link jp.drarelor.inkpod.model.map.ObjectListModel}
     * @param e
     *
     */
    public void elementPreAppend(ObjectListModelEvent<E> e);

    /**
     * Append an element to an
     * {@link jp.drarelor.inkpod.model.map.ObjectListModel}
     * @param e
     *
     */
    public void elementAppeneded(ObjectListModelEvent<E> e);

    /**
     * Remove an element from an
     * {@link jp.drarelor.inkpod.model.map.ObjectListModel}
     * @param e
     *
     */
    public void elementRemoved(ObjectListModelEvent<E> e);
}
