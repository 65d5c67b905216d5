/*
 * Reads the renderer-policies element into the model's RendererPolicies. Each policy child carries
 * name and value attributes: the name is mapped to a key, that key converts the value string, and
 * the pair is stored as soon as the child starts. The shared empty-element reader then only has to
 * take in the child.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.EmptyElementDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RendererPoliciesDeserializer implements ElementDeserializer {
    private static EmptyElementDeserializer policyElementDeserializer = new EmptyElementDeserializer("policy");
    private MapModel model;

    public RendererPoliciesDeserializer(MapModel model, Attributes attrs) {
        this.model = model;
    }

    public String getElementName() {
        return "renderer-policies";
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attrs) throws SAXException {
        if (policyElementDeserializer.getElementName().equals(elementName)) {
            RendererPolicies rendererPolicies = model.getRendererPolicies();
            String name = attrs.getValue("name");
            String strValue = attrs.getValue("value");
            RendererPolicies.Key key = RendererPolicies.getKey(name);

            // An unknown policy name stops the parse with a SAXException instead of being skipped;
            // any child other than policy returns null.
            if (key == null) {
                throw new SAXException("Unknown rendering policy name: " + name);
            }
            Object value = key.stringToValue(strValue);
            rendererPolicies.putValue(key, value);
            return policyElementDeserializer;
        }
        return null;
    }

    public void readTextNode(String text) throws SAXException {
    }

    public void endElement() {
    }
}
