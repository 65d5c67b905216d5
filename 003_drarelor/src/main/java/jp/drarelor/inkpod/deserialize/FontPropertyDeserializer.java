/*
 * Reads a font property given as nested "family", "style" and "size" property elements, not as a
 * value attribute. Each child stores its value in a field, and when the element ends a
 * java.awt.Font is built and passed to readFontValue. The handler is not nullable, so no null
 * readValue occurs, and the value attribute is ignored.
 */
package jp.drarelor.inkpod.deserialize;

import java.awt.Font;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.SAXException;

public abstract class FontPropertyDeserializer extends AbstractElementDeserializer
        implements PropertyDeserializer {

    /**
     * A missing child leaves its default. A null family gives the font name "Default", style 0
     * means plain, and size 0 is kept as is.
     */
    private String family;
    private int size;
    private int style;

    public FontPropertyDeserializer() {
        addDeserializer("family", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                family = value;
            }
        });

        addDeserializer("style", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                style = DeserializeUtil.parseInt(value);
            }
        });

        addDeserializer("size", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                size = DeserializeUtil.parseInt(value);
            }
        });
    }

    public String getElementName() {
        return "property";
    }

    @Override
    public void readValue(String value) throws SAXException {
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public void endElement() {
        super.endElement();

        // The font is built only after the base end step, once all three children have been read.
        readFontValue(new Font(family, style, size));
    }

    protected abstract void readFontValue(Font font);

}
