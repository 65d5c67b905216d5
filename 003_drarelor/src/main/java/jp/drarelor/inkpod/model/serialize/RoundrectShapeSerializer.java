/*
 * Serializes rounded rectangles by writing every rectangle and default element through the parent,
 * then one arcSize element, the name the rounded-rectangle deserializer reads.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.RoundrectShape;

/**
 * このクラスは角丸矩形形状の要素のシリアライザオブジェクトを表します
 *
 */
public class RoundrectShapeSerializer extends RectangleShapeSerializer {

    /**
     * 角丸矩形形状の要素を表すシリアライザオブジェクトを生成します
     *
     * @param elementName 要素名
     * @param shape 形状を表すオブジェクト
     */
    public RoundrectShapeSerializer(String elementName, RoundrectShape shape) {
        
        super(elementName, shape);
    }


    /**
     * 形状に含まれている内容のシリアライズを行います
     *
     * @param writer 上位のXMLシリアライザの情報を保持するオブジェクト
     * @throws IOException 入出力処理でエラーが発生した場合
     */
    @Override
    protected void serializeShape(final XMLSerializerWriter writer) throws IOException {

        super.serializeShape(writer);

        // The cast holds because the constructor accepts only a RoundrectShape, and the parent
        // keeps it in a private field that getShape returns.
        RoundrectShape shape = (RoundrectShape) getShape();
        
        // 角丸部分の大きさ
        writer.writeChildElement(new PropertySerializer("arcSize", shape.getArcSize()));
    }
}
