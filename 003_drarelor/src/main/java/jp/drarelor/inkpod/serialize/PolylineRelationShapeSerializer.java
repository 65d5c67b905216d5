/*
 * Writes a polyline relation shape: the superclass first writes the common relation-shape
 * properties, then this class adds the bend points, the fixPoint flag and the text box location
 * ratio.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.PolylineRelationShape;

/**
 * 折れ線の関係要素をシリアライズするためのクラス。
 *
 */
public class PolylineRelationShapeSerializer extends AbstractRelationShapeSerializer {

    private PolylineRelationShape shape;

    public PolylineRelationShapeSerializer(String elementName, PolylineRelationShape shape) {
        super(elementName);
        this.shape = shape;
    }

    @Override
    protected PolylineRelationShape getShape() {
        return shape;
    }

    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {
        // Calling super first keeps the shared properties ahead of the polyline-specific ones, the
        // same order RightAngleRelationShapeSerializer uses.
        super.serializeShape(writer);

        writer.writeChildElement(new PointListPropertySerialzier("pointList", shape.getPointList()));
        writer.writeChildElement(new PropertySerializer("fixPoint", shape.isFixPoint()));
        writer.writeChildElement(new PropertySerializer("textBoxLocationRatio", shape.getTextBoxLocationRatio()));
    }

}
