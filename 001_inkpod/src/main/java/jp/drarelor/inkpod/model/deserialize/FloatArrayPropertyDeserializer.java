/*
 * Reads a float array property into a fresh list, using one FloatArrayItemDeserializer per item
 * element; subclasses receive the filled list through readArray.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 浮動小数点数配列プロパティの読み取り
 */
public abstract class FloatArrayPropertyDeserializer extends ArrayPropertyDeserializer<Float> {

    /**
     * コンストラクタ
     */
    public FloatArrayPropertyDeserializer() {
        // Each instance gets its own empty list, and every item deserializer it creates appends to
        // that list.
        super(new ArrayList<Float>());
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.ArrayPropertyDeserializer#getItemDeserializer(java.util.List, org.xml.sax.Attributes)
     */
    @Override
    protected ArrayItemDeserializer<Float> getItemDeserializer(
            List<Float> list, Attributes attributes) throws SAXException {
        return new FloatArrayItemDeserializer(list, attributes);
    }

}
