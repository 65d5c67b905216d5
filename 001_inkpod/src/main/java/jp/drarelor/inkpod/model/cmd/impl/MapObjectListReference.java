/*
 * Refers to an ordered list of map objects by keeping only their ids and resolving them again
 * against a given model's identifier table.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;

public class MapObjectListReference implements EntityReference<List<MapObject>>, Serializable
{
    private static final long serialVersionUID = -1L;

    private List<Long> objectIdList;

    public MapObjectListReference(List<? extends MapObject> objectList) {
        objectIdList = new ArrayList<Long>(objectList.size());
        for(MapObject object : objectList) {
            objectIdList.add(object.getId());
        }
    }
    
    /**
     * Returns the internal list itself, so changes made through it alter what this reference
     * resolves to.
     */
    public List<Long> getObjectIdList() {
        return this.objectIdList;
    }

    /**
     * Resolves ids in stored order; the first id with no object in the table aborts with
     * EntityNotFoundException rather than returning a partial list.
     */
    public List<MapObject> getEntity(MapDataModel source) throws EntityNotFoundException {
        List<MapObject> objectList = new ArrayList<MapObject>();
        ObjectIdentifierTable<MapObject> table = source.getObjectMapModel().getIdentifierTable();
        for(long id : objectIdList) {
            MapObject object = table.getObject(id);
            if(object == null) {
                throw new EntityNotFoundException("object not found: "+id);
            }
            objectList.add(object);
        }

        return objectList;
    }

    /**
     * Conflicts when the two references share any id, e.g. [3, 7] and [7, 9] via 7, or when a
     * single MapObjectReference's id is in this list; any other reference type never conflicts.
     */
    public boolean conflicts(EntityReference<?> ref) {
        if(ref instanceof MapObjectListReference) {
            MapObjectListReference r = (MapObjectListReference)ref;
            Set<Long> idset = new HashSet<Long>(r.objectIdList);

            for(long id : this.objectIdList) {
                if(idset.contains(id)) {
                    return true;
                }
            }
        } else if(ref instanceof MapObjectReference) {
            MapObjectReference r = (MapObjectReference)ref;

            for(long id : this.objectIdList) {
                if(id == r.getId()) {
                    return true;
                }
            }
        }

        return false;
    }
}
