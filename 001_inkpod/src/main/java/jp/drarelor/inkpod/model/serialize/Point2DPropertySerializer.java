/*
 * Writes a named Point2D as a property element with no value attribute, holding x and y as nested
 * property children formatted by the double constructor of PropertySerializer.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Point2D;
import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;

public class Point2DPropertySerializer extends PropertySerializer {

    private Point2D point;

    public Point2DPropertySerializer(String name, Point2D point) {
        // The name-only constructor leaves the value null, so the base writes no value attribute.
        super(name);
        this.point = point;
    }

    @Override
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        writer.writeChildElement(new PropertySerializer("x", point.getX()));
        writer.writeChildElement(new PropertySerializer("y", point.getY()));
    }
}
