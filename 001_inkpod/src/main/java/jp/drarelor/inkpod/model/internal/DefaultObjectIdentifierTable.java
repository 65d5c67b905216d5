/*
 * Maps numeric ids to objects and issues new ids from a counter, lastId. add either assigns a
 * fresh id or keeps an existing positive one and raises the counter past it. setLastId refuses
 * values below any held id, so assigned ids stay above every registered one.
 */
package jp.drarelor.inkpod.model.internal;

import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;

public class DefaultObjectIdentifierTable<E extends IdentifiedObject> implements ObjectIdentifierTable<E> {


	private Map<Long, E> objectMap = new HashMap<Long, E>();
	private long lastId = 0;

	@Override
    public E getObject(long id) {
		return objectMap.get(id);
	}

	@Override
    public long assignObjectID() {
		return ++lastId;
	}

	@Override
    public boolean add(E appendObject) {
		boolean assinged = false;
		long id = appendObject.getId();
		// Ids of zero or less mean unassigned; they get the next counter value and add returns
		// true. For example, with lastId 3 an object with id 7 keeps 7 and lifts lastId to 7, so
		// the next unassigned object gets 8.
		if (id <= 0) {
			appendObject.setId(assignObjectID());
			assinged = true;
		} else {
			E object = objectMap.get(id);
			// Re-adding the same instance is accepted; only a different object under that id
			// throws.
			if (object != null && object != appendObject) {
				throw new IllegalArgumentException("duplication id: " + id + ", object=" + object);
			}
			lastId = Math.max(lastId, id);
		}
		objectMap.put(appendObject.getId(), appendObject);
		return assinged;
	}

	@Override
    public void remove(E removeObject) {
		objectMap.remove(removeObject.getId());
	}

	@Override
    public void clear() {
		objectMap.clear();
		lastId = 0;
	}

	@Override
    public long getLastId() {
		return lastId;
	}

	@Override
    public void setLastId(long lastId) {
		for (Long id : objectMap.keySet()) {
			if (id.longValue() > lastId) {
				throw new IllegalArgumentException("illegal lastId : " + lastId);
			}
		}
		this.lastId = lastId;
	}
}
