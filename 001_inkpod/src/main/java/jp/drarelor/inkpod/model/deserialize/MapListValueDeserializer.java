/*
 * Reads nested map and list values from XML into plain Java collections. Each entry element
 * becomes a map key, and its value is either its text, a nested list or a nested map. Each item
 * element adds one value to a list in the same way, so structures can nest to any depth, for
 * example entry, list, item, map, entry. Values are stored when their element closes, so children
 * are complete before their parent holds them. Child elements with unknown names get a null
 * deserializer.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.common.xml.ElementDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapListValueDeserializer implements ElementDeserializer {
  
  private String elementName;
  
  /**
   * The target map, supplied by the caller and filled in place as entries close.
   */
  private Map<String, Object> map;
  
  /**
   * Constructor
   */
  public MapListValueDeserializer(String elementName,
      Map<String, Object> map) {
    this.elementName = elementName;
    this.map = map;
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {
    return this.elementName;
  }

  /**
   * {@inheritDoc}
   */
  public ElementDeserializer getChildElementDeserializer(
      String name, Attributes attributes)
      throws SAXException {
    if ("entry".equals(name)) {
      // The key is taken from the key attribute; if the attribute is missing, the entry is stored
      // under a null key.
      String key = attributes.getValue("key");
      return new MapEntryDeserializer(this.map, key);
    } else {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void endElement() {
    // ignored.
  }

  /**
   * {@inheritDoc}
   */
  public void readTextNode(String text) {
    // ignored.
  }
  
  protected Map<String,Object> getMap() {
    return this.map;
  }
  
  /**
   * Handles a nested map element and writes its entries into the HashMap that the enclosing entry
   * or item already stored as its value.
   */
  private static class MapDeserializer implements ElementDeserializer {

    private Map<String, Object> map;
    
    /**
     * Constructor
     */
    public MapDeserializer(Map<String, Object> map) {
      this.map = map;
    }

    /**
     * {@inheritDoc}
     */
    public String getElementName() {
      return "map";
    }

    /**
     * {@inheritDoc}
     */
    public ElementDeserializer getChildElementDeserializer(
        String name, Attributes attributes) throws SAXException {
      if ("entry".equals(name)) {
        String key = attributes.getValue("key");
        return new MapEntryDeserializer(this.map, key);
      } else {
        return null;
      }
    }

    /**
     * {@inheritDoc}
     */
    public void endElement() {
      // ignored.
    }

    /**
     * {@inheritDoc}
     */
    public void readTextNode(String text) throws SAXException {
      // ignored.
    }
    
  }
  
  /**
   * Reads one entry element. The value is set by text, a list child or a map child, and is put
   * into the owning map when the entry closes.
   */
  private static class MapEntryDeserializer implements ElementDeserializer {

    private Map<String, Object> map;
    
    private String key;
    
    private Object value;
    
    /**
     * Once a list or map child has been seen, later text such as whitespace cannot overwrite the
     * collection value.
     */
    private boolean hasChild;
    
    public MapEntryDeserializer(Map<String, Object> map, String key) {
      this.hasChild = false;
      this.map = map;
      this.key = key;
    }

    public String getElementName() {
      return "entry";
    }

    public ElementDeserializer getChildElementDeserializer(String name,
        Attributes attributes) throws SAXException {
      // The new collection is stored as the value before it is filled, so the child deserializer
      // fills the same object that ends up in the map.
      if ("list".equals(name)) {
        List<Object> list = new ArrayList<Object>();
        this.value = list;
        this.hasChild = true;
        return new ListDeserializer(list);
      } else if ("map".equals(name)) {
        Map<String, Object> subMap = new HashMap<String, Object>();
        this.value = subMap;
        this.hasChild = true;
        return new MapDeserializer(subMap);
      } else {
        return null;
      }
    }

    /**
     * {@inheritDoc}
     */
    public void endElement() {
      // A repeated key replaces the earlier value. An entry with no text and no child stores null.
      map.put(this.key, this.value);
    }

    /**
     * {@inheritDoc}
     */
    public void readTextNode(String text) throws SAXException {
      // Text read before a child element is later replaced by that child's collection; text read
      // after it is ignored.
      if (!this.hasChild) {
        this.value = text;
      }
    }
    
  }

  /**
   * Handles a list element, creating an item deserializer for each item child to append to the
   * shared list.
   */
  private static class ListDeserializer implements ElementDeserializer {

    private List<Object> list;
    
    public ListDeserializer(List<Object> list) {
      this.list = list;
    }

    public String getElementName() {
      return "list";
    }

    public ElementDeserializer getChildElementDeserializer(String name,
        Attributes attributes) throws SAXException {
      if ("item".equals(name)) {
        return new ListItemDeserializer(this.list);
      } else {
        return null;
      }
    }

    /**
     * {@inheritDoc}
     */
    public void endElement() {
    }

    /**
     * {@inheritDoc}
     */
    public void readTextNode(String text) throws SAXException {
      // ignored.
    }
    
  }
  
  /**
   * Reads one item element in the same way as an entry, but appends its value to the list instead
   * of putting it under a key.
   */
  private static class ListItemDeserializer implements ElementDeserializer {
    
    private List<Object> list;
    
    private Object value;

    private boolean hasChild;
    
    public ListItemDeserializer(List<Object> list) {
      this.hasChild = false;
      this.list = list;
    }

    public String getElementName() {
      return "item";
    }

    public ElementDeserializer getChildElementDeserializer(String name,
        Attributes attributes) throws SAXException {
      if ("list".equals(name)) {
        List<Object> list = new ArrayList<Object>();
        this.value = list;
        this.hasChild = true;
        return new ListDeserializer(list);
      } else if ("map".equals(name)) {
        Map<String, Object> map = new HashMap<String, Object>();
        this.value = map;
        this.hasChild = true;
        return new MapDeserializer(map);
      } else {
        return null;
      }
    }

    /**
     * {@inheritDoc}
     */
    public void endElement() {
      // Items are appended as each one closes, so the list keeps document order; for example,
      // items a then b give [a, b].
      this.list.add(value);
    }

    /**
     * {@inheritDoc}
     */
    public void readTextNode(String text) throws SAXException {
      if (!this.hasChild) {
        this.value = text;
      }
    }

  }
}
