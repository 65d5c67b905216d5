/*
 * Writes a palette node as an object element, relying wholly on the inherited hooks: it adds no
 * properties, and the shape is written by the shape type's own serializer.
 */
package jp.drarelor.inkpod.model.serialize;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class PaletteNodeObjectSerializer extends PaletteItemSerializer<NodeObject> {

    public static final String ELEMENT_NAME = "object";

    public PaletteNodeObjectSerializer(ObjectShapePalette palette, NodeObject object, PersistenceContext persistenceContext) {
        super(palette, object, persistenceContext);
    }

    public String getElementName() {
        return ELEMENT_NAME;
    }
}
