/*
 * Reads the schema list element and records schema references in the model. Each child named
 * schema-list passes its ref attribute to addSchema, and the shared empty-element reader then
 * takes in that child. Any other child name returns null.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.EmptyElementDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SchemaListDeserializer implements ElementDeserializer {
    private static final EmptyElementDeserializer schemaRefDeserializer = new EmptyElementDeserializer("schema-list");
    private MapModel model;

    public SchemaListDeserializer(MapModel model, Attributes attrs) {
        this.model = model;
    }

    public String getElementName() {
        return "schema-list";
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attrs) throws SAXException {
        if ("schema-list".equals(elementName)) {
            String ref = attrs.getValue("ref");
            // A child without ref is still accepted but adds nothing to the model.
            if (ref != null) {
                model.addSchema(ref);
            }
            return schemaRefDeserializer;
        }
        return null;
    }

    public void readTextNode(String text) throws SAXException {
    }

    public void endElement() {
    }
}
