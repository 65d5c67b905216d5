/*
 * Writes a MapRectangle as a named property whose value is four nested properties: x, y, width and
 * height, in that order.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.MapRectangle;

public class MapRectanglePropertySerializer extends PropertySerializer {

    private MapRectangle rect;

    public MapRectanglePropertySerializer(final String name, final MapRectangle rect) {
        super(name);
        this.rect = rect;
    }

    @Override
    protected void serializeValue(final XMLSerializerWriter writer) throws IOException {
        writer.writeChildElement(new PropertySerializer("x", rect.x));
        writer.writeChildElement(new PropertySerializer("y", rect.y));
        writer.writeChildElement(new PropertySerializer("width", rect.width));
        writer.writeChildElement(new PropertySerializer("height", rect.height));
    }

}
