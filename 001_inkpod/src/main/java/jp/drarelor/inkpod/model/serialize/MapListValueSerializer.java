/*
 * Writes a tree of String-keyed maps, lists and strings as XML under an element name chosen by the
 * caller. Each root map entry becomes an entry element with a key attribute. serializeValue then
 * dispatches its value: a String becomes a text node, a Map a nested map element, and a List a
 * list element of item children. The nested serializers call back into serializeValue, so maps
 * inside lists inside maps are written to any depth.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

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

    private Map<String, Object> rootMap;

    public MapListValueSerializer(final String elementName,
            final Map<String, Object> map) {
        super();
        this.elementName = elementName;
        this.rootMap = map;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public void serialize(final XMLSerializerWriter writer) throws IOException {
        // An empty root map writes nothing at all, so the element is absent from the output rather
        // than present and empty.
        if (rootMap.isEmpty()) {
            return;
        }

        writer.writeStartTag(getElementName());

        writeMapEntries(writer, rootMap);

        writer.writeEndTag();
    }

    protected void writeMapEntries(final XMLSerializerWriter writer,
            final Map<String, Object> map) throws IOException {
        Iterator<Entry<String, Object>> iter = rootMap.entrySet().iterator();
        while (iter.hasNext()) {
            // Entries appear in the map's own iteration order, so a TreeMap gives key order while
            // a HashMap gives no stable order.
            writer.writeChildElement(new MapEntrySerializer(iter.next()));
        }
    }

    /**
     * A nested map value; unlike the root, an empty nested map still produces an empty map
     * element.
     */
    static class MapSerializer implements ElementSerializer {

        private Map<String, Object> map;

        public MapSerializer(final Map<String, Object> map) {
            super();
            this.map = map;
        }

        @Override
        public String getElementName() {
            return ELEMENT_MAP;
        }

        @Override
        public void serialize(final XMLSerializerWriter writer)
                throws IOException {
            writer.writeStartTag(getElementName());

            Iterator<Entry<String, Object>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                writer.writeChildElement(new MapEntrySerializer(iter.next()));
            }
            writer.writeEndTag();
        }
    }

    /**
     * One map entry: the key goes into the key attribute and the value becomes the element's
     * content, so key "color" with value "red" yields an entry element with key="color" and the
     * text red.
     */
    static class MapEntrySerializer implements ElementSerializer {

        private Entry<String, Object> entry;

        public MapEntrySerializer(final Entry<String, Object> entry) {
            super();
            this.entry = entry;
        }

        @Override
        public String getElementName() {
            return ELEMENT_MAP_ENTRY;
        }

        @Override
        public void serialize(final XMLSerializerWriter writer)
                throws IOException {
            writer.writeStartTag(getElementName());
            writer.writeAttribute(new Attribute(ATTRIBUTE_MAP_KEY, entry
                    .getKey()));
            serializeValue(writer, entry.getValue());
            writer.writeEndTag();
        }
    }

    /**
     * A nested list value whose items are written in list order; an empty list still gives an
     * empty list element.
     */
    static class ListSerializer implements ElementSerializer {

        private List<Object> list;

        public ListSerializer(final List<Object> list) {
            super();
            this.list = list;
        }

        @Override
        public String getElementName() {
            return ELEMENT_LIST;
        }

        @Override
        public void serialize(final XMLSerializerWriter writer)
                throws IOException {

            writer.writeStartTag(getElementName());

            Iterator<Object> iter = list.iterator();
            while (iter.hasNext()) {
                Object elem = iter.next();
                writer.writeChildElement(new ListItemSerializer(elem));
            }

            writer.writeEndTag();
        }
    }

    /**
     * One list item, whose content is dispatched through serializeValue exactly as a map entry's
     * value is.
     */
    static class ListItemSerializer implements ElementSerializer {

        private Object elem;

        public ListItemSerializer(final Object elem) {
            super();
            this.elem = elem;
        }

        @Override
        public String getElementName() {
            return ELEMENT_LIST_ITEM;
        }

        @Override
        public void serialize(final XMLSerializerWriter writer)
                throws IOException {
            writer.writeStartTag(getElementName());
            serializeValue(writer, elem);
            writer.writeEndTag();
        }
    }

    /**
     * Chooses the output by runtime type. Any other value, including null or a number, matches no
     * branch, so the enclosing entry or item element is written with no content. The Map and List
     * casts are unchecked, so a map whose keys are not Strings is not caught at this point.
     */
    private static void serializeValue(final XMLSerializerWriter writer,
            final Object value) throws IOException {
        if (value instanceof String) {
            writer.writeTextNode((String) value);
        } else if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            final Map<String, Object> map = (Map<String, Object>) value;
            writer.writeChildElement(new MapSerializer(map));
        } else if (value instanceof List) {
            @SuppressWarnings("unchecked")
            final List<Object> list = (List<Object>) value;
            writer.writeChildElement(new ListSerializer(list));
        }
    }
}
