/*
 * Base for simple scalar properties. It handles the element named property, which has no child
 * elements, does nothing with text nodes and has no end action, so subclasses only implement
 * readValue to convert and store the string.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class PropertyValueDeserializer implements PropertyDeserializer {
    public String getElementName() {
        return "property";
    }

    public boolean isNullable() {
        return false;
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attrs) throws SAXException {
        return null;
    }

    public void readTextNode(String text) throws SAXException {
    }

    public void endElement() {
    }
}
