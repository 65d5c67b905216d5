/*
 * Keeps an ordered list of elements and tells registered listeners when elements are appended or
 * removed; subclasses only supply how the list is copied. Each mutating method changes elementList
 * first, then builds an ObjectListModelEvent that fireObjectListModelEvent routes to the listener
 * method for its type. Inserts also send a pre-append event before the element goes in. Callers
 * read through getList, a read-only view backed by the same list, so it shows later changes. The
 * listener list is created on first registration and dropped by clone and deserialization, so
 * copies start with no listeners.
 */
package jp.drarelor.inkpod.model.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;

/**
 * オブジェクトリストモデルの基本クラス。 
 */
public abstract class AbstractObjectArrayListModel<T> implements ObjectListModel<T>, Cloneable, Serializable {

	private static final long serialVersionUID = -1L;
	
	/**
	 * Stays null until the first addObjectListModelListener call. Null means there are no
	 * listeners, and fireObjectListModelEvent and several callers check for it before delivering
	 * events.
	 */
	private EventListenerList listenerList;
	private List<T>   elementList;
	/**
	 * Unmodifiable view wrapping this exact elementList, so it must be rebuilt whenever
	 * elementList is replaced, as clone and readObject do. Being transient, it is not serialized.
	 */
	private transient List<T>   readOnlyElementList;

	public AbstractObjectArrayListModel() {
		elementList = new ArrayList<T>();
		readOnlyElementList = Collections.unmodifiableList(elementList);
	}
	
	public AbstractObjectArrayListModel(List<? extends T> elementList) {
		this();
		// Only element references are copied. No events fire because a new model has no listeners
		// yet.
		this.elementList.addAll(elementList);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Object clone() throws CloneNotSupportedException {
		AbstractObjectArrayListModel<T> newObject;
		
		// super.clone copies field references, so the list and view are replaced next; otherwise
		// both models would share one list.
		newObject = (AbstractObjectArrayListModel<T>)super.clone();
		
		// リストをコピー
		newObject.elementList = copyArrayList(elementList);
		newObject.readOnlyElementList = Collections.unmodifiableList(newObject.elementList);
		
		// The clone starts with no listeners instead of sharing the original's EventListenerList.
		newObject.listenerList = null;
		
		return newObject;
	}

	/**
	 * Rebuilds the transient view over the deserialized list and discards any listener list read
	 * from the stream, so a deserialized model has no listeners.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		
		listenerList = null;
		readOnlyElementList = Collections.unmodifiableList(elementList);
	}

	/**
	 * 配列リストをコピー。要素の複製では無く、要素への参照がコピーされる。
	 * このメソッドはオブジェクトの clone() メソッドからの呼び出し。 
	 * @param srcElementList コピー元のリスト
	 * @return 要素への参照のみをコピーしたリスト。
	 */
	protected abstract List<T> copyArrayList(List<T> srcElementList); 

	/* リスナへの通知サポート */
	
	@Override
	public void addObjectListModelListener(ObjectListModelListener<T> listener) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(ObjectListModelListener.class, listener);
	}
	
	@Override
	public void removeObjectListModelListener(ObjectListModelListener<T> listener) {
		if (listenerList == null) {
			return;
		}
		listenerList.remove(ObjectListModelListener.class, listener);
	}
	
	protected void fireObjectListModelEvent(ObjectListModelEvent<T> event) {
		if (listenerList == null) {
			return;
		}
		
		ObjectListModelListener<T>[] listeners;

		// getListeners returns a fresh array, so a listener that registers or removes listeners
		// during delivery does not disturb these loops.
		listeners = listenerList.getListeners(ObjectListModelListener.class);
		
		// Event types other than the three handled here are ignored.
		switch (event.getEventType()) {
		case ObjectListModelEvent.ELEMENT_APPENDED: // 追加
			for (ObjectListModelListener<T> l: listeners) {
				l.elementAppeneded(event);
			}
			break;
			
		case ObjectListModelEvent.ELEMENT_REMOVED: // 削除
			for (ObjectListModelListener<T> l: listeners) {
				l.elementRemoved(event);
			}
			break;
			
		case ObjectListModelEvent.ELEMENT_PRE_APPEND: // 追加前
			for (ObjectListModelListener<T> l: listeners) {
				l.elementPreAppend(event);
			}
		}
	}
	
	/**
	 * Sent before the element enters the list, so listeners see the list without it.
	 */
	protected void preAppendElement(T object) {
		if (listenerList == null) {
			return;
		}
		
		fireObjectListModelEvent(
			new ObjectListModelEvent<T>(this,
					ObjectListModelEvent.ELEMENT_PRE_APPEND,
					object));
	}
	
	/* データーアクセスメソッド */
	
	@Override
	public void add(T element) {
		preAppendElement(element);
		// With an ArrayList, add returns true, so the appended event follows every successful add.
		if (elementList.add(element)) {
			// The element went to the end, so its index is size - 1; e.g. adding to a list of 3
			// reports index 3.
			int index = elementList.size() - 1;
			fireObjectListModelEvent(
				new ObjectListModelEvent<T>(this,
						ObjectListModelEvent.ELEMENT_APPENDED,
						element,
						index));
		}
	}
	
	@Override
	public void add(int index, T element) {
		preAppendElement(element);
		elementList.add(index, element);
		fireObjectListModelEvent(
				new ObjectListModelEvent<T>(this,
						ObjectListModelEvent.ELEMENT_APPENDED,
						element,
						index));
	}

	@Override
	public T get(int index) {
		return elementList.get(index);
	}

	@Override
	public int indexOf(T element) {
		return elementList.indexOf(element);
	}
	
	@Override
	public boolean remove(T element) {
		int index;
		// Matching uses equals, so only the first equal element is removed; remove(index) then
		// sends the removal event.
		index = elementList.indexOf(element);
		if (index >= 0) {
			remove(index);
			
			return true;
		} else {
			return false;
		}
	}

	@Override
	public T remove(int index) {
		T element;
		
		element = elementList.remove(index);
		// A null element is removed without any event.
		if (listenerList != null && element != null) {
			fireObjectListModelEvent(
					new ObjectListModelEvent<T>(this,
							ObjectListModelEvent.ELEMENT_REMOVED,
							element,
							index));
		}
		return element;
	}

	@Override
	public void clear() {
		List<T> removedList;
		int index;
		
		// Snapshot taken before clearing so each removed element can still be reported.
		removedList = new ArrayList<T>(elementList);
		elementList.clear();
		
		// Indexes count up from 0 in the original order, so clearing [a, b, c] reports a at 0, b
		// at 1 and c at 2. Listeners already see the emptied list.
		index = 0;
		if (listenerList != null) {
			for (T element: removedList) {
				fireObjectListModelEvent(
					new ObjectListModelEvent<T>(this,
							ObjectListModelEvent.ELEMENT_REMOVED,
							element,
							index++));
			}
		}
	}
	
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
		// Returns the same view object on every call; it shows later changes but rejects
		// modification.
		return readOnlyElementList;
	}

}
