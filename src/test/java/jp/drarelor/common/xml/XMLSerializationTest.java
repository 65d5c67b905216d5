/*
 * Round-trips a tree of items through XMLSerializer and XMLDeserializer, then checks element
 * skipping and the value parsers of DeserializeUtil. ItemSerializer writes an item element with a
 * name attribute, an optional note child and its child items. ItemDeserializer rebuilds the tree:
 * each nested item element gets a new deserializer bound to the parent's children list, which adds
 * the finished item there at endElement.
 */
package jp.drarelor.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XMLSerializationTest {

    /** A node with a name, a note text and child nodes. */
    static class Item {
        String name;
        String note;
        List<Item> children = new ArrayList<Item>();

        Item(String name, String note) {
            this.name = name;
            this.note = note;
        }
    }

    static class ItemSerializer implements ElementSerializer {
        private final Item item;

        ItemSerializer(Item item) {
            this.item = item;
        }

        public String getElementName() {
            return "item";
        }

        /**
         * The name attribute is written straight after the start tag, before any child element; a
         * null note writes no note element, so the reader leaves that note null.
         */
        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            writer.writeAttribute(new Attribute("name", item.name));
            if (item.note != null) {
                writer.writeChildElement(new TextElementSerializer("note", item.note));
            }
            for (Item child : item.children) {
                writer.writeChildElement(new ItemSerializer(child));
            }
            writer.writeEndTag();
        }
    }

    static class ItemDeserializer implements ElementDeserializer {
        final List<Item> list;
        /**
         * Set by the code that creates this deserializer, before any child or end callback runs;
         * both of those callbacks read it.
         */
        Item item;

        ItemDeserializer(List<Item> list) {
            this.list = list;
        }

        public String getElementName() {
            return "item";
        }

        public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
                throws SAXException {
            if ("item".equals(elementName)) {
                // The child deserializer adds to this item's children list, so nested items come
                // back in document order.
                ItemDeserializer child = new ItemDeserializer(item.children);
                child.item = new Item(attributes.getValue("name"), null);
                return child;
            }
            if ("note".equals(elementName)) {
                return new TextElementDeserializer("note") {
                    public void readTextNode(String text) {
                        item.note = text;
                    }
                };
            }
            // Null for any other element; the second test shows that such an element is then
            // skipped with all its content.
            return null;
        }

        public void readTextNode(String text) {
        }

        /**
         * The item is added only when its element ends, after its note and all its children have
         * been read.
         */
        public void endElement() {
            list.add(item);
        }
    }

    @Test
    public void objectTreeSurvivesWriteAndRead() throws Exception {
        // Markup characters, a quote and a line break in the name and note check escaping in both
        // an attribute and text.
        Item root = new Item("root <&> \"q\"", "line1\nline2 & more");
        root.children.add(new Item("a", null));
        root.children.add(new Item("b", "日本語"));
        root.children.get(1).children.add(new Item("b1", null));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLSerializer().serialize(out, new ItemSerializer(root));

        final List<Item> roots = new ArrayList<Item>();
        // This outer deserializer stands for the document; each top-level element it is given
        // becomes a root item collected in roots.
        new XMLDeserializer().deserialize(new ByteArrayInputStream(out.toByteArray()), new ElementDeserializer() {
            public String getElementName() {
                return null;
            }
            public ElementDeserializer getChildElementDeserializer(String name, Attributes attributes) {
                ItemDeserializer d = new ItemDeserializer(roots);
                d.item = new Item(attributes.getValue("name"), null);
                return d;
            }
            public void readTextNode(String text) {
            }
            public void endElement() {
            }
        });

        assertEquals(1, roots.size());
        Item read = roots.get(0);
        assertEquals(root.name, read.name);
        assertEquals(root.note, read.note);
        assertEquals(2, read.children.size());
        assertEquals(null, read.children.get(0).note);
        assertEquals("日本語", read.children.get(1).note);
        assertEquals("b1", read.children.get(1).children.get(0).name);
    }

    @Test
    public void skippedElementsAndValueParsing() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // Item x sits inside skip, whose deserializer is null, so only skip and y are seen.
        String xml = "<r><skip><item name='x'/></skip><item name='y'/></r>";
        new XMLDeserializer().deserialize(new ByteArrayInputStream(xml.getBytes("UTF-8")), new EmptyElementDeserializer(null) {
            public ElementDeserializer getChildElementDeserializer(String name, Attributes attributes) {
                return new EmptyElementDeserializer("r") {
                    public ElementDeserializer getChildElementDeserializer(String name, Attributes attributes) {
                        seen.add(name + ":" + attributes.getValue("name"));
                        return "skip".equals(name) ? null : new EmptyElementDeserializer(name);
                    }
                };
            }
        });
        assertEquals("[skip:null, item:y]", seen.toString());

        Color color = new Color(10, 20, 30, 40);
        // Color(10, 20, 30, 40).getRGB() is 0x280a141e, so the text parsed is 280a141e; the
        // colours are equal only if the parse keeps the alpha 40 from the top two digits.
        assertEquals(color, DeserializeUtil.parseColor(Integer.toHexString(color.getRGB())));
        Date date = new Date(1234567890123L);
        assertEquals(date, DeserializeUtil.parseDateTime(DateFormatUtil.format(date)));
        try {
            // The trailing letter makes the text no number, and parseLong reports that as a
            // SAXException.
            DeserializeUtil.parseLong("12x");
            fail("a bad number was accepted");
        } catch (SAXException expected) {
        }
    }
}
