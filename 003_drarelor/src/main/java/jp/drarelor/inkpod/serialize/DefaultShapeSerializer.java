/*
 * Writes the drawing properties shared by default object shapes as a flat run of property child
 * elements. The run covers the frame, fill and gradient, shadow, font, text colour and alignment,
 * padding, line spacing, editability and text alpha. Line type goes through
 * LineStrokePropertySerializer and the font through FontPropertySerializer. Every other value goes
 * through PropertySerializer. Subclasses call this first and then append their own properties.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.shape.AbstractDefaultObjectShape;

public abstract class DefaultShapeSerializer extends AbstractShapeSerializer {

    public DefaultShapeSerializer(String elementName) {
        super(elementName);
    }

    @Override
    protected abstract AbstractDefaultObjectShape<? extends DrawObject> getShape();

    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {
        // getShape is called once and the same shape is used for every property below.
        AbstractDefaultObjectShape<? extends DrawObject> shape = getShape();
        // Frameの描画
        writer.writeChildElement(new PropertySerializer("drawFrame",
                shape.isDrawFrame()));
        // The frame's colour, width, alpha and stroke are written whether or not drawFrame is
        // true.
        writer.writeChildElement(new PropertySerializer("lineColor",
                shape.getLineColor()));
        writer.writeChildElement(new PropertySerializer("lineWidth",
                shape.getLineWidth()));
        writer.writeChildElement(new PropertySerializer("frameAlpha",
                shape.getFrameAlpha()));
        writer.writeChildElement(new LineStrokePropertySerializer("lineType",
                shape.getLineType()));
        // Both fill colours and the gradient settings are written regardless of the fill and
        // gradient flags.
        writer.writeChildElement(new PropertySerializer("fill",
                shape.isFill()));
        writer.writeChildElement(new PropertySerializer("fillColor",
                shape.getFillColor()));
        writer.writeChildElement(new PropertySerializer("fillColor2",
                shape.getFillColor2()));
        writer.writeChildElement(new PropertySerializer("gradient",
                shape.isGradient()));
        writer.writeChildElement(new PropertySerializer("gradientTypeName",
                shape.getGradientTypeName()));
        writer.writeChildElement(new PropertySerializer("fillAlpha",
                shape.getFillAlpha()));
        // The shadow colour and offset are likewise written even when shadow is off.
        writer.writeChildElement(new PropertySerializer("shadow",
                shape.isShadow()));
        writer.writeChildElement(new PropertySerializer("shadowColor",
                shape.getShadowColor()));
        writer.writeChildElement(new PropertySerializer("shadowOffset",
                shape.getShadowOffset()));
        // The font is expanded into family, style and size children.
        writer.writeChildElement(new FontPropertySerializer("font",
                shape.getFont()));
        writer.writeChildElement(new PropertySerializer("textColor",
                shape.getTextColor()));
        // Alignments are stored by enum constant name, so renaming a constant changes the output;
        // a null alignment throws NullPointerException at name().
        writer.writeChildElement(new PropertySerializer("textAlign",
                shape.getTextAlign().name()));
        writer.writeChildElement(new PropertySerializer("textVerticalAlign",
                shape.getTextVerticalAlign().name()));
        // Padding is written for all four sides in the order left, right, top, bottom.
        writer.writeChildElement(new PropertySerializer("leftTextPadding",
                shape.getLeftTextPadding()));
        writer.writeChildElement(new PropertySerializer("rightTextPadding",
                shape.getRightTextPadding()));
        writer.writeChildElement(new PropertySerializer("topTextPadding",
                shape.getTopTextPadding()));
        writer.writeChildElement(new PropertySerializer("bottomTextPadding",
                shape.getBottomTextPadding()));
        writer.writeChildElement(new PropertySerializer("textLineSpace",
                shape.getTextLineSpace()));
        writer.writeChildElement(new PropertySerializer("textUneditable",
                shape.isTextUneditable()));
        // Text alpha is the last shared property, and subclass output follows it.
        writer.writeChildElement(new PropertySerializer("textAlpha",
                shape.getTextAlpha()));
    }

}
