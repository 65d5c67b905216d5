/*
 * Writes a named list of strings as an array property. serializeItem is the array base class's
 * per-item hook, and it turns each string into a StringArrayItemSerializer child.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;

public class StringArrayPropertySerializer extends ArrayPropertySerializer<String> {

    /**
     * コンストラクタ。
     * @param name
     * @param itemList
     */
    public StringArrayPropertySerializer(String name, List<String> itemList) {
        super(name, itemList);
    }

    @Override
    protected void serializeItem(XMLSerializerWriter writer, String item) throws IOException {
        writer.writeChildElement(new StringArrayItemSerializer(item));
    }
}
