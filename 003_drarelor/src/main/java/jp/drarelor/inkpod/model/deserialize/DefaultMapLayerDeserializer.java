/*
 * Reads the default-layer element and writes its visibility and lock properties straight onto the
 * layer model's existing default layer as each value arrives, rather than building a new layer.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapLayerModel;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DefaultMapLayerDeserializer extends AbstractElementDeserializer {

    public DefaultMapLayerDeserializer(final MapLayerModel layerModel, Attributes attributes) {
        addDeserializer("visibility", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                // The text must be an exact ObjectVisibility constant name, because valueOf throws
                // IllegalArgumentException for any other text.
                layerModel.getDefaultMapLayer().setVisibility(ObjectVisibility.valueOf(text));
            }
        });
        addDeserializer("lock", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                layerModel.getDefaultMapLayer().setLocked(DeserializeUtil.parseBoolean(text));
            }
        });
    }

    @Override
    public String getElementName() {
        return "default-layer";
    }

}
