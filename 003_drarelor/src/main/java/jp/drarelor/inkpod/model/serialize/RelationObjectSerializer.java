/*
 * Writes a relation between map objects as a relation-object element: id attribute, then start and
 * end references, type, name, tag, visibility, layer, timestamps, users, and finally the shape
 * child from the shape type's own serializer. Unlike the node serializer, it writes no file,
 * autoLayout or layout configuration children.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * リレーションオブジェクトのシリアライザクラス.
 */
public class RelationObjectSerializer implements ElementSerializer {

    public static final String ELEMENT_NAME = "relation-object";

    private RelationObject object;

    /** 永続化コンテキスト. */
    private PersistenceContext persistenceContext;

    public RelationObjectSerializer(RelationObject argObject , PersistenceContext argContext) {
        object = argObject;
        persistenceContext = argContext;
    }


    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(ELEMENT_NAME);

        Attribute ida = new Attribute("id", object.getId());
        writer.writeAttribute(ida);

        // Endpoints are written by id only, not nested. An unset endpoint gets no child, so a
        // relation with neither end goes straight to type.
        if (object.getStartObject() != null) {
            ElementSerializer s = new PropertySerializer("start", object.getStartObject().getId());
            writer.writeChildElement(s);
        }

        if (object.getEndObject() != null) {
            ElementSerializer s = new PropertySerializer("end", object.getEndObject().getId());
            writer.writeChildElement(s);
        }

        ElementSerializer s = new PropertySerializer("type", object.getType());
        writer.writeChildElement(s);

        s = new PropertySerializer("name", object.getName());
        writer.writeChildElement(s);

        s = new PropertySerializer("tag", object.getTag());
        writer.writeChildElement(s);

        s = new PropertySerializer("visibility", object.getVisibility().name());
        writer.writeChildElement(s);

        s = new PropertySerializer("layer", object.getLayerId());
        writer.writeChildElement(s);

        // Create and update times are long milliseconds wrapped in Date; for example, 1000 becomes
        // one second after the epoch.
        s = new PropertySerializer("createTime", new Date(object.getCreateTime()));
        writer.writeChildElement(s);

        s = new PropertySerializer("updateTime", new Date(object.getUpdateTime()));
        writer.writeChildElement(s);

        s = new PropertySerializer("createUser", object.getCreateUser());
        writer.writeChildElement(s);

        s = new PropertySerializer("updateUser", object.getUpdateUser());
        writer.writeChildElement(s);

        s = object.getShape().getObjectShapeType().getSerializer(
                "shape", object.getShape() , persistenceContext);
        // The shape child's content is chosen by the shape type, given the persistence context
        // held since construction.
        writer.writeChildElement(s);

        writer.writeEndTag();
    }

}
