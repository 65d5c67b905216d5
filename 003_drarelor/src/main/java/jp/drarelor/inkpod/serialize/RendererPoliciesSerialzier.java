/*
 * Writes only the persistent renderer policies whose value differs from the key's default, each as
 * a "policy" element inside a "renderer-policies" wrapper. The key set is walked twice. The first
 * pass only decides whether anything would be written, so a policy set with nothing to persist
 * produces no wrapper element at all.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

/**
 * レンダリング・ポリシーのXMLシリアライザ。
 *
 */
public class RendererPoliciesSerialzier implements ElementSerializer {

	/**
	 * レンダラ・ポリシーをラップする要素。
	 */
	public static final String ELEMENT_RENDERER_POLICIES = "renderer-policies";
	/**
	 * レンダラ・ポリシーの要素。
	 */
	public static final String ELEMENT_RENDERER_POLICY = "policy";
	/**
	 * レンダラ・ポリシーの属性：キー。
	 */
	public static final String ATTRIBUTE_RENDERER_POLICY_KEYNAME = "name";
	/**
	 * レンダラ・ポリシーの属性：値。
	 */
	public static final String ATTRIBUTE_RENDERER_POLICY_VALUE = "value";


	private RendererPolicies rendererPolicies;

	public RendererPoliciesSerialzier(RendererPolicies rendererPolicies) {
		this.rendererPolicies = rendererPolicies;
	}

	@Override
	public String getElementName() {
		return ELEMENT_RENDERER_POLICIES;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		boolean removed = true;
		for(RendererPolicies.Key key : rendererPolicies.keySet()){
			Object value = rendererPolicies.getValue(key);
			if (key.isPersistent()){
				// A value counts as changed when it is not the same object as getDefaultValue(),
				// because != compares references.
				if (value != key.getDefaultValue()){
					removed = false;
					break;
				}
			}
		}
		if (removed)
			return;// 既定値と異なる永続化キーが無ければ何も出力しない。

		writer.writeStartTag(getElementName());

		for(RendererPolicies.Key key : rendererPolicies.keySet()){
			Object value = rendererPolicies.getValue(key);
			if (key.isPersistent()){
				// Example: with three keys, where one is non-persistent and one of the two
				// persistent keys differs from its default, the wrapper holds exactly one policy
				// element.
				if (value != key.getDefaultValue()){
					String strValue = key.valueToString(value);
					writer.writeChildElement(new RendererPolicyEntrySerializer(key.getName(), strValue));
				}
			}
		}

		writer.writeEndTag();
	}
}
