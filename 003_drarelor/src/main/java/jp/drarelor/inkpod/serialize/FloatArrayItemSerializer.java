/*
 * Writes one float as the "value" attribute of an item element.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * float値をシリアライズ。
 *
 */
class FloatArrayItemSerializer extends ArrayItemSerializer {
    private float value;

    public FloatArrayItemSerializer(float value) {
        this.value = value;
    }

    @Override
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        // Float.toString gives "2.5" for 2.5f, switches to forms such as "1.0E-5" for very small
        // values, and writes "NaN" for NaN.
        writer.writeAttribute(new Attribute("value", Float.toString(value)));
    }
}
