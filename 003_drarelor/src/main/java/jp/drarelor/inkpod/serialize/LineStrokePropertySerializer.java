/*
 * Writes a LineStroke as a property whose children are the cap, join, miter limit and, when
 * present, the dash pattern.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.LineStroke;

/**
 * LineStrokeをシリアライズする。
 *
 */
public class LineStrokePropertySerializer extends PropertySerializer {
    private LineStroke lineStroke;

    public LineStrokePropertySerializer(String name, LineStroke lineStroke) {
        super(name);
        this.lineStroke = lineStroke;
    }

    @Override
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        // Cap and join are stored by enum constant name.
        writer.writeChildElement(new PropertySerializer("cap", lineStroke.getCap().name()));
        writer.writeChildElement(new PropertySerializer("join", lineStroke.getJoin().name()));
        writer.writeChildElement(new PropertySerializer("miterLimit", lineStroke.getMiterLimit()));
        // With no dash array the dash child is left out entirely.
        if (lineStroke.getDash() != null) {
            // The float[] is boxed into a list for FloatArrayPropertySerializer, so {4f, 2f}
            // becomes two items with values "4.0" and "2.0".
            List<Float> dashList = new ArrayList<Float>();
            for (float d : lineStroke.getDash()) {
                dashList.add(d);
            }
            writer.writeChildElement(new FloatArrayPropertySerializer("dash", dashList));
        }
    }

}
