/*
 * Owns identified objects through both an id table and a list model; add hands back the argument's
 * own type.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;

public interface ObjectOwnerModel<E extends IdentifiedObject> {
	<T extends E> T add(T object);
	
	void remove(E object);
	
	ObjectIdentifierTable<E> getIdentifierTable();
	
	ObjectListModel<E> getListModel();
}
