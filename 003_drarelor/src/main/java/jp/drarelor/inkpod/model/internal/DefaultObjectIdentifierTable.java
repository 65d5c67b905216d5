/*
 * Hands out positive ids and maps each id to its object. add either assigns the next id to an
 * object whose id is zero or below, or registers the object under its own id and raises lastId to
 * match, so ids assigned later do not reuse it.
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
		// An id of zero or below, such as the -1 an unregistered map object carries, means the
		// object has no id yet.
		if (id <= 0) {
			appendObject.setId(assignObjectID());
			assinged = true;
		} else {
			E object = objectMap.get(id);
			// Adding the same instance again under its id is allowed; a different object that
			// claims the id is rejected.
			if (object != null && object != appendObject)
				throw new IllegalArgumentException("duplication id: " + id + ", object=" + object);
			lastId = Math.max(lastId, id);
		}
		objectMap.put(appendObject.getId(), appendObject);
		return assinged;
	}

	@Override
	public void remove(E removeObject) {
		objectMap.remove(removeObject.getId());
		removeObject.setId(-1);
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
		// A lastId below any registered id would let assignObjectID hand that id out again, so
		// such a value is refused.
		for (Long id : objectMap.keySet()) {
			if (id > lastId)
				throw new IllegalArgumentException("illegal lastId : " + lastId);
		}
		this.lastId = lastId;
	}
}
