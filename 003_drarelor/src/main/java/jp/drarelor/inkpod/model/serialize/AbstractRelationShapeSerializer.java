/*
 * Writes the shared part of every relation shape. The parent first writes the default frame, fill,
 * shadow and text-style elements, and this class then adds the relation's text, line style, arrow
 * names and labels, and finally its two end points. Subclasses add their own elements after
 * calling this.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.AbstractRelationShape;

public abstract class AbstractRelationShapeSerializer extends DefaultShapeSerializer {

    public AbstractRelationShapeSerializer(String elementName) {
        super(elementName);
    }


    /**
     * Redeclared abstract with the narrower AbstractRelationShape return type, so serializeShape
     * can read relation-only getters without a cast.
     */
    @Override
    protected abstract AbstractRelationShape getShape();


    @Override
    protected void serializeShape(final XMLSerializerWriter writer) throws IOException {

        super.serializeShape(writer);

        AbstractRelationShape shape = getShape();

        // テキスト
        writer.writeChildElement(new TextPropertySerializer("text", shape.getText()));
        
        // 線の色
        writer.writeChildElement(new PropertySerializer("relationLineColor", shape.getRelationLineColor()));

        // 線の太さ
        writer.writeChildElement(new PropertySerializer("relationLineWidth", shape.getRelationLineWidth()));

        // 線のスタイル
        writer.writeChildElement(new LineStrokePropertySerializer("relationLineType", shape.getRelationLineType()));

        // アルファ値
        writer.writeChildElement(new PropertySerializer("relationLineAlpha", shape.getRelationLineAlpha()));

        // 始点の形
        writer.writeChildElement(new PropertySerializer("startArrowShapeName", shape.getStartArrowShapeName()));
        
        // 終点の形
        writer.writeChildElement(new PropertySerializer("endArrowShapeName", shape.getEndArrowShapeName()));

        // 始点のラベル
        writer.writeChildElement(new PropertySerializer("startLabel", shape.getStartLabel()));

        // 終点のラベル
        writer.writeChildElement(new PropertySerializer("endLabel", shape.getEndLabel()));

        // Palette sample shapes get no startPoint or endPoint element at all; only their style
        // properties are written.
        if (!shape.isPaletteSampleMode()) {

            // When the line is attached to a start object, the shape's start point is saved;
            // otherwise the line's own start point is saved, so an unattached end still records a
            // position.
            if (shape.getMapObject().getStartObject() != null) {

                // 始点
                writer.writeChildElement(new PointPropertySerializer("startPoint", shape.getStartPoint()));
            }
            else {

                // 接続先が無い場合は線の始点を記録する
                writer.writeChildElement(new PointPropertySerializer("startPoint", shape.getLineStartPoint()));
            }

            // The same choice is made for the end, independently, so one end may be attached while
            // the other is free.
            if (shape.getMapObject().getEndObject() != null) {

                // 終点
                writer.writeChildElement(new PointPropertySerializer("endPoint", shape.getEndPoint()));
            }
            else {

                // 接続先が無い場合は線の終点を記録する
                writer.writeChildElement(new PointPropertySerializer("endPoint", shape.getLineEndPoint()));
            }
        }
    }


}
