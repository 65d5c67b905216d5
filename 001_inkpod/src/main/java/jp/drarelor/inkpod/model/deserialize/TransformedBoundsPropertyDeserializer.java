/*
 * Reads a rectangle like its parent, but also a type attribute, and delivers both through
 * readTransformedBounds. readRect is a no-op here, so the rectangle goes out only once, together
 * with its type.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Rectangle2D;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class TransformedBoundsPropertyDeserializer extends Rectangle2DPropertyDeserializer {

    private int type;

    /**
     * A missing type gives 0 and "1" gives 1. Both "2" and "abc" throw SAXException; for "abc" it
     * wraps the NumberFormatException.
     */
    public void parseAttributes(Attributes atts) throws SAXException {
        String typeValue = atts.getValue("type");
        if (typeValue == null) {
            type = 0;
        } else {
            try {
                type = Integer.parseInt(typeValue);
                if (
                        type != 0 &&
                        type != 1) {
                    throw new SAXException("invalid transformed bounds type");
                }
            } catch (NumberFormatException e) {
                throw new SAXException("invalid transformed bounds type", e);
            }
        }
    }

    protected abstract void readTransformedBounds(Rectangle2D rect, int type);

    @Override
    protected void readRect(Rectangle2D rect) {
        // do nothing
    }

    @Override
    public void endElement() throws SAXException {
        super.endElement();
        // type holds the value from the latest parseAttributes call, or 0 if it was never called.
        readTransformedBounds(rect, type);
    }

}
