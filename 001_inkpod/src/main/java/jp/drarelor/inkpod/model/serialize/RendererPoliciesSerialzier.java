/*
 * Writes the renderer policies as a renderer-policies element. It holds one policy child per
 * persistent key whose value differs from that key's default, with the value turned into text by
 * the key. A first pass only checks whether any such key exists. When every policy is default or
 * not persistent, nothing is written, not even an empty element. The second pass writes the
 * entries in key-set order.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

public class RendererPoliciesSerialzier implements ElementSerializer {
    public static final String ELEMENT_RENDERER_POLICIES = "renderer-policies";
    public static final String ELEMENT_RENDERER_POLICY = "policy";

    public static final String ATTRIBUTE_RENDERER_POLICY_KEYNAME = "name";
    public static final String ATTRIBUTE_RENDERER_POLICY_VALUE = "value";

    private RendererPolicies rendererPolicies;

    public RendererPoliciesSerialzier(RendererPolicies rendererPolicies) {
        this.rendererPolicies = rendererPolicies;
    }

    /**
     * この XML ストリーム要素の要素名を返す。
     * @return 要素名。
     */
    public String getElementName() {
        return ELEMENT_RENDERER_POLICIES;
    }

    /**
     * 作成中の XML ストリーム要素内に、指定された情報を出力する。
     * 既定値と異なる永続化対象のポリシーが無い場合は何も出力しない。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    public void serialize(XMLSerializerWriter writer) throws IOException {
        boolean outNeeded = false;
        for (RendererPolicies.Key key : rendererPolicies.keySet()) {
            Object value = rendererPolicies.getValue(key);
            // The comparison is by reference, so a value counts as default only when it is the
            // same object as the key's default.
            if (key.isPersistent() && value != key.getDefaultValue()) {
                outNeeded = true;
                break;
            }
        }
        if (!outNeeded)
            return;
        
        writer.writeStartTag(getElementName());
        for (RendererPolicies.Key key : rendererPolicies.keySet()) {
            Object value = rendererPolicies.getValue(key);
            // This condition must match the first pass exactly; otherwise the element could be
            // opened with no entries, or left out while an entry qualifies.
            if (key.isPersistent() && value != key.getDefaultValue()) {
                String svalue = key.valueToString(value);
                writer.writeChildElement(new RendererPolicyEntrySerializer(
                        key.getName(), svalue));
            }
        }
        writer.writeEndTag();
    }
}
