/*
 * Base for text properties that accept null: the text node is passed on to readValue, so
 * subclasses only implement readValue to store the string.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class TextPropertyDeserializer implements PropertyDeserializer {
    public String getElementName() {
        return "property";
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attrs) throws SAXException {
        return null;
    }

    public void endElement() {
    }

    public boolean isNullable() {
        return true;
    }

    // テキストがnullなら空文字列としてreadValueを呼び出す
    public void readTextNode(String text) throws SAXException {
        // readValue therefore never receives null, and an absent text looks the same to subclasses
        // as an empty one.
        if (text == null) {
            text = "";
        }

        readValue(text);
    }
}
