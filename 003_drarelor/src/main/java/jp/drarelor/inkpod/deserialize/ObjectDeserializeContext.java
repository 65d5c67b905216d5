/*
 * Bundles the map model, the shape type table and the reference resolver collection so that nested
 * object and palette deserializers can reach them through one shared object.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.Collection;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

public class ObjectDeserializeContext {
    private Collection<ReferenceResolver> referenceResolvers;

    private MapModel model;

    private ObjectShapeTypeTable shapeTypeTable;

    public ObjectDeserializeContext(MapModel model, ObjectShapeTypeTable shapeTypeTable, Collection<ReferenceResolver> referenceResolvers) {
        this.model = model;
        this.shapeTypeTable = shapeTypeTable;
        // The caller's collection itself is stored, so resolvers added through
        // getReferenceResolvers land in the collection the caller holds.
        this.referenceResolvers = referenceResolvers;
    }

    public ObjectShapeTypeTable getShapeTypeTable() {
        return shapeTypeTable;
    }

    public MapModel getModel() {
        return model;
    }

    public Collection<ReferenceResolver> getReferenceResolvers() {
        return referenceResolvers;
    }
}
