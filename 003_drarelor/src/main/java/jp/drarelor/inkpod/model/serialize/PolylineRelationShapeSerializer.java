/*
 * Serializes a polyline relation: after the shared relation elements, it adds the control point
 * list, whether the points are fixed, and the text box location ratio.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.PolylineRelationShape;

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
    protected void serializeShape(final XMLSerializerWriter writer) throws IOException {

        // Calling the parent first places the default and relation elements ahead of the
        // polyline-specific ones.
        super.serializeShape(writer);

        // 制御点リスト
        writer.writeChildElement(new PointListPropertySerialzier("pointList", shape.getPointList()));

        // 制御点を固定するかどうか
        writer.writeChildElement(new PropertySerializer("fixPoint", shape.isFixPoint()));
        
        // 文字表示領域の位置の割合
        writer.writeChildElement(new PropertySerializer("textBoxLocationRatio", shape.getTextBoxLocationRatio()));
    }


}
