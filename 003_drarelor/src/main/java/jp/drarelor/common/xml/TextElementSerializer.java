/*
 * Writes one element holding a single text node, given at construction, with no attributes or
 * children.
 */
package jp.drarelor.common.xml;

import java.io.IOException;

/**
 * Writes an element that holds only text, e.g. &lt;title&gt;text&lt;/title&gt;.
 */
public class TextElementSerializer implements ElementSerializer {
    private final String elementName;
    private final String text;

    public TextElementSerializer(String elementName, String text) {
        this.elementName = elementName;
        this.text = text;
    }

    public String getElementName() {
        return elementName;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(elementName);
        // The text goes straight after the start tag, which leaves no place for attributes.
        writer.writeTextNode(text);
        writer.writeEndTag();
    }
}
