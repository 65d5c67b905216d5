/*
 * Base for reading one item element of an array property: the subclass supplies the parsed item,
 * which is appended to the shared list when the element closes.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * 配列要素の読み取りの共通機能を提供
 */
public abstract class ArrayItemDeserializer<T> extends AbstractElementDeserializer {

    private List<T> list;

    /**
     * コンストラクタ
     */
    public ArrayItemDeserializer(List<T> list) {
        this.list = list;
    }

    @Override
    public String getElementName() {
        return "item";
    }

    public abstract T getItem();

    @Override
    public void endElement() throws SAXException {
        super.endElement();

        T item = getItem();
        list.add(item);
    }
}
