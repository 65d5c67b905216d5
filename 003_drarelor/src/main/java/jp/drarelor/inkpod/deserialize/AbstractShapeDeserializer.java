/*
 * Shape deserializer that remembers the element name passed in and reports it through
 * getElementName; property dispatch comes from the base.
 */
package jp.drarelor.inkpod.deserialize;

public abstract class AbstractShapeDeserializer extends AbstractElementDeserializer{

    private String elementName;

    public AbstractShapeDeserializer(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return this.elementName;
    }
}
