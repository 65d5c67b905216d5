/*
 * Writes one relation as a "relation-object" element. The id goes in an attribute, each endpoint
 * is stored as the id of the object it connects, and the remaining fields and a "shape" child
 * follow. Unlike NodeObjectSerializer, it writes no file, bookmark or layout properties.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * 関係ノードをシリアライズするためのクラス。
 *
 */
public class RelationObjectSerializer implements ElementSerializer {

	public final static String ELEMENT_NAME = "relation-object";

	private RelationObject object;

	public RelationObjectSerializer(RelationObject object) {
		this.object = object;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(ELEMENT_NAME);

		writer.writeAttribute(new Attribute("id", object.getId()));

		// An endpoint that is not attached is left out rather than written empty, so either start
		// or end may be missing on reading.
		if (object.getStartObject() != null)
			writer.writeChildElement(new PropertySerializer("start", object.getStartObject().getId()));
		if (object.getEndObject() != null)
			writer.writeChildElement(new PropertySerializer("end", object.getEndObject().getId()));

		writer.writeChildElement(new PropertySerializer("type", object.getType()));
		writer.writeChildElement(new PropertySerializer("name", object.getName()));
		writer.writeChildElement(new PropertySerializer("tag", object.getTag()));

		// Times are wrapped in Date so they are formatted the same way as the node times.
		writer.writeChildElement(new PropertySerializer("createTime", new Date(object.getCreateTime())));
		writer.writeChildElement(new PropertySerializer("updateTime", new Date(object.getUpdateTime())));
		writer.writeChildElement(new PropertySerializer("createUser", object.getCreateUser()));
		writer.writeChildElement(new PropertySerializer("updateUser", object.getUpdateUser()));

		// The shape type picks its own serializer, which writes the relation's geometry under
		// "shape".
		writer.writeChildElement(object.getShape().getObjectShapeType().getSerializer("shape", object.getShape()));

		writer.writeEndTag();
	}

}
