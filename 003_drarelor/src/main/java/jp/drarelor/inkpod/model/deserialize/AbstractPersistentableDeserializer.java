/*
 * Applies the attributes, child elements and text of one XML element to a Persistentable during
 * SAX parsing, and picks its behaviour from the runtime kind of that target. A PersistenceValue
 * takes its value from the value attribute or, when it is multiline, from the element text. A
 * PersistenceObject accepts property children, and a PersistenceArray accepts item children, each
 * of which is handed to a new child deserializer. endElement flushes the target once its content
 * has been read.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceArray;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceValue;
import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AbstractPersistentableDeserializer implements ElementDeserializer {

    private String elementName;
    private Persistentable persistentable;

    public AbstractPersistentableDeserializer(String elementName, Persistentable persistentable) {
        this.elementName = elementName;
        this.persistentable = persistentable;
    }

    /**
     * A value attribute is allowed only on a PersistenceValue; on any other target its presence
     * raises SAXException, and its absence is accepted.
     */
    protected void parseValueAttribute(Attributes attributes) throws SAXException {
        String strValue = attributes.getValue("value");
        if (this.persistentable instanceof PersistenceValue) {
            PersistenceValue value = (PersistenceValue) this.persistentable;
            // When the attribute is absent, a single-line nullable value is still set to null. A
            // multiline value is left for readTextNode, and a non-nullable value keeps what it
            // already holds.
            if (strValue != null || (strValue == null &&
                    !value.isMultiline() && value.isNullable())) {
                value.setValue(strValue);
            }
        } else {
            if (strValue != null) {
                throw new SAXException("invalid attribute: value");
            }
        }
    }

    @Override
    public String getElementName() {
        return this.elementName;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
        if ("property".equals(elementName)) {
            if (!(this.persistentable instanceof PersistenceObject)) {
                throw new SAXException("Unknown element:" + elementName);
            }
            PersistenceObject object = (PersistenceObject) this.persistentable;
            String propertyName = attributes.getValue("name");
            if (propertyName == null) {
                throw new SAXException("name attribute not found");
            }
            // A property name the object does not know returns null here rather than throwing.
            PersistenceProperty property = object.getProperty(propertyName);
            if (property == null) {
                // unknown property, ignore
                return null;
            } else {
                return new PersistencePropertyDeserializer(property.getValue(), attributes);
            }

        } else if ("item".equals(elementName)) {
            if (!(this.persistentable instanceof PersistenceArray)) {
                throw new SAXException("Unknown element:" + elementName);
            }
            PersistenceArray array = (PersistenceArray) this.persistentable;
            // The new element is appended to the array before its content is parsed, so items keep
            // document order and the child deserializer fills an element the array already holds.
            Persistentable newitem = array.newElement();
            array.addElement(newitem);
            return new PersistenceArrayItemDeserializer(newitem, attributes);
        } else {
            throw new SAXException("Unknown element:" + elementName);
        }
    }

    @Override
    public void readTextNode(String text) throws SAXException {
        if (this.persistentable instanceof PersistenceValue) {
            PersistenceValue value = (PersistenceValue) this.persistentable;
            // Only multiline values take text. Empty text is written only while the value is still
            // null or empty, so an empty text call never blanks out text already stored.
            if (value.isMultiline() && (text.length() > 0 ||
                    (value.getValue() == null || value.getValue().length() == 0))) {
                value.setValue(text);
            }
        }
    }

    @Override
    public void endElement() throws SAXException {
        // flush runs at the element's end, after its attributes, children and text have been
        // applied to the target.
        this.persistentable.flush();
    }
}
