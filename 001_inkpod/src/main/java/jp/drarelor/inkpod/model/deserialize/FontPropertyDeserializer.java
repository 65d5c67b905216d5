/*
 * Reads a Font stored as a property with family, style and size sub-properties. The Font is built
 * when the element closes and handed to the subclass through readFontValue.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.Font;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.SAXException;

/**
 * Fontの読み取りの共通機能を提供
 */
public abstract class FontPropertyDeserializer extends AbstractElementDeserializer implements PropertyDeserializer {

    /**
     * A sub-property missing from the input leaves family null and style and size 0, and these
     * values go to the Font constructor as they are.
     */
    private String family;
    private int size;
    private int style;

    /**
     * コンストラクタ
     */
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

    @Override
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
    public void endElement() throws SAXException {
        super.endElement();
        // Example: family Serif, style 1 and size 12 give new Font("Serif", 1, 12), where style 1
        // is Font.BOLD.
        readFontValue(new Font(family, style, size));
    }

    protected abstract void readFontValue(Font font);
}
