/*
 * Writes one schema reference as an empty element with the schema name in a ref attribute, taking
 * the element and attribute names from SchemaListSerializer's constants.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

class SchemaNameSerializer implements ElementSerializer {
    private String schemaName;

    public SchemaNameSerializer(String schemaName) {
        this.schemaName = schemaName;
    }

    /**
     * この XML ストリーム要素の要素名を返す。
     * @return 要素名。
     */
    public String getElementName() {
        // The entry's element name is ELEMENT_SCHEMA_LIST, so a change to that constant renames
        // both the list and its entries.
        return SchemaListSerializer.ELEMENT_SCHEMA_LIST;
    }

    /**
     * 作成中の XML ストリーム要素内に、指定された情報を出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());
        writer.writeAttribute(new Attribute(SchemaListSerializer.ATTRIBUTE_SCHEMA_REF, schemaName));
        writer.writeEndTag();
    }

}
