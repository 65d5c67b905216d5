package jp.drarelor.common.xml;

import java.io.IOException;

/**
 * Writes one element, and through {@link XMLSerializerWriter#writeChildElement} its children.
 */
public interface ElementSerializer {
    /**
     * The tag name of the element that serialize writes.
     */
    String getElementName();

    /**
     * Writes the element: start tag, attributes, then either a text node or child elements, then
     * the end tag.
     */
    void serialize(XMLSerializerWriter writer) throws IOException;
}
