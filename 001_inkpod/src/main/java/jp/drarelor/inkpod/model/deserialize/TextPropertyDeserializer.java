/*
 * Base for properties whose value is the element's text, which is forwarded to readValue. It is
 * nullable and returns no child deserializer; subclasses supply readValue and parseAttributes.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class TextPropertyDeserializer implements PropertyDeserializer {

    @Override
    public String getElementName() {
        return "property";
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
    public boolean isNullable() {
        return true;
    }

    @Override
    public void readTextNode(String value) throws SAXException {
        // A null text becomes the empty string, so readValue never receives null from this path.
        if (value == null) value = "";
        readValue(value);
    }

}
