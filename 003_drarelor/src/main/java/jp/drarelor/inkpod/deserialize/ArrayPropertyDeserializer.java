/*
 * Reads a property element whose value is a list of "item" child elements rather than a value
 * attribute. Each item child gets a deserializer from the subclass that appends to the same list,
 * and any other child is an error. Being non-nullable, it never receives a null readValue, and any
 * value attribute is ignored. When the element ends, readArray receives the filled list.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.List;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class ArrayPropertyDeserializer<T> implements PropertyDeserializer {

    private List<T> list;

    public ArrayPropertyDeserializer(List<T> list) {
        this.list = list;
    }

    public String getElementName() {
        return "property";
    }

    public ElementDeserializer getChildElementDeserializer(String localName,
            Attributes attributes) throws SAXException {
        if (localName.equals("item")) {
            return getItemDeserializer(list, attributes);
        }
        else {
            throw new SAXException("unknown element: " + localName);
        }
    }

    protected abstract ArrayItemDeserializer<T> getItemDeserializer(List<T> list,
            Attributes attributes) throws SAXException;

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public void readValue(String value) throws SAXException {
    }

    public void readTextNode(String value) throws SAXException {
    }

    /**
     * This runs after every item child has ended, so the list is complete. The list is never
     * cleared, so a reused instance would append to earlier items.
     */
    public void endElement() {
        readArray(list);
    }

    protected abstract void readArray(List<T> list);

}
