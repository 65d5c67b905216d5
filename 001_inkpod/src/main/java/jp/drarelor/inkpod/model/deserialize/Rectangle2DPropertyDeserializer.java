/*
 * Reads a property element holding x, y, width and height children, each parsed as a double into
 * one Rectangle2D.Double. It passes that rectangle to readRect when the element ends. The field is
 * protected so subclasses such as TransformedBoundsPropertyDeserializer can read it directly after
 * the parent's end handling.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Rectangle2D;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class Rectangle2DPropertyDeserializer extends AbstractElementDeserializer implements PropertyDeserializer {

    /**
     * Fields missing from the input keep their previous values, 0.0 on a new instance; for
     * example, only width 10 and height 5 gives a 10 by 5 rectangle at the origin.
     */
    protected Rectangle2D.Double rect = new Rectangle2D.Double();

    public Rectangle2DPropertyDeserializer() {
        addDeserializer("x", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.x = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("y", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.y = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("width", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.width = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("height", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.height = DeserializeUtil.parseDouble(value);
            }
        });
    }

    public String getElementName() {
        return "property";
    }

    public void readValue(String value) throws SAXException {
        // do nothing
    }

    public boolean isNullable() {
        return false;
    }

    public void parseAttributes(Attributes atts) throws SAXException {
        // do nothing
    }

    protected abstract void readRect(Rectangle2D rect);

    @Override
    public void endElement() throws SAXException {
        super.endElement();
        // A subclass that overrides endElement and calls super first gets this readRect call
        // before its own step.
        readRect(rect);
    }

}
