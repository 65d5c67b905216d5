/*
 * Writes a named rectangle as a property element holding x, y, width and height property children,
 * in that fixed order, each formatted by the double constructor.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;

public class Rectangle2DPropertySerializer extends PropertySerializer {

    private Rectangle2D rect;

    public Rectangle2DPropertySerializer(String name, Rectangle2D rect) {
        // The name-only constructor means no value attribute, only the four children.
        super(name);
        this.rect = rect;
    }

    @Override
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        writer.writeChildElement(new PropertySerializer("x", rect.getX()));
        writer.writeChildElement(new PropertySerializer("y", rect.getY()));
        writer.writeChildElement(new PropertySerializer("width", rect.getWidth()));
        writer.writeChildElement(new PropertySerializer("height", rect.getHeight()));
    }
}
