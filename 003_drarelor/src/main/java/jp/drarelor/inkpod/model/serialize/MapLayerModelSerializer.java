/*
 * Writes the layer model as a layers element. Its attributes hold the last issued identifier and
 * the selected layer's id, followed by the default layer and then one layer element per list
 * entry, in list order.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerModel;

public class MapLayerModelSerializer implements ElementSerializer {

  public static final String ELEMENT_NAME = "layers";

  private MapLayerModel layerModel;

  public MapLayerModelSerializer(MapLayerModel layerModel) {
    this.layerModel = layerModel;
  }

  public String getElementName() {
    return MapLayerModelSerializer.ELEMENT_NAME;
  }

  public void serialize(XMLSerializerWriter writer) throws IOException {
    writer.writeStartTag(MapLayerModelSerializer.ELEMENT_NAME);
    writer.writeAttribute(new Attribute("lastid", this.layerModel.getIdentifierTable().getLastId()));
    // A selected layer must exist, because its id is read without a null check; both attributes
    // are written before any child element.
    writer.writeAttribute(new Attribute("selectedLayer", this.layerModel.getSelectedLayer().getId()));
    writer.writeChildElement(new DefaultMapLayerSerializer(this.layerModel.getDefaultMapLayer()));
    for( MapLayer layer : this.layerModel.getListModel().getList() )
      writer.writeChildElement(new MapLayerSerializer(layer));
    writer.writeEndTag();
  }

}
