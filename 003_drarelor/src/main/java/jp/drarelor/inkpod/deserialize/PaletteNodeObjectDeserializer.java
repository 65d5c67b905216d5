/*
 * Reads an object palette item, resolving its shape type against the node-object shape types in
 * the shared context's table.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;

public class PaletteNodeObjectDeserializer extends PaletteItemDeserializer<NodeObject> {
    private ObjectDeserializeContext context;

    public PaletteNodeObjectDeserializer(ObjectDeserializeContext context, ObjectShapePalette palette, Attributes
            attributes) {
        super(palette, attributes);
        this.context = context;
    }

    @Override
    public String getElementName() {
        return "object";
    }

    @Override
    protected ObjectShapeType<NodeObject> getShapeType(String typeName) {
        // The context is kept only for this lookup, which pairs NodeObject.class with the type
        // attribute of the shape child.
        return this.context.getShapeTypeTable().getShapeTypeByName(NodeObject.class, typeName);
    }
}
