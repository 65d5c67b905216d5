/*
 * Float list property: each element becomes an item child carrying a value attribute, in list
 * order.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * float値列のプロパティをシリアライズ。
 *
 */
public class FloatArrayPropertySerializer extends ArrayPropertySerializer<Float> {

    public FloatArrayPropertySerializer(String name, List<Float> items) {
        super(name, items);
    }

    @Override
    protected void serializeItem(XMLSerializerWriter writer, Float item) throws IOException {
        // The boxed Float is unboxed for the constructor, so a null element throws
        // NullPointerException.
        writer.writeChildElement(new FloatArrayItemSerializer(item));
    }

}
