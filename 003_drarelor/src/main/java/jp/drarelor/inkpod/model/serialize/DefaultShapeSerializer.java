/*
 * Writes the 25 styling child elements common to default object shapes: frame line, fill and
 * gradient, shadow, font, text colour, alignment, padding, line spacing, editability and alpha
 * values. Relation serializers call it before their own elements, while rectangle serializers call
 * it after theirs. As a result, this block sits at the start or the end of a shape element
 * depending on the subclass.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.AbstractDefaultObjectShape;

public abstract class DefaultShapeSerializer extends AbstractShapeSerializer {

    public DefaultShapeSerializer(String elementName) {
        super(elementName);
    }

    /**
     * Narrows the return type to AbstractDefaultObjectShape so the style getters below are
     * reachable without casts; the relation and rectangle serializers narrow it further.
     */
    @Override
    protected abstract AbstractDefaultObjectShape<? extends MapObject> getShape();


    @Override
    protected void serializeShape(final XMLSerializerWriter writer) throws IOException {

        // Each value goes out as its own child element in a fixed order. Most use the generic
        // PropertySerializer, while line type uses LineStrokePropertySerializer and font uses
        // FontPropertySerializer. The two alignment values are stored as their name() string;
        // because name() is called directly, they must be non-null. The element names written here
        // are the keys a reader has to match to restore each property.
        AbstractDefaultObjectShape<? extends MapObject> shape = getShape();

        // 枠線を描画するかどうか
        writer.writeChildElement(new PropertySerializer("drawFrame", shape.isDrawFrame()));

        // 枠線の色
        writer.writeChildElement(new PropertySerializer("lineColor", shape.getLineColor()));

        // 枠線の太さ
        writer.writeChildElement(new PropertySerializer("lineWidth", shape.getLineWidth()));

        // 枠線の透過度
        writer.writeChildElement(new PropertySerializer("frameAlpha", shape.getFrameAlpha()));

        // 線のスタイル
        writer.writeChildElement(new LineStrokePropertySerializer("lineType", shape.getLineType()));

        // 塗り潰しを行うかどうか
        writer.writeChildElement(new PropertySerializer("fill", shape.isFill()));

        // 塗り潰しに使う色
        writer.writeChildElement(new PropertySerializer("fillColor", shape.getFillColor()));

        // グラデーション終点の色
        writer.writeChildElement(new PropertySerializer("fillColor2", shape.getFillColor2()));

        // グラデーション描画を行うかどうか
        writer.writeChildElement(new PropertySerializer("gradient", shape.isGradient()));

        // グラデーションのタイプ
        writer.writeChildElement(new PropertySerializer("gradientTypeName", shape.getGradientTypeName()));

        // 塗潰し領域の透過度
        writer.writeChildElement(new PropertySerializer("fillAlpha", shape.getFillAlpha()));

        // 影をつけるかどうか
        writer.writeChildElement(new PropertySerializer("shadow", shape.isShadow()));
        
        // 影の色
        writer.writeChildElement(new PropertySerializer("shadowColor", shape.getShadowColor()));
        
        // 影のオフセット
        writer.writeChildElement(new PropertySerializer("shadowOffset", shape.getShadowOffset()));
        
        // フォント
        writer.writeChildElement(new FontPropertySerializer("font", shape.getFont()));

        // テキストの色
        writer.writeChildElement(new PropertySerializer("textColor", shape.getTextColor()));

        // テキストの水平方向の整列設定
        writer.writeChildElement(new PropertySerializer("textAlign", shape.getTextAlign().name()));

        // テキストの垂直方向の整列設定
        writer.writeChildElement(new PropertySerializer("textVerticalAlign", shape.getTextVerticalAlign().name()));

        // 左パディング
        writer.writeChildElement(new PropertySerializer("leftTextPadding", shape.getLeftTextPadding()));

        // 右パディング
        writer.writeChildElement(new PropertySerializer("rightTextPadding", shape.getRightTextPadding()));

        // 上パディング
        writer.writeChildElement(new PropertySerializer("topTextPadding", shape.getTopTextPadding()));

        // 下パディング
        writer.writeChildElement(new PropertySerializer("bottomTextPadding", shape.getBottomTextPadding()));

        // テキストの行間
        writer.writeChildElement(new PropertySerializer("textLineSpace", shape.getTextLineSpace()));

        // テキストは編集不可かどうか
        writer.writeChildElement(new PropertySerializer("textUneditable", shape.isTextUneditable()));

        // テキストのアルファチャンネル
        writer.writeChildElement(new PropertySerializer("textAlpha", shape.getTextAlpha()));

    }


}
