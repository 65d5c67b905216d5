/*
 * Reads the layers element. Its attributes seed the identifier table's last id and name the layer
 * to select, and default-layer and layer children go to their own deserializers. The selected
 * layer is looked up only after all children have been handled.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.MapLayerModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapLayerModelDeserializer implements ElementDeserializer {

    private MapLayerModel layerModel;
    /**
     * Stays 0 when the selectedLayer attribute is absent, and that 0 is still looked up in
     * endElement.
     */
    private long selectedLayerId = 0L;

    public MapLayerModelDeserializer(MapLayerModel layerModel, Attributes attributes) {
        this.layerModel = layerModel;

        String lastidAttr = attributes.getValue("lastid");
        if (lastidAttr != null) {
            long lastid = Long.parseLong(lastidAttr);
            // Applied in the constructor, before any default-layer or layer child is read.
            this.layerModel.getIdentifierTable().setLastId(lastid);
        }

        String selectedLayerAttr = attributes.getValue("selectedLayer");
        if (selectedLayerAttr != null) {
            this.selectedLayerId = Long.parseLong(selectedLayerAttr);
        }
    }

    @Override
    public String getElementName() {
        return "layers";
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {
        if ("default-layer".equals(elementName)) {
            return new DefaultMapLayerDeserializer(this.layerModel, attributes);

        } else if ("layer".equals(elementName)) {
            return new MapLayerDeserializer(this.layerModel, attributes);

        } else {
            throw new SAXException("unknown element: " + elementName);
        }
    }

    @Override
    public void readTextNode(String text) throws SAXException {
        // nothing
    }

    /**
     * The lookup is deferred to the end because each layer is added to the model only when its own
     * layer element ends.
     */
    @Override
    public void endElement() throws SAXException {
        // 選択レイヤー復元
        this.layerModel.setSelectedLayer(
                this.layerModel.getIdentifierTable().getObject(selectedLayerId));
    }
}
