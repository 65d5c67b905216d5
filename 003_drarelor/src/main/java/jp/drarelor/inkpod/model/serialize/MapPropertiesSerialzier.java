/*
 * Writes the map's view and authoring settings as a metadata element of child properties: offset,
 * scale, grid settings, and the creating and updating users.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapModel;

public class MapPropertiesSerialzier implements ElementSerializer {

  public static final String ELEMENT_NAME = "metadata";

  private MapModel model;

  public MapPropertiesSerialzier(MapModel model) {
    this.model = model;
  }

  public String getElementName() {
    return MapPropertiesSerialzier.ELEMENT_NAME;
  }

  public void serialize(XMLSerializerWriter writer) throws IOException {
    writer.writeStartTag(MapPropertiesSerialzier.ELEMENT_NAME);
    writer.writeChildElement(new PropertySerializer("offsetX", this.model.getOffsetX()));
    writer.writeChildElement(new PropertySerializer("offsetY", this.model.getOffsetY()));
    writer.writeChildElement(new PropertySerializer("scale", this.model.getScale()));
    // A grid size above zero is written as it is, with gridEnabled true. Zero or less writes
    // gridSize 1 with gridEnabled false; for example, 10 gives 10 and true, and 0 gives 1 and
    // false.
    if (this.model.getGridSize() > 0) {
      writer.writeChildElement(new PropertySerializer("gridSize", this.model.getGridSize()));
      writer.writeChildElement(new PropertySerializer("gridEnabled", true));
    } else {
      writer.writeChildElement(new PropertySerializer("gridSize", 1));
      writer.writeChildElement(new PropertySerializer("gridEnabled", false));
    }
    // Grid visibility is written independently of whether the grid is enabled.
    writer.writeChildElement(new PropertySerializer("gridVisible", this.model.isGridVisible()));
    writer.writeChildElement(new PropertySerializer("createUser", this.model.getCreatorUser()));
    writer.writeChildElement(new PropertySerializer("updateUser", this.model.getUpdateUser()));
    writer.writeEndTag();
  }

}
