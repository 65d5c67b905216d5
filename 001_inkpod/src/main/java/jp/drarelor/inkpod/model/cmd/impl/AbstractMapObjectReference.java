/*
 * Map-object reference keyed by a long id. Subclasses supply the lookup in getObjectByID, and
 * getEntity turns a null lookup into EntityNotFoundException. Equality, hashing and conflict
 * checks all compare only the id.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;

public abstract class AbstractMapObjectReference<T extends MapObject> implements
        LongNumberIdentifierEntityReference<T>, Serializable {
    private static final long serialVersionUID = 1L;
    private long id;

    public AbstractMapObjectReference(MapObject object) {
        this(object.getId());
    }

    public AbstractMapObjectReference(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public T getEntity(MapDataModel model) throws EntityNotFoundException {
        T object = getObjectByID(model, id);

        if (object == null) {
            throw new EntityNotFoundException("object not found : " + id);
        }

        return object;
    }

    protected abstract T getObjectByID(MapDataModel model, long id);

    /**
     * Two single-object references conflict when their ids are equal. A list reference conflicts
     * when its id list contains this id; for example, id 7 against the list [3, 7] is a conflict.
     * Any other reference type never conflicts.
     */
    @Override
    public boolean conflicts(EntityReference<?> ref) {
        if (ref instanceof AbstractMapObjectReference) {
            return ((AbstractMapObjectReference) ref).id == this.id;
        }

        if (ref instanceof MapObjectListReference) {
            MapObjectListReference r = (MapObjectListReference) ref;

            for (long id : r.getObjectIdList()) {
                if (id == this.id) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    /**
     * Takes any MapObjectReference with the same id as equal, consistent with hashCode, which
     * hashes the id alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MapObjectReference)) {
            return false;
        }

        return ((AbstractMapObjectReference) obj).id == id;
    }
}
