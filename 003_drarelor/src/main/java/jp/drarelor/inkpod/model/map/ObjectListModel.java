/*
 * Defines an observable list of identified objects that can be addressed both by position and by
 * numeric id. Listeners registered through the add and remove methods observe changes to the list.
 */
package jp.drarelor.inkpod.model.map;

import java.util.List;
import java.util.NoSuchElementException;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;

/**
 * リスト管理インタフェース
 */
public interface ObjectListModel<E extends IdentifiedObject> {

    public void addObjectListModelListener(ObjectListModelListener<E> listener);

    public void removeObjectListModelListener(ObjectListModelListener<E> listener);

	public void add(E obj);

	public void add(int index, E obj);

	/**
	 * The signature declares NoSuchElementException for an index with no element.
	 */
	public E get(int index) throws NoSuchElementException;

	public boolean remove(E obj);

	public E remove(int index);

	public void clear();

	public int indexOf(E obj);

	/**
	 * Looks an object up by its id rather than by instance, for callers that hold only the id.
	 */
	public int indexOf(long id);

	public boolean contains(E obj);

	public int size();

    public List<E> getList();
}
