/*
 * Serializes rectangle-based shapes. The text, position, size, fit and lock flags, an embedded
 * image and its padding are written first, and then the parent adds the default style elements.
 * The shape passed to the constructor is kept for getShape, which the rounded-rectangle serializer
 * reuses.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;

/**
 * このクラスは矩形形状の要素のシリアライザオブジェクトを表します
 *
 */
public class RectangleShapeSerializer extends DefaultShapeSerializer {

    private AbstractRectangleShape shape;

    /**
     * 矩形形状の要素を表すシリアライザオブジェクトを生成します
     *
     * @param elementName 要素名
     * @param shape 形状を表すオブジェクト
     */
    public RectangleShapeSerializer(String elementName, AbstractRectangleShape shape) {
        super(elementName);
        this.shape = shape;
    }


    /**
     * 矩形の図形オブジェクトを返します
     *
     * @return 矩形の図形オブジェクト
     */
    @Override
    protected AbstractRectangleShape getShape() {

        return shape;
    }


    /**
     * 形状に含まれている内容のシリアライズを行います
     *
     * @param writer 上位のXMLシリアライザの情報を保持するオブジェクト
     * @throws IOException 入出力処理でエラーが発生した場合
     */
    @Override
    protected void serializeShape(final XMLSerializerWriter writer) throws IOException {

        // Read through getShape rather than the field, so an override of getShape would decide
        // which shape is written.
        AbstractRectangleShape shape = getShape();

        // テキスト
        writer.writeChildElement(new TextPropertySerializer("text", shape.getText()));

        // X座標
        writer.writeChildElement(new PropertySerializer("x", shape.getX()));

        // Y座標
        writer.writeChildElement(new PropertySerializer("y", shape.getY()));

        // 幅
        writer.writeChildElement(new PropertySerializer("width", shape.getWidth()));

        // 高さ
        writer.writeChildElement(new PropertySerializer("height", shape.getHeight()));
        
        // テキスト領域はテキストの高さに合わせる
        writer.writeChildElement(new PropertySerializer("textHeightFit", shape.isTextHeightFit()));

        // 移動禁止
        writer.writeChildElement(new PropertySerializer("unmovable", shape.isUnmovable()));

        // リサイズ禁止
        writer.writeChildElement(new PropertySerializer("unresizable", shape.isUnresizable()));

        // 画像
        Resource resource = shape.getImageResource();
        // Only an EmbeddedResourceImpl is written; a null or any other kind of resource produces
        // no imageResource element.
        if (resource != null && resource instanceof EmbeddedResourceImpl) {
            writer.writeChildElement(new EmbeddedResourcePropertySerializer("imageResource", (EmbeddedResourceImpl) resource));
        }
        
        // 画像描画領域からのオフセット
        writer.writeChildElement(new PropertySerializer("imagePadding", shape.getImagePadding()));
        
        // Called last, so the default style elements follow the rectangle ones, unlike in the
        // relation serializers, which call it first.
        super.serializeShape(writer);
    }
}
