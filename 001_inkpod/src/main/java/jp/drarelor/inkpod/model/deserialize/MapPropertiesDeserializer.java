/*
 * Reads the metadata element into a MapModel's view and author settings. Each named property value
 * is parsed and passed straight to the matching model setter as soon as it is read. Properties
 * that are absent leave the model's current values unchanged.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.SAXException;

public class MapPropertiesDeserializer extends AbstractElementDeserializer {

  /**
   * Constructor
   *
   */
  public MapPropertiesDeserializer(final MapModel model) {
    // The offsets are parsed as long values, the scale as a double, the grid size as an int and
    // grid visibility as a boolean.
    addDeserializer("offsetX", new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        model.setOffsetX(DeserializeUtil.parseLong(value));
      }
    });
    addDeserializer("offsetY", new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        model.setOffsetY(DeserializeUtil.parseLong(value));
      }
    });
    addDeserializer("scale", new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        model.setScale(DeserializeUtil.parseDouble(value));
      }
    });
    addDeserializer("gridSize", new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        model.setGridSize(DeserializeUtil.parseInt(value));
      }
    });
    addDeserializer("gridVisible", new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        model.setGridVisible(DeserializeUtil.parseBoolean(value));
      }
    });
    // The createUser value is stored through setCreatorUser, and updateUser through setUpdateUser,
    // both as raw text without parsing.
    addDeserializer("createUser", new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        model.setCreatorUser(value);
      }
    });
    addDeserializer("updateUser", new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        model.setUpdateUser(value);
      }
    });
  }

  public String getElementName() {
    return "metadata";
  }

}
