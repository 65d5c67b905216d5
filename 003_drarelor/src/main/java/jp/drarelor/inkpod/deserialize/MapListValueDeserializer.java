/*
 * Turns nested entry, map, list and item elements into plain Java maps and lists. The top-level
 * deserializer and each map element hand every entry child to a MapEntryDeserializer that writes
 * into the map it was given. An entry or item holds either text or a nested list or map; the
 * container is created before the child deserializer is returned, so the nested parse fills the
 * same object that will be stored. Values reach their parent only at endElement of the entry or
 * item. Children with any other name get null from getChildElementDeserializer.
 */
package jp.drarelor.inkpod.deserialize;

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
     * This map is shared with every MapEntryDeserializer created for direct entry children, so
     * their values land here; subclasses read it through getMap.
     */
    private Map<String, Object> map;

    public MapListValueDeserializer(String elementName, Map<String, Object> map) {
        this.elementName = elementName;
        this.map = map;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws
            SAXException {
        if ("entry".equals(elementName)) {
            // マップの場合：すべてのエントリ値は全てentryエレメント
            String key = attributes.getValue("key");
            return new MapEntryDeserializer(this.map, key);
        }

        return null;
    }

    @Override
    public void endElement() {
        // 処理無し
    }

    @Override
    public void readTextNode(String text) {
        // 基本的に処理無し
    }

    protected Map<String, Object> getMap() {
        return this.map;
    }

    /**
     * Handles a nested map element; the map it fills is the one already stored as the parent
     * entry's or item's value.
     */
    private static class MapDeserializer implements ElementDeserializer {
        private Map<String, Object> map;

        public MapDeserializer(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public String getElementName() {
            return "map";
        }

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
            if ("entry".equals(elementName)) {
                // マップの場合：すべてのエントリ値は全てentryエレメント
                String key = attributes.getValue("key");
                return new MapEntryDeserializer(this.map, key);
            }

            return null;
        }

        @Override
        public void endElement() {
            // 処理無し
        }

        @Override
        public void readTextNode(String text) throws SAXException {
            // 対象エレメントは存在しない
        }
    }

    private static class MapEntryDeserializer implements ElementDeserializer {
        private Map<String, Object> map;

        private String key;

        private Object value;

        /**
         * Set once a list or map child appears, so that text read afterwards does not replace the
         * container as the value.
         */
        private boolean hasChild = false;

        public MapEntryDeserializer(Map<String, Object> map, String key) {
            this.map = map;
            this.key = key;
        }

        @Override
        public String getElementName() {
            return "entry";
        }

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
            if ("list".equals(elementName)) {
                List<Object> list = new ArrayList<>();
                // The new list becomes the value before its contents are parsed, and the
                // ListDeserializer fills this same instance.
                this.value = list;
                this.hasChild = true;
                return new ListDeserializer(list);
            } else if ("map".equals(elementName)) {
                Map<String, Object> map = new HashMap<>();
                this.value = map;
                this.hasChild = true;
                return new MapDeserializer(map);
            }

            return null;
        }

        @Override
        public void endElement() {
            // The value is stored under the key only when the entry closes. An entry with neither
            // text nor a child stores null, and a repeated key overwrites the earlier value.
            this.map.put(key, value);
        }

        @Override
        public void readTextNode(String text) throws SAXException {
            if (! this.hasChild) {
                // Without a child, the text becomes the value as a String; no numeric or boolean
                // conversion happens here.
                this.value = text;
            }
        }
    }

    /**
     * Handles a list element; only item children are read, and each is appended in document order.
     */
    private static class ListDeserializer implements ElementDeserializer {
        private List<Object> list;

        public ListDeserializer(List<Object> list) {
            this.list = list;
        }

        @Override
        public String getElementName() {
            return "list";
        }

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
            if ("item".equals(elementName)) {
                return new ListItemDeserializer(this.list);
            }

            return null;
        }

        @Override
        public void endElement() {
            // 処理無し
        }

        @Override
        public void readTextNode(String text) throws SAXException {
            // 対象エレメントは存在しない
        }
    }

    private static class ListItemDeserializer implements ElementDeserializer {
        private List<Object> list;

        private Object value;

        private boolean hasChild = false;

        public ListItemDeserializer(List<Object> list) {
            this.list = list;
        }

        @Override
        public String getElementName() {
            return "item";
        }

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
            if ("list".equals(elementName)) {
                List<Object> list = new ArrayList<>();
                this.value = list;
                this.hasChild = true;
                return new ListDeserializer(list);
            } else if ("map".equals(elementName)) {
                Map<String, Object> map = new HashMap<>();
                this.value = map;
                this.hasChild = true;
                return new MapDeserializer(map);
            }

            return null;
        }

        @Override
        public void endElement() {
            // Items are appended on close, so they keep document order; an item with no text and
            // no child adds null.
            this.list.add(value);
        }

        @Override
        public void readTextNode(String text) throws SAXException {
            if (! this.hasChild) {
                this.value = text;
            }
        }
    }
}
