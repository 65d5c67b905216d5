/*
 * Refers to an object list, either the map's root list or the list inside one group object, keyed
 * by the group's id; equality, hash and conflict checks all compare that id alone.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class ObjectListModelReference implements EntityReference<ObjectListModel<MapObject>>, Serializable
{
    private static final long serialVersionUID = -1L;
    /**
     * Zero or below selects the root list, which the no-argument constructor picks with -1.
     */
    private long groupObjectId;

    public ObjectListModelReference() {
        this.groupObjectId = -1;
    }

    public ObjectListModelReference(GroupObject object) {
        // Rejects temporary groups and non-positive ids, since such an id would otherwise be read
        // as the root list.
        if(object.isTemporary() || object.getId() <= 0) {
            throw new IllegalArgumentException();
        }
        
        this.groupObjectId = object.getId();
    }

    public ObjectListModelReference(long groupObjectId) {
        this.groupObjectId = groupObjectId;
    }

    public ObjectListModel<MapObject> getEntity(MapDataModel model) throws EntityNotFoundException {
        if(groupObjectId <= 0) {
            return model.getObjectMapModel().getListModel();
        } else {
            // An id whose object is missing or is not a group raises EntityNotFoundException,
            // unlike the root case, which has no such check.
            MapObject object = (MapObject) model.getObjectMapModel().getIdentifierTable().getObject(groupObjectId);

            if(object == null || !(object instanceof GroupObject)) {
                throw new EntityNotFoundException("group object not found : id="+this.groupObjectId);
            }

            return ((GroupObject)object).getListModel();
        }
    }

    /**
     * Any other reference type never conflicts.
     */
    public boolean conflicts(EntityReference<?> ref) {
        if(!(ref instanceof ObjectListModelReference)) {
            return false;
        }

        // 単にIDで判定
        return ((ObjectListModelReference)ref).groupObjectId == this.groupObjectId;
    }

    @Override
    public int hashCode()
    {
        // Hashes the boxed id so it agrees with equals, letting these references serve as hash
        // keys.
        return ((Long)this.groupObjectId).hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) {
            return true;
        }

        if(!(obj instanceof ObjectListModelReference)) {
            return false;
        }

        ObjectListModelReference ref = (ObjectListModelReference) obj;
        return ref.groupObjectId == this.groupObjectId;
    }
}
