/*
 * Writes the default map layer as a default-layer element that holds visibility and lock child
 * properties; unlike a normal layer, it carries no id or label.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapLayer;

public class DefaultMapLayerSerializer implements ElementSerializer {

  public static final String ELEMENT_NAME = "default-layer";

  private MapLayer layer;

  public DefaultMapLayerSerializer(MapLayer layer) {
    this.layer = layer;
  }

  public String getElementName() {
    return DefaultMapLayerSerializer.ELEMENT_NAME;
  }

  public void serialize(XMLSerializerWriter writer) throws IOException {
    writer.writeStartTag(DefaultMapLayerSerializer.ELEMENT_NAME);
    // Visibility is stored as the enum constant's name string, so renaming a constant changes the
    // written output.
    writer.writeChildElement(new PropertySerializer("visibility", this.layer.getVisibility().name()));
    writer.writeChildElement(new PropertySerializer("lock", this.layer.isLocked()));
    writer.writeEndTag();
  }

}
