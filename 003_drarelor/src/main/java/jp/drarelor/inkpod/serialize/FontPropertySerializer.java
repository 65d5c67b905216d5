/*
 * Writes a Font as a "property" element with a name attribute and three child properties: family,
 * style and size.
 */
package jp.drarelor.inkpod.serialize;

import java.awt.Font;
import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

public class FontPropertySerializer implements ElementSerializer {
    private Font font;
    private String propertyName;

    public FontPropertySerializer(String propertyName, Font font) {
        this.propertyName = propertyName;
        // The font must be non-null because serialize dereferences it.
        this.font = font;
    }

    @Override
    public String getElementName() {
        return "property";
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());
        writer.writeAttribute(new Attribute("name", propertyName));
        writer.writeChildElement(new PropertySerializer("family", font.getFamily()));
        // Style is the AWT bit mask (PLAIN 0, BOLD 1, ITALIC 2, so bold italic is 3). getSize is
        // the integer point size, so a fractional size loses its fraction.
        writer.writeChildElement(new PropertySerializer("style", font.getStyle()));
        writer.writeChildElement(new PropertySerializer("size", font.getSize()));
        writer.writeEndTag();
    }
}
