/*
 * Writes a single policy element with name and value attributes, taking the element and attribute
 * names from the constants on RendererPoliciesSerialzier. It receives a value already turned into
 * a string and writes no children.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

class RendererPolicyEntrySerializer implements ElementSerializer {
    private String keyName;
    private String value;

    public RendererPolicyEntrySerializer(String keyName, String value) {
        this.keyName = keyName;
        this.value = value;
    }

    /**
     * この XML ストリーム要素の要素名を返す。
     * @return 要素名。
     */
    public String getElementName() {
        // The name comes from the list serializer's constant, so a change there renames the
        // entries as well.
        return RendererPoliciesSerialzier.ELEMENT_RENDERER_POLICY;
    }

    /**
     * 作成中の XML ストリーム要素内に、指定された情報を出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());
        writer.writeAttribute(new Attribute(
                RendererPoliciesSerialzier.ATTRIBUTE_RENDERER_POLICY_KEYNAME, keyName));
        // The value is written as given; the caller has already converted it with the key before
        // construction.
        writer.writeAttribute(new Attribute(
                RendererPoliciesSerialzier.ATTRIBUTE_RENDERER_POLICY_VALUE, value));
        writer.writeEndTag();
    }

}
