package jp.drarelor.inkpod.model.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;

/**
 * Implements an abstract class that contains items of specified type.
 * @param <T> Type of contained item.
 */
public abstract class AbstractObjectArrayListModel<T extends IdentifiedObject> 
        implements ObjectListModel<T>, Cloneable, Serializable {
    
    private static final long serialVersionUID = -1L;
    
    private EventListenerList listenerList;
    private List<T> elementList = new ArrayList<>();

    /**
     * Read-only view over elementList; it must be rebuilt whenever elementList is replaced (clone,
     * deserialization), or getList() would show the old list.
     */
    private transient List<T> readOnlyElementList = Collections.unmodifiableList(elementList);

    public AbstractObjectArrayListModel() {
    }
    
    /**
     * Copies the given items into this model's own list, so later changes to the argument list do
     * not show here.
     */
    public AbstractObjectArrayListModel(List<? extends T> elementList) {
        this.elementList.addAll(elementList);
    }
    
    /**
     * Creates copy of object. Listeners are not copied.
     * @return a cloned object.
     * @throws CloneNotSupportedException 
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Object clone() throws CloneNotSupportedException {
        // super.clone() copies fields shallowly, so the clone would share elementList, its view
        // and the listeners until they are replaced below.
        AbstractObjectArrayListModel<T> newObject = (AbstractObjectArrayListModel) super.clone();
        // Subclasses decide how deep the item copy goes; the clone gets its own list either way.
        newObject.elementList = copyArrayList(elementList);
        newObject.readOnlyElementList = Collections.unmodifiableList(newObject.elementList);
        newObject.listenerList = null;
        
        return newObject;
    }

    /**
     * Deserialization does not run field initializers for transient fields, so the read-only view
     * is rebuilt here against the list just read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Transient in constructor is not effective
        in.defaultReadObject();
        // Listeners are never restored after deserialization; they must be registered again.
        listenerList = null;
        readOnlyElementList = Collections.unmodifiableList(elementList);
    }

    /**
     * Returns the list the clone will own; it must be a new list, not the argument, or the two
     * models would share items.
     */
    protected abstract List<T> copyArrayList(List<T> list);
    
    @Override
    public void addObjectListModelListener(ObjectListModelListener<T> listener) {
        // The listener list is created lazily, so models without listeners carry none.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(ObjectListModelListener.class, listener);
    }

    @Override
    public void removeObjectListModelListener(ObjectListModelListener<T> listener) {
        if (listenerList==null) {
            return;
        }
        listenerList.remove(ObjectListModelListener.class, listener);
    }

    /**
     * Event types are 1 appended, 2 removed, 3 before append; any other type reaches no listener.
     */
    protected void fireObjectListModelEvent(ObjectListModelEvent<T> event) {
        if (listenerList==null) {
            return;
        }
        ObjectListModelListener[] listeners = listenerList.getListeners(ObjectListModelListener.class);
        // 1: appended, 2: removed, 3: before append
        switch(event.getEventType()) {
            case ObjectListModelEvent.ELEMENT_APPENDED:
                for (ObjectListModelListener l : listeners) {
                    l.elementAppeneded(event);
                }
                break;
            case ObjectListModelEvent.ELEMENT_REMOVED:
                for (ObjectListModelListener l : listeners) {
                    l.elementRemoved(event);
                }
                break;
            case ObjectListModelEvent.ELEMENT_PRE_APPEND:
                for (ObjectListModelListener l : listeners) {
                    l.elementPreAppend(event);
                }
                break;
        }
    }
    
    /**
     * Fires type 3 before the item is stored, so listeners still see the list without it.
     */
    protected void preAppendElement(T object) {
        if (listenerList==null) {
            return;
        }
        fireObjectListModelEvent(new ObjectListModelEvent<>(this, ObjectListModelEvent.ELEMENT_PRE_APPEND, object));
    }
    
    /**
     * Appends specified item at end of list.
     * @param element  specified item.
     */
    @Override
    public void add(T element) {
        preAppendElement(element);
        // The size is read after the add, so the item's index is the last one: with 4 items
        // before, the index is 4.
        if (elementList.add(element)) {
            int index = elementList.size() - 1;
            fireObjectListModelEvent(new ObjectListModelEvent<>(
                    this, ObjectListModelEvent.ELEMENT_APPENDED, element, index));
        }
    }
    
    @Override
    public void add(int index, T element) {
        preAppendElement(element);
        // Throws IndexOutOfBoundsException when index is outside 0..size; the pre-append event has
        // already fired by then.
        elementList.add(index, element);
        fireObjectListModelEvent(new ObjectListModelEvent<>(
                    this, ObjectListModelEvent.ELEMENT_APPENDED, element, index));
    }
    
    /**
     * Returns reference of item.
     * @param index Index of item.
     * @return reference of item.
     */
    @Override
    public T get(int index) {
        return elementList.get(index);
    }
    
    /**
     * Gets index of specified item. If it is not contained, returns -1.
     * @param element  specified item. 
     * @return index of item.
     */
    @Override
    public int indexOf(T element) {
        return elementList.indexOf(element);
    }
    
    /**
     * Gets index of specified item. If it is not contained, returns -1.
     * @param id  id of specified item.
     * @return index of item.
     */
    @Override
    public int indexOf(long id) {
        // Matches on getId() alone, so the first item with that id wins; every element must be
        // non-null.
        int index = 0;
        for (T element : elementList) {
            if (element.getId() == id) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Removes the specified item equals to specified element.
     * @param element specified item.
     * @return True, if removed.
     */
    @Override
    public boolean remove(T element) {
        // Uses equals(), so only the first equal item is removed.
        int index = elementList.indexOf(element);
        if (index>=0) {
            remove(index);
            return true;
        }
        return false;
    }
    
    /**
     * Removes the specified item.
     * @param index  index of item.
     * @return Removed item. 
     */
    @Override
    public T remove(int index) {
        T element = elementList.remove(index);
        // A removed null element fires no event.
        if ( (listenerList!=null) && (element != null) ) {
            fireObjectListModelEvent(new ObjectListModelEvent<>(
                    this, ObjectListModelEvent.ELEMENT_REMOVED, element, index));
        }
        return element;
    }

    @Override
    public void clear() {
        // Items are copied before clearing so removal events can still carry them.
        List<T> removedList = new ArrayList<>(elementList);
        elementList.clear();
        // Events run from the last index down to 0, matching removal from the end: for 3 items,
        // indexes 2, 1, 0.
        int index = removedList.size() - 1;
        if (listenerList != null) {
            Collections.reverse(removedList);
            for (T element : removedList) {
                fireObjectListModelEvent(new ObjectListModelEvent<>(
                        this, ObjectListModelEvent.ELEMENT_REMOVED, element, index--));
            }
        }
    }

    /**
     * Gets whether specified element is contained.
     * @param element specified item.
     * @return True, if contained.
     */
    @Override
    public boolean contains(T element) {
        return elementList.contains(element);
    }

    @Override
    public int size() {
        return elementList.size();
    }

    @Override
    public List<T> getList() {
        // Always the same view object, which follows later changes to the list.
        return readOnlyElementList;
    }
    
    
}
