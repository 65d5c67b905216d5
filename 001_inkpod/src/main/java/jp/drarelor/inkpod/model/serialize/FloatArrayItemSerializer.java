/*
 * Writes one float as an item element whose value attribute is in Float.toString form, e.g. 2.5f
 * gives "2.5" and 1e-5f gives "1.0E-5".
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;

class FloatArrayItemSerializer extends ArrayItemSerializer {

	private float value;
	
	public FloatArrayItemSerializer(float value) {
		this.value = value;
	}
	
	@Override
	protected void serializeValue(XMLSerializerWriter writer) throws IOException {
		writer.writeAttribute(new Attribute("value", Float.toString(value)));
	}
}
