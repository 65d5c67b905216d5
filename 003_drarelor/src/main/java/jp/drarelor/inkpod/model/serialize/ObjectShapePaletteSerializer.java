/*
 * Writes a palette as a palette element: optional id and name attributes, the identifier table's
 * last id, a label child, then one child per shape in the palette's shape list. Each shape is
 * dispatched by the map-object type that its shape type supports. Node, relation and group palette
 * item serializers handle those types, all sharing this palette and the persistence context.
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

/**
 * オブジェクトパレットのシリアライザクラス.
 */
public class ObjectShapePaletteSerializer implements ElementSerializer {

    public static String ELEMENT_NAME = "palette";

    /**
     * Palette name, taken once in the constructor, so a rename made after construction but before
     * serialize is not written.
     */
    private String name;

    private ObjectShapePalette palette;

    /** 永続化コンテキスト. */
    private PersistenceContext persistenceContext;


    public ObjectShapePaletteSerializer(ObjectShapePalette argPalette , PersistenceContext argContext) {
        palette = argPalette;
        name = palette.getName();
        persistenceContext = argContext;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {

        writer.writeStartTag(getElementName());

        // ID
        if (palette.getId() >= 0) {
            Attribute ida = new Attribute("id", palette.getId());
            writer.writeAttribute(ida);
        }
        // name
        if (name != null && !name.isEmpty()) {
            writer.writeAttribute(new Attribute("name", name));
        }

        // ID series last unit
        writer.writeAttribute(new Attribute("lastid", palette.getIdentifierTable().getLastId()));

        //label
        writer.writeChildElement(new PropertySerializer("label", palette.getLabel()));

        //item
        for (ObjectShape<?> shape : palette.getObjectShapeList()) {
            // Dispatch compares the class with == against exactly three types, so a shape whose
            // supported type is none of them, or a subclass of one, writes nothing. Each branch
            // casts the map object to match its type.
            Class<? extends MapObject<?>> c = shape.getObjectShapeType().getSupportObjectType();
            if (c == NodeObject.class) {
                writer.writeChildElement(new PaletteNodeObjectSerializer(
                                        palette , (NodeObject)shape.getMapObject() , persistenceContext));
            }
            else if (c == RelationObject.class) {
                writer.writeChildElement(new PaletteRelationObjectSerializer(
                        palette , (RelationObject)shape.getMapObject(), persistenceContext ));
            }
            else if (c == GroupObject.class) {
                writer.writeChildElement(new PaletteGroupObjectSerializer(
                        palette , (GroupObject)shape.getMapObject() , persistenceContext));
            }
        }

        writer.writeEndTag();
    }

}
