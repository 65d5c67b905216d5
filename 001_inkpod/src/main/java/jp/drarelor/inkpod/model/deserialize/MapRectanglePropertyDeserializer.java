/*
 * Reads x, y, width and height property values into one MapRectangle and passes it to the subclass
 * through readRect when the property element closes. Each value is parsed as a long and written to
 * the matching public field. Any field whose value is absent keeps the value that MapRectangle's
 * no-argument constructor gave it.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapRectangle;

import org.xml.sax.SAXException;

public abstract class MapRectanglePropertyDeserializer extends
    AbstractElementDeserializer implements PropertyDeserializer {

  private MapRectangle rect;
  
  public MapRectanglePropertyDeserializer() {
    // A single rectangle is created per deserializer and filled in place, so each instance is
    // meant to read one property element.
    this.rect = new MapRectangle();
    addDeserializer("x",
        new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        rect.x = DeserializeUtil.parseLong(value);
      }
    });
    addDeserializer("y",
        new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        rect.y = DeserializeUtil.parseLong(value);
      }
    });
    addDeserializer("width",
        new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        rect.width = DeserializeUtil.parseLong(value);
      }
    });
    addDeserializer("height",
        new PropertyValueDeserializer() {
      public void readValue(String value) throws SAXException {
        rect.height = DeserializeUtil.parseLong(value);
      }
    });
  }
  
  /**
   * {@inheritDoc}
   */
  public String getElementName() {
    return "property";
  }

  /**
   * {@inheritDoc}
   */
  public void readValue(String value) throws SAXException {
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isNullable() {
    return false;
  }

  protected abstract void readRect(MapRectangle rect);
  
  /**
   * {@inheritDoc}
   */
  public void endElement() throws SAXException {
    super.endElement();
    // The rectangle is handed over only after every child value has been read, so x, y, width and
    // height may appear in any order.
    readRect(this.rect);
  }

}
