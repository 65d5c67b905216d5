/*
 * Reads a rectangle-based shape. The x, y, width and height values are gathered into a private
 * MapRectangle, while the shape's flags, image and image padding are set on the shape as each
 * property is read. When the shape element ends, the superclass's end handling runs first and the
 * gathered rectangle is then assigned to the shape in one step. The round rectangle reader builds
 * on this class and adds its own property.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;

import org.xml.sax.SAXException;

public class RectangleShapeDeserializer extends DefaultShapeDeserializer {
    /**
     * Typed as AbstractRectangleShape so that the anonymous readers and endElement can call the
     * rectangle-specific setters.
     */
    private AbstractRectangleShape shape;
    private MapRectangle rect;

    public RectangleShapeDeserializer(String shapeType, AbstractRectangleShape shape) {
        super(shapeType, shape);

        // Coordinates are buffered here instead of being written to the shape, so the shape
        // receives one complete rectangle rather than four separate field updates.
        rect = new MapRectangle();
        this.shape = shape;

        addDeserializer("x", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.x = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("y", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.y = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("width", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.width = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("height", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                rect.height = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("textHeightFit", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                shape.setTextHeightFit(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("unmovable", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                shape.setUnmovable(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("unresizable", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                shape.setUnresizable(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("unresizable", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                shape.setUnresizable(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("image", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                shape.setImage(value);
            }
        });
        addDeserializer("imagePadding", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                // imagePadding is parsed as an int, unlike the coordinates above, which are parsed
                // as long values.
                shape.setImagePadding(DeserializeUtil.parseInt(value));
            }
        });
    }

    public void endElement() {
        super.endElement();

        // This runs after the property children have been read, so the rectangle holds every
        // parsed coordinate. A coordinate that never appeared keeps the value it had in the newly
        // created MapRectangle.
        shape.setRect(rect);
    }
}
