package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A property whose content is read either from text, from attributes, or from child elements.
 */
public interface PropertyDeserializer extends ElementDeserializer {
    /**
     * 必要なら属性を解析します。
     * 
     * @param atts 属性
     * @throws SAXException 解析エラー
     */
    public void parseAttributes(Attributes atts) throws SAXException;

    /**
     * プロパティの値を解析します。
     * 
     * @param value プロパティの値
     * @throws SAXException 解析エラー
     */
    public void readValue(String value) throws SAXException;

    /**
     * When false, implementations expect a value to be present.
     */
    public boolean isNullable();
}
