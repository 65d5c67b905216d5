/*
 * Serves as the document-level deserializer. It accepts only a network-map root, whose
 * deserializer shares this object's resolver collection, and after the root is fully read it runs
 * every collected ReferenceResolver.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.ArrayList;
import java.util.Collection;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapModelDeserializer implements ElementDeserializer {
    private MapModel model;

    private Collection<ReferenceResolver> referenceResolvers = new ArrayList<>();

    public MapModelDeserializer(MapModel model) {
        this.model = model;
    }

    @Override
    public String getElementName() {
        return null;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {
        if (elementName.equals("network-map")) {
            return new MapModelRootDeserializer(this.model, this.referenceResolvers);
        }

        // Any other root element is rejected with a SAXException.
        throw new SAXException("unknwon element: " + elementName);
    }

    @Override
    public void endElement() throws SAXException {
        // Resolution waits until here so that references can be resolved after all objects in the
        // document have been created, whatever their order.
        for (ReferenceResolver resolver: this.referenceResolvers) {
            resolver.resolve();
        }
    }

    @Override
    public void readTextNode(String text) throws SAXException {
        // 処理無し
    }
}
