/*
 * Keeps identified objects by long id, hands out new ids and exposes the last id issued.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;

public interface ObjectIdentifierTable<E extends IdentifiedObject> {
	E getObject(long id);
	
	long assignObjectID();
	
	boolean add(E object);
	
	void remove(E object);
	
	void clear();
	
	long getLastId();
	
	void setLastId(long lastId);
}
