/*
 * Reads a relation-object palette item, resolving its shape type among the relation-object shape
 * types in the shared context's table.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;

public class PaletteRelationObjectDeserializer extends PaletteItemDeserializer<RelationObject> {
    private ObjectDeserializeContext context;

    public PaletteRelationObjectDeserializer(ObjectDeserializeContext context, ObjectShapePalette palette, Attributes
            attributes) {
        super(palette, attributes);
        this.context = context;
    }

    @Override
    public String getElementName() {
        return "relation-object";
    }

    @Override
    protected ObjectShapeType<RelationObject> getShapeType(String typeName) {
        // The context is kept only for this lookup, which pairs RelationObject.class with the type
        // attribute of the shape child.
        return this.context.getShapeTypeTable().getShapeTypeByName(RelationObject.class, typeName);
    }
}
