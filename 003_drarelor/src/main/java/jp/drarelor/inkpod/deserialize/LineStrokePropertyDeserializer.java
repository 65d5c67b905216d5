/*
 * Reads a line-stroke property element whose child properties set the cap, join, miter limit and
 * dash, and turns them into one LineStroke when the element ends. Each child property is routed by
 * name to a handler that writes one field of the enclosing instance. endElement then builds the
 * stroke from whatever was set and passes it to the subclass's readLineStroke.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.shape.LineStroke;

import org.xml.sax.SAXException;

public abstract class LineStrokePropertyDeserializer extends AbstractElementDeserializer implements PropertyDeserializer {
    /**
     * These are the defaults used when the element has no matching child: butt cap, miter join,
     * miter limit 0 and no dash pattern.
     */
    private LineStroke.Cap cap = LineStroke.Cap.BUTT;

    private LineStroke.Join join = LineStroke.Join.MITER;

    private float[] dash = null;

    private float miterLimit = 0f;

    public LineStrokePropertyDeserializer() {
        this.addDeserializer("cap", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                LineStrokePropertyDeserializer.this.cap = LineStroke.Cap.valueOf(value);
            }
        });
        this.addDeserializer("join", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                LineStrokePropertyDeserializer.this.join = LineStroke.Join.valueOf(value);
            }
        });
        this.addDeserializer("miterLimit", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                LineStrokePropertyDeserializer.this.miterLimit = DeserializeUtil.parseFloat(value);
            }
        });
        this.addDeserializer("dash", new FloatArrayPropertyDeserializer() {
            @Override
            protected void readArray(List<Float> list) {
                // Copies the parsed Float list into a primitive array in list order, so [4.0, 2.0]
                // becomes {4f, 2f}; an empty list gives an empty array rather than null.
                float[] dash = new float[list.size()];
                int i = 0;
                for (Float value : list) {
                    dash[i++] = value;
                }

                LineStrokePropertyDeserializer.this.dash = dash;
            }
        });
    }


    @Override
    public String getElementName() {
        return "property";
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public void readValue(String value) throws SAXException {
        // 処理無し
    }

    @Override
    public void endElement() {
        super.endElement();

        // The stroke is built only after super.endElement, so every child property has already
        // been read into the fields.
        LineStroke lineStroke = LineStroke.getInstance(cap, join, miterLimit, dash);
        this.readLineStroke(lineStroke);
    }

    protected abstract void readLineStroke(LineStroke lineStroke);
}
