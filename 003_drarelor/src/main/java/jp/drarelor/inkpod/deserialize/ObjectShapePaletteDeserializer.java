/*
 * Reads the shape palette element, turning each object child into a node palette item and each
 * relation-object child into a relation palette item. Both kinds are added to the palette given at
 * construction. Any other child element raises a SAXException.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.serialize.ObjectShapePaletteSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ObjectShapePaletteDeserializer implements ElementDeserializer {
    private ObjectDeserializeContext context;

    private ObjectShapePalette palette;

    public ObjectShapePaletteDeserializer(ObjectDeserializeContext context, ObjectShapePalette palette) {
        this.context = context;
        this.palette = palette;
    }

    @Override
    public String getElementName() {
        // Taken from the serializer's constant so the element name read here matches the one
        // written.
        return ObjectShapePaletteSerializer.ELEMENT_NAME;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws
            SAXException {
        if ("object".equals(elementName)) {
            // The child's attributes are passed on so the item can read its selected flag.
            return new PaletteNodeObjectDeserializer(this.context, this.palette, attributes);
        } else if ("relation-object".equals(elementName)) {
            return new PaletteRelationObjectDeserializer(this.context, this.palette, attributes);
        }

        throw new SAXException("unknown element: " + elementName);
    }

    @Override
    public void readTextNode(String text) throws SAXException {
        // 処理無し
    }

    @Override
    public void endElement() throws SAXException {
        // 処理無し
    }
}
