/*
 * Base for element readers whose children are property elements. Subclasses register a
 * PropertyDeserializer per property name, and each child property element is routed to the
 * registered one by its name attribute. The matched deserializer first gets the element's
 * attributes, then its value attribute if there is one, and is returned as the reader of that
 * child element.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.HashMap;
import java.util.Map;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractElementDeserializer implements ElementDeserializer {

    /**
     * Keyed by property name; registering the same name again replaces the earlier deserializer.
     */
    private Map<String, PropertyDeserializer> deserializerTable = new HashMap<String, PropertyDeserializer>();

    protected void addDeserializer(String propertyName,
            PropertyDeserializer deserializer) {
        deserializerTable.put(propertyName, deserializer);
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if (elementName.equals("property")) {
            String propertyName = attributes.getValue("name");
            if (propertyName == null) {
                throw new SAXException("no property name");
            }
            PropertyDeserializer deserializer = deserializerTable.get(propertyName);
            if (deserializer == null) {
                // An unregistered property name is not an error here; null is returned instead of
                // a deserializer.
                return null;
            }

            deserializer.parseAttributes(attributes);

            String value = attributes.getValue("value");
            // readValue gets the value attribute when it is present. When it is absent, readValue
            // is called with null only if the deserializer reports itself nullable.
            if (value != null || value == null && deserializer.isNullable()) {
                deserializer.readValue(value);
            }
            return deserializer;
        } else {
            throw new SAXException("unknown element: " + elementName);
        }
    }

    @Override
    public void readTextNode(String text) throws SAXException {

    }

    @Override
    public void endElement() throws SAXException {
    }
}
