/*
 * Float-array property that starts each instance with a fresh empty list and builds a float item
 * handler for every "item" child. Subclasses implement only readArray.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class FloatArrayPropertyDeserializer
        extends ArrayPropertyDeserializer<Float> {

    public FloatArrayPropertyDeserializer() {
        super((new ArrayList<Float>()));
    }

    @Override
    protected ArrayItemDeserializer<Float> getItemDeserializer(List<Float> list,
            Attributes attributes) throws SAXException {
        return new FloatArrayItemDeserializer(list, attributes);
    }

}
