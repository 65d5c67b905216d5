/*
 * Writes one string of a string array as an array item, with the string in a value attribute.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;

class StringArrayItemSerializer extends ArrayItemSerializer {

    private String value;

    public StringArrayItemSerializer(String value) {
        super();
        this.value = value;
    }

    /**
     * XMLストリームに値を直接書き出す。
     *
     * @param writer 出力先ストリーム。
     */
    @Override
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        // There is no null check here, unlike PropertySerializer, so a null item is passed to
        // Attribute unchanged.
        writer.writeAttribute(new Attribute("value", this.value));
    }
}
