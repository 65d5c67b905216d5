/*
 * Collects a list of strings, one per item element, each read from that item's value attribute by
 * a new StringArrayItemDeserializer. The no-argument constructor starts from a fresh ArrayList;
 * the other fills a list supplied by the caller.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class StringArrayPropertyDeserializer extends ArrayPropertyDeserializer<String> {
    
    public StringArrayPropertyDeserializer() {
        this(new ArrayList<String>());
    }
    
    public StringArrayPropertyDeserializer(List<String> array) {
        super(array);
    }
    
    @Override
    protected ArrayItemDeserializer<String>
            getItemDeserializer(List<String> array, Attributes atts) throws SAXException {
        return new StringArrayItemDeserializer(array, atts);
    }
}
