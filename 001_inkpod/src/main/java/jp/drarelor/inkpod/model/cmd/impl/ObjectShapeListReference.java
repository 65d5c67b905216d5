/*
 * Refers to an ordered list of object shapes as a list of per-shape references, resolving each in
 * turn against a given model.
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
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeListReference implements
        EntityReference<List<ObjectShape<? extends MapObject>>>, Serializable {
    private static final long serialVersionUID = -1L;
    private List<EntityReference<ObjectShape<? extends MapObject>>> shapeReferenceList =
            new ArrayList<EntityReference<ObjectShape<? extends MapObject>>>();

    public ObjectShapeListReference() {
    }

    /**
     * Each shape is stored as an ObjectShapeReference around a MapObjectReference built from the
     * shape's map object.
     */
    public ObjectShapeListReference(List<ObjectShape<? extends MapObject>> shapeList) {
        for(ObjectShape<? extends MapObject> shape : shapeList) {
            shapeReferenceList.add(new ObjectShapeReference(new MapObjectReference(shape
                    .getMapObject())));
        }
    }

    /**
     * Adds any reference, not only ones built from shapes, at the end of the list.
     */
    public void addEntityReference(EntityReference<ObjectShape<? extends MapObject>> reference) {
        shapeReferenceList.add(reference);
    }

    /**
     * Resolves references in stored order; the first one that throws EntityNotFoundException
     * aborts the whole call.
     */
    public List<ObjectShape<? extends MapObject>> getEntity(MapDataModel mapDataModel)
            throws EntityNotFoundException {
        List<ObjectShape<? extends MapObject>> list =
                new ArrayList<ObjectShape<? extends MapObject>>();
        for(EntityReference<ObjectShape<? extends MapObject>> reference : shapeReferenceList) {
            list.add(reference.getEntity(mapDataModel));
        }

        return list;
    }

    /**
     * Only another ObjectShapeListReference can conflict, and only when both hold a reference that
     * the HashSet sees as equal, so the result rests on the element references' equals and
     * hashCode.
     */
    public boolean conflicts(EntityReference<?> ref) {
        if(!(ref instanceof ObjectShapeListReference)) {
            return false;
        }

        Set<EntityReference<ObjectShape<? extends MapObject>>> refSet =
                new HashSet<EntityReference<ObjectShape<? extends MapObject>>>(
                        ((ObjectShapeListReference) ref).shapeReferenceList);

        for(EntityReference<ObjectShape<? extends MapObject>> shapeRef : shapeReferenceList) {
            if(refSet.contains(shapeRef)) {
                return true;
            }
        }

        return false;
    }
}
