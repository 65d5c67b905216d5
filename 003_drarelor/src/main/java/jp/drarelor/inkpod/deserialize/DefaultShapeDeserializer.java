/*
 * Registers handlers for the properties shared by default object shapes: frame line, fill and
 * gradient, shadow, text, font, alignment and padding. Each handler is an anonymous class that
 * captures the final shape parameter and writes the parsed value straight to it, so values land on
 * the shape in the order the properties appear in the document. Booleans, colors and ints go
 * through DeserializeUtil parsers. Alignment uses the enums' valueOf, and the line type, text and
 * font use dedicated handler types. Subclasses add their own names after calling this constructor.
 */
package jp.drarelor.inkpod.deserialize;

import java.awt.Font;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.shape.AbstractDefaultObjectShape;
import jp.drarelor.inkpod.shape.HorizontalAlign;
import jp.drarelor.inkpod.shape.LineStroke;
import jp.drarelor.inkpod.shape.VerticalAlign;

import org.xml.sax.SAXException;

public abstract class DefaultShapeDeserializer extends AbstractShapeDeserializer {

    public DefaultShapeDeserializer(final String elementName,
            final AbstractDefaultObjectShape<? extends DrawObject> shape) {
        super(elementName);

        addDeserializer("drawFrame", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // Booleans go through the shared parser; any other handling of malformed text is
                // up to that parser.
                shape.setDrawFrame(DeserializeUtil.parseBoolean(value));
            }
        });

        addDeserializer("lineColor", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // Colors are parsed from their text form by the shared parser.
                shape.setLineColor(DeserializeUtil.parseColor(value));
            }
        });

        addDeserializer("lineWidth", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The width is stored as parsed; no lower or upper bound is applied here.
                shape.setLineWidth(DeserializeUtil.parseInt(value));
            }
        });

        // The stroke comes from a nested handler, and the shape gets it through the abstract
        // callback.
        addDeserializer("lineType", new LineStrokePropertyDeserializer() {
            @Override
            protected void readLineStroke(LineStroke lineStroke) {
                shape.setLineType(lineStroke);
            }
        });

        addDeserializer("frameAlpha", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The alpha is stored as an int with no range clamp here.
                shape.setFrameAlpha(DeserializeUtil.parseInt(value));
            }
        });

        addDeserializer("fill", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setFill(DeserializeUtil.parseBoolean(value));
            }
        });

        addDeserializer("fillColor", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setFillColor(DeserializeUtil.parseColor(value));
            }
        });

        addDeserializer("fillColor2", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The second fill color is a separate property and is set independently of
                // fillColor and of whether gradient is on.
                shape.setFillColor2(DeserializeUtil.parseColor(value));
            }
        });

        addDeserializer("gradient", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setGradient(DeserializeUtil.parseBoolean(value));
            }
        });

        addDeserializer("gradientTypeName", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The gradient type is stored by name without checking it against known types.
                shape.setGradientTypeName(value);
            }
        });

        addDeserializer("fillAlpha", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setFillAlpha(DeserializeUtil.parseInt(value));
            }
        });

        addDeserializer("shadow", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setShadow(DeserializeUtil.parseBoolean(value));
            }
        });

        addDeserializer("shadowColor", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setShadowColor(DeserializeUtil.parseColor(value));
            }
        });

        addDeserializer("shadowOffset", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The shadow offset is a single int, applied as given.
                shape.setShadowOffset(DeserializeUtil.parseInt(value));
            }
        });

        // Text uses its own handler type; its value is stored unchanged.
        addDeserializer("text", new TextPropertyDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setText(value);
            }
        });

        // The font is assembled from nested family, style and size properties and delivered when
        // that property element ends.
        addDeserializer("font", new FontPropertyDeserializer() {
            @Override
            protected void readFontValue(Font font) {
                shape.setFont(font);
            }
        });

        addDeserializer("textColor", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTextColor(DeserializeUtil.parseColor(value));
            }
        });

        addDeserializer("textAlign", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // valueOf needs the exact constant name; an unknown name throws
                // IllegalArgumentException rather than SAXException.
                shape.setTextAlign(HorizontalAlign.valueOf(value));
            }
        });

        addDeserializer("textVerticalAlign", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // This has the same exact-name rule for the vertical alignment enum.
                shape.setTextVerticalAlign(VerticalAlign.valueOf(value));
            }
        });

        // The four paddings are independent properties; a missing one leaves the shape's current
        // value.
        addDeserializer("leftTextPadding", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setLeftTextPadding(DeserializeUtil.parseInt(value));
            }
        });

        addDeserializer("rightTextPadding", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setRightTextPadding(DeserializeUtil.parseInt(value));
            }
        });

        addDeserializer("topTextPadding", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTopTextPadding(DeserializeUtil.parseInt(value));
            }
        });

        addDeserializer("bottomTextPadding", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setBottomTextPadding(DeserializeUtil.parseInt(value));
            }
        });

        addDeserializer("textLineSpace", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTextLineSpace(DeserializeUtil.parseInt(value));
            }
        });

        // Parsed as a boolean and applied directly to the shape.
        addDeserializer("textUneditable", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTextUneditable(DeserializeUtil.parseBoolean(value));
            }
        });

        // The text alpha is stored as an int, with no range check here.
        addDeserializer("textAlpha", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTextAlpha(DeserializeUtil.parseInt(value));
            }
        });
    }

}
