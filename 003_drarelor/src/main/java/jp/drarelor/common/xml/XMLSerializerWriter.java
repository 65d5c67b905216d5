package jp.drarelor.common.xml;

import java.io.IOException;

/**
 * The writer handed to an {@link ElementSerializer}; the calls must come in the order start tag,
 * attributes, text or children, end tag.
 */
public interface XMLSerializerWriter {
    void writeStartTag(String elementName);

    /**
     * Valid only after writeStartTag and before any text or child element of that element.
     */
    void writeAttribute(Attribute attribute);

    void writeAttributes(Attribute[] attributes);

    /**
     * Text and child elements are alternatives within one element.
     */
    void writeTextNode(String text) throws IOException;

    void writeChildElement(ElementSerializer elementSerializer) throws IOException;

    void writeEndTag() throws IOException;
}
