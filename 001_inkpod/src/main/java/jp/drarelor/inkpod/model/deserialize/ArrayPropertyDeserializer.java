/*
 * Reads a property element whose value is a list of item children. Each item element goes to an
 * ArrayItemDeserializer made by the subclass, which appends to the shared list. When the property
 * element closes, the filled list is passed to readArray. Values, text and attributes on the
 * property element itself are ignored, and the property is never nullable.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.List;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 配列プロパティの読み取りの共通機能を提供
 */
public abstract class ArrayPropertyDeserializer<
    T> implements PropertyDeserializer {

    /**
     * Shared with every item deserializer created here; items are appended in the order their
     * elements close.
     */
    private List<T> list;

    /**
     * コンストラクタ
     */
    public ArrayPropertyDeserializer(List<T> list) {
        this.list = list;
    }

    @Override
    public String getElementName() {
        return "property";
    }

    /**
     * 要素に対応したデシリアライザを返す
     * @param elementName
     * @param attributes
     * @return
     * @throws SAXException
     */
    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if (elementName.equals("item")) {
            return getItemDeserializer(list, attributes);
        } else {
            throw new SAXException("unknown element: " + elementName);
        }
    }

    /**
     * アイテムのデシリアライザを取得。<br>
     * 例外をスローすることで読み取りを中止することもできる
     * @param list
     * @param attributes
     * @return
     * @throws SAXException
     */
    protected abstract
    ArrayItemDeserializer<T> getItemDeserializer(List<T> list,
            Attributes attributes) throws SAXException;

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public void readValue(String value) throws SAXException {
    }

    @Override
    public void readTextNode(String text) throws SAXException {
    }

    @Override
    public void endElement() {
        // Runs when the property element closes, so the list holds the items read for it.
        readArray(list);
    }

    @Override
    public void parseAttributes(Attributes attributes) throws SAXException {
    }

    /**
     * 配列の読み取りが終了したときに呼び出される
     * @param list
     */
    protected abstract void readArray(List<T> list);
}
