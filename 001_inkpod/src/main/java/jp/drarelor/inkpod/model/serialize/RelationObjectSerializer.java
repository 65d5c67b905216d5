/*
 * Writes a map relation as a relation-object element with the id as an attribute. It is followed
 * by property children for the optional start and end object ids, then type, name, tag, the two
 * timestamps and the two users, and finally the shape element from the shape type's serializer.
 * Unlike the palette relation serializer, the endpoints here are named start and end and are
 * written for any id, including negative ones.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class RelationObjectSerializer implements ElementSerializer {
    public static final String ELEMENT_NAME = "relation-object";

    private RelationObject object;

    private PersistenceContext persistenceContext;

    public RelationObjectSerializer(RelationObject object, PersistenceContext persistenceContext) {
        this.object = object;
        this.persistenceContext = persistenceContext;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(ELEMENT_NAME);

        writer.writeAttribute(new Attribute("id", object.getId()));

        // Each endpoint is written only when it is set; a missing endpoint leaves no child at all.
        if (object.getStartObject() != null)
            writer.writeChildElement(new PropertySerializer("start", object.getStartObject().getId()));
        if (object.getEndObject() != null)
            writer.writeChildElement(new PropertySerializer("end", object.getEndObject().getId()));
        writer.writeChildElement(new PropertySerializer("type", object.getType()));
        writer.writeChildElement(new PropertySerializer("name", object.getName()));
        writer.writeChildElement(new PropertySerializer("tag", object.getTag()));
        // Each time value is wrapped in a Date as milliseconds, so the Date constructor formats it
        // through DateFormatUtil.
        writer.writeChildElement(new PropertySerializer("createTime", new Date(object.getCreateTime())));
        writer.writeChildElement(new PropertySerializer("updateTime", new Date(object.getUpdateTime())));
        writer.writeChildElement(new PropertySerializer("createUser", object.getCreateUser()));
        writer.writeChildElement(new PropertySerializer("updateUser", object.getUpdateUser()));

        // The shape comes last, after all the property children.
        writer.writeChildElement(object.getShape().getObjectShapeType().getSerializer(
                "shape", object.getShape(), persistenceContext));

        writer.writeEndTag();
    }
}
