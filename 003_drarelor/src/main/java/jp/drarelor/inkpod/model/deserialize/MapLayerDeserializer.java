/*
 * Builds one new layer from a layer element: the id comes from the id attribute, and the
 * visibility, lock and label properties fill in the layer. The layer is added to the layer model
 * only when the element ends, by which time it is fully populated.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.DefaultMapLayer;
import jp.drarelor.inkpod.model.map.MapLayerModel;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapLayerDeserializer extends AbstractElementDeserializer {

    private MapLayerModel layerModel;
    private DefaultMapLayer layer = new DefaultMapLayer();

    public MapLayerDeserializer(MapLayerModel layerModel, Attributes attributes) {
        this.layerModel = layerModel;

        String idValue = attributes.getValue("id");
        // Without an id attribute the layer keeps the id DefaultMapLayer starts with, and a
        // non-numeric id throws NumberFormatException.
        if (idValue != null) {
            this.layer.setId(Long.parseLong(idValue));
        }

        addDeserializer("visibility", new PropertyValueDeserializer() {

            @Override
            public void readValue(String value) throws SAXException {
                // Unlike the group handler, this one gives no default for an unknown visibility
                // name, so valueOf throws IllegalArgumentException.
                layer.setVisibility(ObjectVisibility.valueOf(value));
            }
        });
        addDeserializer("lock", new PropertyValueDeserializer() {

            @Override
            public void readValue(String value) throws SAXException {
                layer.setLocked(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("label", new PropertyValueDeserializer() {

            @Override
            public void readValue(String value) throws SAXException {
                layer.setLabel(value);
            }
        });
    }

    @Override
    public String getElementName() {
        return "layer";
    }

    @Override
    public void endElement() throws SAXException {
        // The superclass end handling runs before the layer is added to the model.
        super.endElement();

        this.layerModel.add(this.layer);
        this.layerModel.getListModel().add(this.layer);
    }
}
