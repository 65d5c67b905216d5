/*
 * Extends the data-model root handling with elements that belong only to a full MapModel:
 * metadata, renderer policies, extension data and the schema list. Those names are checked first
 * and sent to their own deserializers, and every other child goes to the parent class, which
 * handles palettes, bookmarks, map objects and validator settings.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapModelRootDeserializer extends MapDataModelRootDeserializer {

  /**
   * Keeps the full MapModel, because the parent class only receives its data model.
   */
  private MapModel model;
  
  /**
   * Constructor
   */
  public MapModelRootDeserializer(MapDataDeserializeContext context, 
      MapModel model) {
    super(context, model.getDataModel());
    this.model = model;
  }
  
  public ElementDeserializer getChildElementDeserializer(String name, 
      Attributes attributes) throws SAXException {
    if (name.equals("metadata")) {
      // Map properties.
      return new MapPropertiesDeserializer(this.model);
    } else if (name.equals("renderer-policies")) {
      // Renderer policies.
      return new RendererPoliciesDeserializer(this.model, attributes);
    } else if (name.equals("extension-data")) {
      // Extension data.
      return new ExtensionDataDeserializer(this.model, attributes);
    } else if (name.equals("schema-list")) {
      // Schema list.
      return new SchemaListDeserializer(this.model, attributes);
    } else {
      // Other names fall through to the parent, which throws a SAXException for anything it does
      // not recognise.
      return super.getChildElementDeserializer(name, attributes);
    }
  }
}
