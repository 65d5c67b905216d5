/*
 * Reads a renderer-policies element by applying each policy child to the model's RendererPolicies
 * as soon as that child starts. The name attribute picks the key, and the value attribute is
 * converted by that key and then stored.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.EmptyElementDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RendererPoliciesDeserializer implements ElementDeserializer {
    
    /**
     * One static empty deserializer is shared by all instances and returned for each policy child,
     * since all the work is already done from the attributes.
     */
    private static EmptyElementDeserializer policyElementDeserializer = new EmptyElementDeserializer("policy");
    private MapModel model;
    
    public RendererPoliciesDeserializer(MapModel model, Attributes attributes) {
        this.model = model;
    }

    public String getElementName() {
        return "renderer-policies";
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes atts) throws SAXException {
        if (policyElementDeserializer.getElementName().equals(elementName)) {
            RendererPolicies rendererPolicies = model.getRendererPolicies();
            String name = atts.getValue("name");
            String strValue = atts.getValue("value");
            RendererPolicies.Key key = RendererPolicies.getKey(name);
            if (key == null) {
                // An unknown policy name aborts parsing rather than being skipped.
                throw new SAXException("Unknown rendering policy name: " + name);
            }
            Object value = key.stringToValue(strValue);
            rendererPolicies.putValue(key, value);
            return policyElementDeserializer;
        } else {
            // Any child other than policy gets null.
            return null;
        }
    }

    public void endElement() {
        // do nothing
    }

    public void readTextNode(String value) throws SAXException {
        // do nothing
    }

}
