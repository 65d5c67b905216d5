/*
 * Reads the map's "metadata" element into a MapModel. The constructor registers one handler per
 * property name; each handler converts its text with DeserializeUtil and writes the result
 * straight to the model. The properties cover the view offset, scale, grid settings and the
 * creating and updating user names.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.SAXException;

public class MapPropertiesDeserializer extends AbstractElementDeserializer{

    public MapPropertiesDeserializer(final MapModel model) {
        addDeserializer("offsetX", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The offsets are parsed as long values, scale as a double and grid size as an
                // int.
                model.setOffsetX(DeserializeUtil.parseLong(value));
            }
        });
        addDeserializer("offsetY", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setOffsetY(DeserializeUtil.parseLong(value));
            }
        });
        addDeserializer("scale", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setScale(DeserializeUtil.parseDouble(value));
            }
        });
        addDeserializer("gridSize", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setGridSize(DeserializeUtil.parseInt(value));
            }
        });
        // No separate enabled flag is stored. A false value switches the grid off by setting its
        // size to 0, and a true value leaves the size as read. Because gridSize writes the same
        // field, a gridSize read after gridEnabled=false sets the size again, so the zero holds
        // only when gridSize comes first or is absent.
        addDeserializer("gridEnabled", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                boolean flag = DeserializeUtil.parseBoolean(value);
                if ( ! flag) {
                    model.setGridSize(0);
                }
            }
        });
        addDeserializer("gridVisible", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                model.setGridVisible(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("createUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The user names are stored as the raw property text, without parsing.
                model.setCreatorUser(value);
            }
        });

        addDeserializer("updateUser", new PropertyValueDeserializer() {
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
