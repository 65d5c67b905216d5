/*
 * Carries the target map model, the shape type table and the reference resolvers through a
 * deserialization run. All three are set once in the constructor and only read afterwards, since
 * no setters exist.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.Collection;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

/**
 * デシリアライズ処理の際に使用するコンテキストクラス。
 *
 */
public class ObjectDeserializeContext {
    
    private Collection<ReferenceResolver> referenceResolvers;
    
    private MapModel model;
    
    private ObjectShapeTypeTable shapeTypeTable;

    public ObjectDeserializeContext(MapModel model, ObjectShapeTypeTable shapeTypeTable,
            Collection<ReferenceResolver> referenceResolvers) {
        super();
        this.model = model;
        this.shapeTypeTable = shapeTypeTable;
        this.referenceResolvers = referenceResolvers;
    }

    public ObjectShapeTypeTable getShapeTypeTable() {
        return shapeTypeTable;
    }

    public MapModel getModel() {
        return model;
    }

    /**
     * Returns the same collection that was passed in, not a copy.
     */
    public Collection<ReferenceResolver> getReferenceResolvers() {
        return referenceResolvers;
    }
}
