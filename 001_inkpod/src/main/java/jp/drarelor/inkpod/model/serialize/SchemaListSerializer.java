/*
 * Writes the schema names as a schema-list element with one SchemaNameSerializer child per name,
 * in list order, each carrying its name in a ref attribute. An empty list writes nothing at all,
 * not even an empty element.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

public class SchemaListSerializer implements ElementSerializer {
    public static final String ELEMENT_SCHEMA_LIST = "schema-list";

    public static final String ELEMENT_SCHEMA = "schema-list";

    public static final String ATTRIBUTE_SCHEMA_REF = "ref";

    /**
     * Stored as a reference, so the names are read when serialize runs, not when the serializer is
     * built.
     */
    private List<String> schemaList;

    public SchemaListSerializer(List<String> schemaList) {
        this.schemaList = schemaList;
    }

    /**
     * この XML ストリーム要素の要素名を返す。
     * @return 要素名。
     */
    public String getElementName() {
        return ELEMENT_SCHEMA_LIST;
    }

    /**
     * 作成中の XML ストリーム要素内に、指定された情報を出力する。
     * スキーマが無い場合は何も出力しない。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    public void serialize(XMLSerializerWriter writer) throws IOException {
        // The empty check comes before the start tag so that no empty element is opened.
        if (schemaList.isEmpty())
            return;
        writer.writeStartTag(getElementName());
        for (String schemaName : schemaList) {
            writer.writeChildElement(new SchemaNameSerializer(schemaName));
        }
        writer.writeEndTag();
    }
}
