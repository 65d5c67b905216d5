/*
 * Writes one renderer policy as an empty "policy" element with name and value attributes; the
 * value is already a string produced by the key's valueToString. The element and attribute names
 * come from RendererPoliciesSerialzier's constants, so both classes use the same names.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

class RendererPolicyEntrySerializer implements ElementSerializer {

	private String keyName;
	private String value;

	public RendererPolicyEntrySerializer(String keyName, String value) {
		this.keyName = keyName;
		this.value = value;
	}

	@Override
	public String getElementName() {
		return RendererPoliciesSerialzier.ELEMENT_RENDERER_POLICY;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(getElementName());

		writer.writeAttribute(new Attribute(RendererPoliciesSerialzier.ATTRIBUTE_RENDERER_POLICY_KEYNAME, keyName));
		writer.writeAttribute(new Attribute(RendererPoliciesSerialzier.ATTRIBUTE_RENDERER_POLICY_VALUE, value));

		writer.writeEndTag();
	}
}
