/*
 * Base of the shape serializers as a template method. serialize writes a start tag named by the
 * element name and adds a type attribute taken from the shape's type name. It then lets the
 * subclass write child elements through serializeShape and closes the tag. The attribute is
 * written before any child element, while the start tag is still open. Subclasses supply the shape
 * through getShape.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * このクラスはオブジェクトの形状を表すオブジェクトのシリアライザのスーパークラスです
 *
 */
public abstract class AbstractShapeSerializer implements ElementSerializer {
    
    /** オブジェクトの種類名属性名 */
    public static final String ATTRIBUTE_SHAPE_TYPE = "type";
    
    /** 要素名 */
    private String elementName;

    
    public AbstractShapeSerializer(String elementName) {
        
        this.elementName  = elementName;
    }


    /**
     * 要素名をセットします
     *
     * @param elementName 要素の名前
     */
    public void setElementName(String elementName) {
        // getElementName reads this field each time it is called, so a change here affects the tag
        // of every later serialize call.
        this.elementName = elementName;
    }

    
    /**
     * 形状の図形オブジェクトを返します
     *
     * @return 形状の図形オブジェクト
     */
    protected abstract ObjectShape<? extends MapObject> getShape();


    /**
     * 要素名を返します
     *
     * @return 要素名
     */
    @Override
    public String getElementName() {

        return elementName;
    }

    
    /**
     * 形状を表すオブジェクトのシリアライズを行います
     *
     * @param writer 上位のXMLシリアライザの情報を保持するオブジェクト
     * @throws IOException 入出力処理でエラーが発生した場合
     */
    public void serialize(final XMLSerializerWriter writer) throws IOException {
        
        // 形状の開始タグを出力する
        writer.writeStartTag(getElementName());
        
        // オブジェクトの種類を属性に設定する
        writer.writeAttribute(
                new Attribute(
                        ATTRIBUTE_SHAPE_TYPE, 
                        getShape().getObjectShapeType().getName()));
                
        // タグの中身を出力する
        serializeShape(writer);

        // 終了タグを出力する
        writer.writeEndTag();
    }


    /**
     * 形状に含まれている内容のシリアライズを行います
     *
     * @param writer 上位のXMLシリアライザの情報を保持するオブジェクト
     * @throws IOException 入出力処理でエラーが発生した場合
     */
    protected abstract void serializeShape(XMLSerializerWriter writer) throws IOException;
}
