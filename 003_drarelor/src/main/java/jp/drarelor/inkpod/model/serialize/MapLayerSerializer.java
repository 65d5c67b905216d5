/*
 * Writes one map layer as a layer element, with its id as an attribute and its label, visibility
 * and lock as child properties.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapLayer;

public class MapLayerSerializer implements ElementSerializer {

  public static final String ELEMENT_NAME = "layer";

  private MapLayer layer;

  public MapLayerSerializer(MapLayer layer) {
    this.layer = layer;
  }

  public String getElementName() {
    return MapLayerSerializer.ELEMENT_NAME;
  }

  public void serialize(XMLSerializerWriter writer) throws IOException {
    writer.writeStartTag(MapLayerSerializer.ELEMENT_NAME);
    // This id matches the value that the layers element writes in its selectedLayer attribute.
    writer.writeAttribute(new Attribute("id", this.layer.getId()));
    writer.writeChildElement(new PropertySerializer("label", this.layer.getLabel()));
    // Visibility is written as the enum constant name, and lock as a boolean property.
    writer.writeChildElement(new PropertySerializer("visibility", this.layer.getVisibility().name()));
    writer.writeChildElement(new PropertySerializer("lock", this.layer.isLocked()));
    writer.writeEndTag();
  }

}
