/*
 * Writes the model's view and authorship settings as a "metadata" element, each value as a
 * property child.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * MapPropertiesをシリアライズする。
 *
 */
public class MapPropertiesSerialzier implements ElementSerializer {
    public static final String ELEMENT_NAME = "metadata";
    private MapModel model;

    public MapPropertiesSerialzier(MapModel model) {
        this.model = model;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(ELEMENT_NAME);
        // View state follows in a fixed order: offset, scale, grid size and grid visibility.
        writer.writeChildElement(new PropertySerializer("offsetX", model.getOffsetX()));
        writer.writeChildElement(new PropertySerializer("offsetY", model.getOffsetY()));
        writer.writeChildElement(new PropertySerializer("scale", model.getScale()));
        writer.writeChildElement(new PropertySerializer("gridSize", model.getGridSize()));
        writer.writeChildElement(new PropertySerializer("gridVisible", model.isGridVisible()));

        // The creator is written under the name createUser, the same property name
        // GroupObjectSerializer uses.
        writer.writeChildElement(new PropertySerializer("createUser", model.getCreatorUser()));
        writer.writeChildElement(new PropertySerializer("updateUser", model.getUpdateUser()));
        writer.writeEndTag();
    }

}
