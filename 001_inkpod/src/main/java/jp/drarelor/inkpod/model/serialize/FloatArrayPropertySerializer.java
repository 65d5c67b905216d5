/*
 * Writes a list of floats as a named property with one item child per element.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;

public class FloatArrayPropertySerializer extends ArrayPropertySerializer<Float> {

	public FloatArrayPropertySerializer(String name, List<Float> items) {
		super(name, items);
	}

	@Override
	protected void serializeItem(XMLSerializerWriter writer, Float item) throws IOException {
		// The Float is unboxed here, so a null element throws NullPointerException.
		writer.writeChildElement(new FloatArrayItemSerializer(item));
	}

}
