/*
 * Writes a palette relation as a relation-object element. It adds startObject and endObject
 * property children that refer to the connected objects by id, placed after any base properties
 * and before the shape.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class PaletteRelationObjectSerializer extends PaletteItemSerializer<RelationObject> {

    public static final String ELEMENT_NAME = "relation-object";

    public PaletteRelationObjectSerializer(ObjectShapePalette palette, RelationObject object, PersistenceContext persistenceContext) {
        super(palette, object, persistenceContext);
    }

    public String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * 指定された XML ストリームにプロパティ情報を出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    @Override protected void serializeProperties(XMLSerializerWriter writer) throws IOException {
        // The base call comes first so anything it writes precedes the endpoint references.
        super.serializeProperties(writer);
        if (getObject().getStartObject() != null) {
            long id = getObject().getStartObject().getId();
            // An endpoint is written only when it is set and its id is zero or more. An id of -1
            // produces no child, so that endpoint is simply absent from the output.
            if (id >= 0)
                writer.writeChildElement(new PropertySerializer(
                        "startObject", id));
        }
        if (getObject().getEndObject() != null) {
            long id = getObject().getEndObject().getId();
            if (id >= 0)
                writer.writeChildElement(new PropertySerializer(
                        "endObject", id));
        }
    }
}
