/*
 * Writes one schema reference as an empty element whose ref attribute holds the schema name. It
 * takes its element name and attribute name from SchemaListSerializer's constants.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * @see SchemaListSerializer
 *
 */
class SchemaNameSerializer implements ElementSerializer {

	private String schemaName;

	public SchemaNameSerializer(String schemaName) {
		this.schemaName = schemaName;
	}

	@Override
	public String getElementName() {
		return SchemaListSerializer.ELEMENT_SCHEMA_LIST;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(getElementName());
		writer.writeAttribute(new Attribute(SchemaListSerializer.ATTRIBUTE_SCHEMA_REF, schemaName));
		writer.writeEndTag();
	}

}
