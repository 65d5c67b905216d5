/*
 * One string list item taken from the value attribute when the item deserializer is created; if
 * that attribute is absent, the item is null.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class StringArrayItemDeserializer extends ArrayItemDeserializer<String> {
    
    private String value;

    public StringArrayItemDeserializer(List<String> array, Attributes atts) throws SAXException {
        super(array);
        
        value = atts.getValue("value");
    }

    @Override
    public String getItem() {
        return value;
    }

}
