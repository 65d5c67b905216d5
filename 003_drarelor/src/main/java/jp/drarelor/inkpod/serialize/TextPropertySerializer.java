/*
 * Writes a property's value as an XML text node, using the tag name and value that the constructor
 * passes to the PropertySerializer base.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * テキスト値を書き込むシリアライズ
 */
public class TextPropertySerializer extends PropertySerializer {

    /**
     * コンストラクタ
     * @param name タグ名
     * @param value 値
     */
    public TextPropertySerializer(String name, String value) {
        super(name, value);
    }

    @Override
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        String value = getValue();
        // A null value is written as an empty text node.
        if (value == null) {
            value = "";
        }
        writer.writeTextNode(value);
    }
}
