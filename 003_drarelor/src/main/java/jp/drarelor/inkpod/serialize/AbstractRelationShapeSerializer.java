/*
 * Extends the default shape output with relation-line properties. The parent's frame, fill and
 * text properties are written first. After them come the text, the relation line's colour, width,
 * stroke, alpha, the arrow shape names and the labels. Endpoint coordinates are added only when
 * the shape is not in palette sample mode. Subclasses supply the shape through getShape.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.AbstractRelationShape;

/**
 * RelationShapeをシリアライズする。
 *
 */
public abstract class AbstractRelationShapeSerializer extends DefaultShapeSerializer {

    public AbstractRelationShapeSerializer(String elementName) {
        super(elementName);
    }

    @Override
    protected abstract AbstractRelationShape getShape();

    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {
        // Child elements appear in call order, so the shared default properties always precede the
        // relation-specific ones.
        super.serializeShape(writer);
        AbstractRelationShape shape = getShape();
        writer.writeChildElement(new TextPropertySerializer("text", shape.getText()));
        writer.writeChildElement(new PropertySerializer("relationLineColor",
                shape.getRelationLineColor()));
        writer.writeChildElement(new PropertySerializer("relationLineWidth",
                shape.getRelationLineWidth()));
        writer.writeChildElement(new LineStrokePropertySerializer("relationLineType",
                shape.getRelationLineType()));
        writer.writeChildElement(new PropertySerializer("relationLineAlpha",
                shape.getRelationLineAlpha()));
        writer.writeChildElement(new PropertySerializer("startArrowShapeName",
                shape.getStartArrowShapeName()));
        writer.writeChildElement(new PropertySerializer("endArrowShapeName",
                shape.getEndArrowShapeName()));
        writer.writeChildElement(new PropertySerializer("startLabel",
                shape.getStartLabel()));
        writer.writeChildElement(new PropertySerializer("endLabel",
                shape.getEndLabel()));
        // In palette sample mode neither startPoint nor endPoint is written.
        if (!shape.isPaletteSampleMode()) {
            // When the relation is attached to a start object the shape's start point is written,
            // otherwise the free line start point; the end point below follows the same rule.
            if (shape.getObject().getStartObject() != null) {
                writer.writeChildElement(new PointPropertySerializer("startPoint",
                        shape.getStartPoint()));
            } else {
                writer.writeChildElement(new PointPropertySerializer("startPoint",
                        shape.getLineStartPoint()));
            }
            if (shape.getObject().getEndObject() != null) {
                writer.writeChildElement(new PointPropertySerializer("endPoint",
                        shape.getEndPoint()));
            } else {
                writer.writeChildElement(new PointPropertySerializer("endPoint",
                        shape.getLineEndPoint()));
            }
        }
    }
}
