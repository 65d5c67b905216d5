/*
 * Refers to a map object's shape by holding a reference to the map object and asking that object
 * for getShape when resolved. The id is taken from the wrapped object reference. equals and
 * hashCode also delegate to it, so two shape references to the same object are equal, which is
 * what ObjectShapeListReference's set lookup depends on.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 *
 * <code>MapObject</code> から取得した <code>ObjectShape</code> への参照。
 *
 */
public class ObjectShapeReference  implements LongNumberIdentifierEntityReference<ObjectShape<? extends MapObject>>, Serializable {

    private static final long serialVersionUID = -1;
    private LongNumberIdentifierEntityReference<MapObject> objectReference;
    
    /**
     * 
     * @param objectReference 形状を取得する <code>MapObject</code> への参照
     */
    public ObjectShapeReference(LongNumberIdentifierEntityReference<MapObject> objectReference) {
        this.objectReference = objectReference;
    }
    
    @Override
    public long getId() {
        return this.objectReference.getId();
    }
    
    @Override
    public ObjectShape<?> getEntity(MapDataModel model) throws EntityNotFoundException {
        // Failure to find the map object propagates unchanged. The shape returned is whatever the
        // object holds at the moment of resolution.
        return this.objectReference.getEntity(model).getShape();
    }

    @Override
    public boolean conflicts(EntityReference<?> ref) {
        if (ref instanceof AbstractMapObjectReference) {
            // Against a map object reference, the decision is delegated to that reference's own
            // conflicts rule, so an edit of a shape and an edit of its owning object can collide.
            return ref.conflicts(this.objectReference);
        }
       
        if (!(ref instanceof ObjectShapeReference)) {
            return false;
        }

        ObjectShapeReference r = (ObjectShapeReference)ref;
        // Two shape references are compared with the wrapped references' conflicts, which may be
        // broader than equals.
        return this.objectReference.conflicts(r.objectReference);
    }
    
    @Override
    public int hashCode() {
        return this.objectReference.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj==this) {
            return true;
        }
        
        if (!(obj instanceof ObjectShapeReference)) {
            return false;
        }
        
        ObjectShapeReference r = (ObjectShapeReference)obj;
        return this.objectReference.equals(r.objectReference);
    }
}
