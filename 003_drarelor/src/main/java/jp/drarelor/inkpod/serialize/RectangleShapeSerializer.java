/*
 * Writes a rectangle-based shape as property children: text, position, size, the text-fit flag,
 * the unmovable and unresizable locks and the image settings. The superclass then adds its shared
 * shape properties. RoundrectShapeSerializer extends this class and appends arcSize after all of
 * these.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;

/**
 * 矩形要素のシリアライズをするためのクラス。
 *
 */
public class RectangleShapeSerializer extends DefaultShapeSerializer {

    private AbstractRectangleShape shape;

    public RectangleShapeSerializer(String elementName, AbstractRectangleShape shape) {
        super(elementName);
        this.shape = shape;
    }

    @Override
    protected AbstractRectangleShape getShape() {
        return shape;
    }

    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {
        // The local is read through getShape rather than the field, so a subclass that overrides
        // getShape supplies the shape used here.
        AbstractRectangleShape shape = getShape();

        writer.writeChildElement(
                new TextPropertySerializer("text", shape.getText())
        );
        writer.writeChildElement(new PropertySerializer("x", shape.getX()));
        writer.writeChildElement(new PropertySerializer("y", shape.getY()));
        writer.writeChildElement(new PropertySerializer("width", shape.getWidth()));
        writer.writeChildElement(new PropertySerializer("height", shape.getHeight()));
        writer.writeChildElement(new PropertySerializer("textHeightFit", shape.isTextHeightFit()));

        writer.writeChildElement(new PropertySerializer("unmovable", shape.isUnmovable()));
        writer.writeChildElement(new PropertySerializer("unresizable", shape.isUnresizable()));

        writer.writeChildElement(new PropertySerializer("image", shape.getImage()));
        writer.writeChildElement(new PropertySerializer("imagePadding", shape.getImagePadding()));

        // Unlike the relation serializers, this class writes its own properties before the
        // superclass's, so the shared properties end up last.
        super.serializeShape(writer);

    }

}
