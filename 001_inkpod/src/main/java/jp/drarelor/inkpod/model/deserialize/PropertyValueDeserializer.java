/*
 * Base for single-value property handlers, where subclasses only implement readValue. It reports
 * the element name "property", is not nullable, and returns no child deserializer for any name. It
 * ignores attributes, text nodes and the element end, so a value reaches the subclass only through
 * readValue.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class PropertyValueDeserializer implements PropertyDeserializer {

    @Override
    public String getElementName() {
        return "property";
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String name, Attributes atts) throws SAXException {
        return null;
    }

    @Override
    public void endElement() {
        // do nothing
    }

    @Override
    public void parseAttributes(Attributes atts) throws SAXException {
        // do nothing
    }

    @Override
    public void readTextNode(String value) throws SAXException {
        // do nothing
    }
}
