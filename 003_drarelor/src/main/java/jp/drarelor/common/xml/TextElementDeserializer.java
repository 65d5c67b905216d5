/*
 * Base for elements whose content is text alone: any child element stops the parse, and the text
 * is ignored unless a subclass overrides readTextNode.
 */
package jp.drarelor.common.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads an element that holds only text; subclasses take the text in {@link #readTextNode}.
 */
public class TextElementDeserializer implements ElementDeserializer {
    private final String elementName;

    public TextElementDeserializer(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {
        throw new SAXException("unexpected element in " + this.elementName + ": " + elementName);
    }

    /**
     * Receives the whole text once, at the element's end, and is not called for an element with no
     * text.
     */
    public void readTextNode(String text) throws SAXException {
    }

    public void endElement() throws SAXException {
    }
}
