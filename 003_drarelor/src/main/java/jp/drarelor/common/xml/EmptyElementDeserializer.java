package jp.drarelor.common.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads an element whose content is ignored; only its name and attributes matter to the caller.
 */
public class EmptyElementDeserializer implements ElementDeserializer {
    private final String elementName;

    public EmptyElementDeserializer(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {
        // Null makes XMLDeserializer skip every child together with its text, so nested content
        // never reaches this object.
        return null;
    }

    /**
     * Text is dropped.
     */
    public void readTextNode(String text) throws SAXException {
    }

    public void endElement() throws SAXException {
    }
}
