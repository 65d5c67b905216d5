/*
 * Writes a list of schema names as a wrapper element with one child per name, each child carrying
 * the name in a ref attribute. An empty list writes nothing, not even the wrapper element.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * スキーマ名群のXMLシリアライザ。
 *
 */
public class SchemaListSerializer implements ElementSerializer{

	/**
	 * スキーマリストをラップする要素。
	 */
	public static final String ELEMENT_SCHEMA_LIST = "schema-list";
	/**
	 * スキーマ参照の要素。
	 */
	public static final String ELEMENT_SCHEMA = "schema-list";
	/**
	 * スキーマ参照の属性：値。
	 */
	public static final String ATTRIBUTE_SCHEMA_REF = "ref";

	private List<String> schemaList;

	public SchemaListSerializer(List<String> schemaList) {
		this.schemaList = schemaList;
	}

	@Override
	public String getElementName() {
		return ELEMENT_SCHEMA_LIST;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		if (schemaList.isEmpty())
			return;

		writer.writeStartTag(getElementName());

		// Names are written in list order, and duplicates are written as they are.
		for(String schemaName : schemaList){
			writer.writeChildElement(new SchemaNameSerializer(schemaName));
		}

		writer.writeEndTag();
	}

}
