/*
 * Writes one shape palette as a palette element carrying the palette's name and the last id from
 * its identifier table, followed by one child per shape. The object type that each shape's type
 * supports picks which palette serializer writes its map object. The palette and the shared
 * persistence context are passed to each of those serializers.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteSerializer implements ElementSerializer {

    public static String ELEMENT_NAME = "palette";

    private ObjectShapePalette palette;

    private String name;

    private PersistenceContext persistenceContext;

    public ObjectShapePaletteSerializer(final ObjectShapePalette palette,
            final PersistenceContext persistenceContext) {
        super();
        this.palette = palette;
        // The name is read once at construction, so renaming the palette afterwards does not
        // change the written attribute.
        this.name = palette.getName();
        this.persistenceContext = persistenceContext;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(final XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());

        writer.writeAttribute(new Attribute("name", name));
        writer.writeAttribute(new Attribute("lastid", palette
                .getIdentifierTable().getLastId()));

        for (ObjectShape<?> shape : palette.getObjectShapeList()) {
            Class<? extends MapObject<?>> objectClass = shape
                    .getObjectShapeType().getSupportObjectType();
            // Matching uses exact class identity, so a shape type reporting any other class,
            // including a subclass of these three, matches no branch and its shape is skipped
            // without output.
            if (objectClass == NodeObject.class) {
                // The map object is cast to the class its shape type reported, so getMapObject
                // must return an instance of that class.
                writer.writeChildElement(new PaletteNodeObjectSerializer(
                        palette, (NodeObject) shape.getMapObject(),
                        persistenceContext));
            } else if (objectClass == RelationObject.class) {
                writer.writeChildElement(new PaletteRelationObjectSerializer(
                        palette, (RelationObject) shape.getMapObject(),
                        persistenceContext));
            } else if (objectClass == GroupObject.class) {
                writer.writeChildElement(new PaletteGroupObjectSerializer(
                        palette, (GroupObject) shape.getMapObject(),
                        persistenceContext));
            }
        }

        writer.writeEndTag();
    }
}
