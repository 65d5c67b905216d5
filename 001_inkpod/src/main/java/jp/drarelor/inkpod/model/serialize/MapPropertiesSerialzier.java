/*
 * Writes a MapModel's view and authorship settings as a metadata element holding one property
 * child each for offset, scale, grid settings and users.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapModel;

public class MapPropertiesSerialzier implements ElementSerializer {

    public final static String ELEMENT_NAME = "metadata";

    private MapModel model;

    public MapPropertiesSerialzier(final MapModel model) {
        super();
        this.model = model;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(final XMLSerializerWriter writer) throws IOException {
        // Children are written in the order offsetX, offsetY, scale, gridSize, gridVisible,
        // createUser, updateUser; the property named createUser takes its value from
        // getCreatorUser.
        writer.writeStartTag(ELEMENT_NAME);
        writer.writeChildElement(new PropertySerializer("offsetX", model
                .getOffsetX()));
        writer.writeChildElement(new PropertySerializer("offsetY", model
                .getOffsetY()));
        writer.writeChildElement(new PropertySerializer("scale", model
                .getScale()));
        writer.writeChildElement(new PropertySerializer("gridSize", model
                .getGridSize()));
        writer.writeChildElement(new PropertySerializer("gridVisible", model
                .isGridVisible()));
        writer.writeChildElement(new PropertySerializer("createUser", model
                .getCreatorUser()));
        writer.writeChildElement(new PropertySerializer("updateUser", model
                .getUpdateUser()));
        writer.writeEndTag();
    }

}
