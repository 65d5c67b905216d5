/*
 * Writes one "item" element and leaves its content to serializeValue, which subclasses implement.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * Array item serializer.
 *
 */
public abstract class ArrayItemSerializer implements ElementSerializer {
    public static final String ELEMENT_NAME = "item";

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());
        // Runs between the start and end tag, so a subclass may write attributes or children here.
        serializeValue(writer);
        writer.writeEndTag();
    }

    protected abstract void serializeValue(XMLSerializerWriter writer) throws IOException;
}
