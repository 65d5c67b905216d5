/*
 * Writes a Font as a "property" element named by propertyName, with family, style and size
 * children.
 */
package jp.drarelor.inkpod.model.serialize;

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
		this.font = font;
	}
	
	@Override
	public String getElementName() {
		return "property";
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(getElementName());
		writer.writeAttribute(new Attribute("name", propertyName));
		writer.writeChildElement(new PropertySerializer("family", font.getFamily()));
		// Style is the Font bit mask, e.g. Font.BOLD | Font.ITALIC is written as 3, and size is
		// the integer point size from getSize.
		writer.writeChildElement(new PropertySerializer("style", font.getStyle()));
		writer.writeChildElement(new PropertySerializer("size", font.getSize()));
		writer.writeEndTag();
	}

}
