/*
 * Reads one XML element into a Persistentable and picks its behavior from the runtime kind of that
 * Persistentable. A PersistenceObject accepts property children, looked up by name. A
 * PersistenceArray accepts item children, and each one creates and appends a new element. A
 * PersistenceValue takes its value from the value attribute or, when it is multiline, from the
 * element text. When the element closes, flush is called on the Persistentable.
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

/**
 * Persistentableの入出力
 */
public class AbstractPersistentableDeserializer implements ElementDeserializer {

    private String elementName;
    private Persistentable persistentable;

    /**
     * コンストラクタ
     * @param elementName
     * @param persistentable
     */
    public AbstractPersistentableDeserializer(String elementName, Persistentable persistentable) {
        this.elementName = elementName;
        this.persistentable = persistentable;
    }

    /**
     * A value attribute is stored on a PersistenceValue and is an error on any other kind. When
     * the attribute is absent, null is set only on a single-line nullable value. Multiline values
     * wait for the text node, and non-nullable ones keep their current value.
     */
    protected void parseValueAttribute(Attributes attributes) throws SAXException {
        String strValue;
        strValue = attributes.getValue("value");
        if (persistentable instanceof PersistenceValue) {
            PersistenceValue value = (PersistenceValue)persistentable;
            if (strValue != null || strValue == null && !value.isMultiline() && value.isNullable()) {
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
        return elementName;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.common.xml.ElementDeserializer#getChildElementDeserializer(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public ElementDeserializer getChildElementDeserializer(
            String elementName, Attributes attributes) throws SAXException {
        if ("property".equals(elementName)) {
            if (!(persistentable instanceof PersistenceObject)) {
                throw new SAXException("Unknown element:" + elementName);
            }
            PersistenceObject object = (PersistenceObject)persistentable;
            String propertyName = attributes.getValue("name");
            if (propertyName == null) {
                throw new SAXException("name attribute not found");
            }
            PersistenceProperty property = object.getProperty(propertyName);
            // An unknown property name is not an error; null is returned instead of a child
            // deserializer.
            if (property == null) {
                return null;
            }
            return new PersistencePropertyDeserializer(property.getValue(), attributes);
        } else if ("item".equals(elementName)) {
            // 配列要素
            if (!(persistentable instanceof PersistenceArray)) {
                throw new SAXException("Unknown element:" + elementName);
            }
            PersistenceArray array = (PersistenceArray)persistentable;
            // The new element is appended as its item element opens, so the array order follows
            // the order of the item elements in the document.
            Persistentable newitem = array.newElement();
            array.addElement(newitem);
            return new PersistenceArrayItemDeserializer(newitem, attributes);
        } else {
            throw new SAXException("Unknown element:" + elementName);
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.common.xml.ElementDeserializer#readTextNode(java.lang.String)
     */
    @Override
    public void readTextNode(String text) throws SAXException {
        if (persistentable instanceof PersistenceValue) {
            PersistenceValue value = (PersistenceValue)persistentable;
            // Only multiline values take element text; single-line values ignore the text and rely
            // on the value attribute.
            if (value.isMultiline()) {
                value.setValue(text);
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.common.xml.ElementDeserializer#endElement()
     */
    @Override
    public void endElement() throws SAXException {
        // Lets the Persistentable finish with what was read into it once its element closes.
        persistentable.flush();
    }

}
