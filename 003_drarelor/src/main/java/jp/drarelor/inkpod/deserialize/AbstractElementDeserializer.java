/*
 * Serves as the base for SAX element handlers that read "property" child elements. Subclasses
 * register a handler per property name, and each child is dispatched by its name attribute to that
 * handler. When the child carries a value attribute, the handler is fed it at once. Text nodes and
 * element end are no-ops here, so subclasses override endElement to act once all children are
 * read.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.HashMap;
import java.util.Map;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractElementDeserializer implements ElementDeserializer {

    /**
     * Keyed by property name; registering the same name again replaces the earlier handler.
     */
    private Map<String,PropertyDeserializer> deserializerTable
            = new HashMap<String,PropertyDeserializer>();

    protected void addDeserializer(String propertyName,
            PropertyDeserializer deserializer) {

        deserializerTable.put(propertyName, deserializer);
    }

    public ElementDeserializer getChildElementDeserializer(
            String localName, Attributes attributes) throws SAXException {

        // A property without a name attribute is an error, while a name with no registered handler
        // returns null. Any element other than "property" is an error.
        if (localName.equals("property")) {
            String propertyName = attributes.getValue("name");
            if (propertyName == null) {
                throw new SAXException("no property name");
            }
            PropertyDeserializer deserializer
                    = deserializerTable.get(propertyName);
            if (deserializer == null) {
                return null;
            }
            String value = attributes.getValue("value");
            // A present value is always passed on; a missing value is passed as null only to
            // nullable handlers. A non-nullable handler is still returned without readValue, so it
            // can take its data from its own child elements.
            if (value != null || (value == null && deserializer.isNullable())) {
                deserializer.readValue(value);
            }
            return deserializer;
        }
        else {
            throw new SAXException("unknown element: " + localName);
        }
    }

    public void readTextNode(String value) throws SAXException {
    }

    public void endElement() {
    }

}
