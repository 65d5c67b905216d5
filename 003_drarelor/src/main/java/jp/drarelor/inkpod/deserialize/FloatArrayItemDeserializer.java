/*
 * Parses the item's "value" attribute as a float as soon as the item opens. The base appends it to
 * the shared list at element end, and parse errors propagate from the constructor.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class FloatArrayItemDeserializer extends ArrayItemDeserializer<Float> {

    private float value;

    public FloatArrayItemDeserializer(List<Float> list, Attributes attributes)
            throws SAXException {
        super(list);

        String text = attributes.getValue("value");
        value = DeserializeUtil.parseFloat(text);
    }

    @Override
    public Float getItem() {
        return value;
    }

}
