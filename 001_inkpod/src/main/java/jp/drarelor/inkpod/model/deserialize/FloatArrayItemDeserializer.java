/*
 * Reads one float array item from its value attribute. The value is parsed when the item element
 * opens and appended to the list when the element closes.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 浮動小数点数配列の単一アイテムの読み取り
 */
class FloatArrayItemDeserializer extends ArrayItemDeserializer<Float> {

    private float value;

    /**
     * コンストラクタ
     */
    public FloatArrayItemDeserializer(List<Float> list,
            Attributes attributes) throws SAXException {
        super(list);
        String text = attributes.getValue("value");
        // Parsed in the constructor, so any parse failure surfaces as soon as the item element
        // opens.
        value = DeserializeUtil.parseFloat(text);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.ArrayItemDeserializer#getItem()
     */
    @Override
    public Float getItem() {
        return value;
    }

}
