/*
 * Reads map data from the clipboard. The only accepted child is network-map. Its optional resource
 * attribute is resolved through the resource factory of the map editor configuration and set as
 * the model's persistence resource before the map root reader is created.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * クリップボード用MapModelDeserializer
 */
public class ClipboardMapModelDeserializer extends MapModelDeserializer {

    public ClipboardMapModelDeserializer(MapModel model) {
        super(model);
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if (elementName.equals("network-map")) {
            String resourcePath = attributes.getValue("resource");
            if (resourcePath != null) {
                Resource resource = getModel().getMapEditorConfiguration().getResourceFactory().getResource(resourcePath);
                // Without a resource attribute, the model's persistence resource is left as it
                // was.
                getModel().setPersistenceResource(resource);
            }
            return new MapModelRootDeserializer(getContext(), getModel());
        } else {
            throw new SAXException("unknwon element: " + elementName);
        }
    }
}
