/*
 * Contract for a property element reader: readValue receives the property text, and isNullable
 * reports whether a null value is accepted.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.SAXException;

public interface PropertyDeserializer extends ElementDeserializer {
    void readValue(String value) throws SAXException;
    boolean isNullable();
}
