/*
 * Writes a named string as a property element whose value is a text node rather than a value
 * attribute; a null value becomes an empty text node.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * テキストの値の場合は、属性として値を指定すると改行などが失われるため、
 * テキストノードとして出力する。
 */
public class TextPropertySerializer extends PropertySerializer {

    public TextPropertySerializer(String name, String value) {
        super(name, value);
    }

    /**
     * XMLストリームに値を直接書き出す。
     *
     * @param writer 出力先ストリーム。
     */
    @Override protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        String val = getValue();
        // Null becomes empty text instead of being skipped, so the element always gets a text
        // node.
        if (val == null)
            val = "";
        writer.writeTextNode(val);
    }
}
