/*
 * Callbacks for an ObjectListModel: before an element is appended, after it is appended, and after
 * one is removed.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventListener;

public interface ObjectListModelListener<E> extends EventListener {

    public void elementPreAppend(final ObjectListModelEvent<E> e);

    public void elementAppeneded(final ObjectListModelEvent<E> e);

    public void elementRemoved(final ObjectListModelEvent<E> e);

}
