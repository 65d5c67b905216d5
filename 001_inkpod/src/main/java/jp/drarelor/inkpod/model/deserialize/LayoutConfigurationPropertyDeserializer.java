/*
 * Collects the key/value entries nested under a property element into a map, using the entry
 * handling inherited from MapListValueDeserializer, and passes the finished map to the subclass's
 * readMap when the element closes. Attributes and direct text are ignored, and the property is
 * never reported as nullable.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class LayoutConfigurationPropertyDeserializer extends
    MapListValueDeserializer implements PropertyDeserializer {
  
  public LayoutConfigurationPropertyDeserializer() {
    this(new HashMap<String, Object>());
  }
  
  public LayoutConfigurationPropertyDeserializer(Map<String, Object> m) {
    super("property", m);
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isNullable() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void parseAttributes(Attributes attributes) throws SAXException {
  }

  /**
   * {@inheritDoc}
   */
  public void readValue(String value) throws SAXException {
    // Not processed
  }

  /**
   * {@inheritDoc}
   */
  public void endElement() {
    super.endElement();
    // Each nested entry is put into the map when that entry closes, so the map is complete by the
    // time the property element ends.
    readMap(getMap());
  }
  
  protected abstract void readMap(Map<String, Object> m);

}
