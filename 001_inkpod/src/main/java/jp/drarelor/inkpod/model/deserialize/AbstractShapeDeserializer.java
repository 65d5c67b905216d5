/*
 * Base for shape readers: it keeps the property-keyed child handling of
 * AbstractElementDeserializer and reports the element name fixed at construction.
 */
package jp.drarelor.inkpod.model.deserialize;

/**
 * シェイプ読み取りの共通機能を提供
 */
public abstract class AbstractShapeDeserializer extends AbstractElementDeserializer {

    private String elementName;

    public AbstractShapeDeserializer(String elementName) {
        this.elementName = elementName;
    }

    @Override
    public String getElementName() {
        return elementName;
    }
}
