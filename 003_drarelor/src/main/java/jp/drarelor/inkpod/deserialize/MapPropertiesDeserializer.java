/*
 * Reads the metadata element of a map, copying each known named property into the MapModel as it
 * is read. Each property is registered by name with a handler. The handler either parses the text
 * with DeserializeUtil (long for the offsets, double for scale, int for grid size, boolean for
 * grid visibility) or passes it through as a string for the user names.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.SAXException;

public class MapPropertiesDeserializer extends AbstractElementDeserializer {

    /**
     * The handlers call the model setters directly, so the values take effect while parsing rather
     * than at endElement.
     */
    public MapPropertiesDeserializer(MapModel model) {
        this.addDeserializer("offsetX", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setOffsetX(DeserializeUtil.parseLong(value));
            }
        });
        this.addDeserializer("offsetY", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setOffsetY(DeserializeUtil.parseLong(value));
            }
        });
        this.addDeserializer("scale", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setScale(DeserializeUtil.parseDouble(value));
            }
        });
        this.addDeserializer("gridSize", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setGridSize(DeserializeUtil.parseInt(value));
            }
        });
        this.addDeserializer("gridVisible", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setGridVisible(DeserializeUtil.parseBoolean(value));
            }
        });

        // The createUser property is stored through setCreatorUser; the property name and the
        // setter name differ.
        this.addDeserializer("createUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setCreatorUser(value);
            }
        });
        this.addDeserializer("updateUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setUpdateUser(value);
            }
        });
    }

    @Override
    public String getElementName() {
        return "metadata";
    }
}
