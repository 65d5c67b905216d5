/*
 * A list of map elements that notifies registered listeners of changes. It supports indexed and
 * object-based add and remove, lookup, and access to the whole list; get throws
 * NoSuchElementException for an index it cannot serve.
 */
package jp.drarelor.inkpod.model.map;

import java.util.List;
import java.util.NoSuchElementException;

import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;

public interface ObjectListModel<E> {
	void addObjectListModelListener(ObjectListModelListener<E> l);
	
	void removeObjectListModelListener(ObjectListModelListener<E> l);
	
	void add(E object);
	
	void add(int index, E object);
	
	E get(int index) throws NoSuchElementException;
	
	boolean remove(E object);
	
	E remove(int index);
	
	void clear();
	
	int indexOf(E object);
	
	boolean contains(E object);
	
	int size();
	
	List<E> getList();
}
