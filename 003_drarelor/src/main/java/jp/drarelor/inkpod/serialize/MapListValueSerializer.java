/*
 * Serializes a tree of String, Map and List values. The root map becomes an element named by the
 * caller, and each entry becomes an "entry" element with a key attribute. Strings become text
 * nodes, nested maps become "map" elements and lists become "list" elements of "item" children.
 * serializeValue switches among the nested serializer classes recursively, so {"a": "x", "b":
 * ["y"]} yields an entry "a" holding text x and an entry "b" holding a list with one item y. An
 * empty root map writes nothing.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

public class MapListValueSerializer implements ElementSerializer {
    public static final String ELEMENT_LIST = "list";
    public static final String ELEMENT_LIST_ITEM = "item";
    public static final String ELEMENT_MAP = "map";
    public static final String ELEMENT_MAP_ENTRY = "entry";

    public static final String ATTRIBUTE_MAP_KEY = "key";

    private String elementName;
    /**
     * Stored as given and read when serialize runs.
     */
    private Map<String, Object> rootMap;

    public MapListValueSerializer(String elementName, Map<String, Object> map) {
        this.elementName = elementName;
        this.rootMap = map;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        // An empty map gives no element at all rather than an empty one.
        if (rootMap.isEmpty()) {
            return;
        }
        writer.writeStartTag(getElementName());
        // writeMapEntries is the hook subclasses override to add attributes before the entries.
        writeMapEntries(writer, rootMap);
        writer.writeEndTag();
    }

    protected void writeMapEntries(XMLSerializerWriter writer, Map<String, Object> map)
            throws IOException {
        // Entries follow the map's iteration order; a TreeMap yields key order.
        for (Map.Entry<String, Object> entry : rootMap.entrySet()) {
            writer.writeChildElement(new MapEntrySerializer(entry));
        }
    }

    /**
     * Unlike the root, a nested empty map still writes an empty "map" element.
     */
    static class MapSerializer implements ElementSerializer {
        private Map<String, Object> map;

        public MapSerializer(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public String getElementName() {
            return ELEMENT_MAP;
        }

        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                writer.writeChildElement(new MapEntrySerializer(entry));
            }
            writer.writeEndTag();
        }

    }

    static class MapEntrySerializer implements ElementSerializer {
        private Map.Entry<String, Object> entry;

        public MapEntrySerializer(Map.Entry<String, Object> entry) {
            this.entry = entry;
        }

        @Override
        public String getElementName() {
            return ELEMENT_MAP_ENTRY;
        }

        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            writer.writeAttribute(new Attribute(ATTRIBUTE_MAP_KEY, entry.getKey()));
            // The value becomes the entry's content, which is text, a map or a list.
            serializeValue(writer, entry.getValue());
            writer.writeEndTag();
        }

    }

    /**
     * Each element becomes an "item", and nested lists and maps recurse through serializeValue.
     */
    static class ListSerializer implements ElementSerializer {
        private List<Object> list;

        public ListSerializer(List<Object> list) {
            this.list = list;
        }

        @Override
        public String getElementName() {
            return ELEMENT_LIST;
        }

        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            for (Object elem : list) {
                writer.writeChildElement(new ListItemSerializer(elem));
            }
            writer.writeEndTag();
        }
    }

    static class ListItemSerializer implements ElementSerializer {
        private Object elem;

        public ListItemSerializer(Object elem) {
            this.elem = elem;
        }

        @Override
        public String getElementName() {
            return ELEMENT_LIST_ITEM;
        }

        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            serializeValue(writer, elem);
            writer.writeEndTag();
        }

    }

    /**
     * Checks String first, then Map, then List. Any other value, including null, leaves the
     * enclosing entry or item empty. The Map and List casts are unchecked, so a nested map with a
     * non-String key fails with ClassCastException only when that key is written.
     */
    private static void serializeValue(XMLSerializerWriter writer, Object value)
            throws IOException {
        if (value instanceof String) {
            writer.writeTextNode((String) value);
        } else if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>)value;
            writer.writeChildElement(new MapSerializer(map));
        } else if (value instanceof List) {
            List<Object> list = (List<Object>)value;
            writer.writeChildElement(new ListSerializer(list));
        }
    }
}
