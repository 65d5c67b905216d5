/*
 * Writes each array entry as an "item" element whose content comes from the subclass, between the
 * start and end tags.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

public abstract class ArrayItemSerializer implements ElementSerializer {

	public static final String ELEMENT_NAME = "item";

	public ArrayItemSerializer() {
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(getElementName());
		serializeValue(writer);
		writer.writeEndTag();
	}
	
	/**
	 * Runs while the item start tag is open, so attributes written here land on the item.
	 */
	protected abstract void serializeValue(XMLSerializerWriter writer) throws IOException;
	
}
