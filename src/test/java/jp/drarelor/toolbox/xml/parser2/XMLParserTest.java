/*
 * Runs XMLParser over small UTF-8 strings. Listeners registered per tag name receive start events,
 * end events and text nodes in document order, while parse also returns the tree of nodes it
 * built. The last two tests check that mismatched closing tags and an exception thrown inside a
 * listener both end in ParserException.
 */
package jp.drarelor.toolbox.xml.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class XMLParserTest {

    private static XMLParser parser(String xml) throws Exception {
        return new XMLParser(new StringInputStream(xml, "UTF-8"), "UTF-8");
    }

    @Test
    public void tagsAttributesAndTextReachTheListenerInOrder() throws Exception {
        XMLParser parser = parser("<map name=\"m\"><node id=\"1\">hello</node><node id=\"2\"/></map>");
        final List<String> events = new ArrayList<String>();
        // A leading underscore registers for the end of a tag, as "_node#1" after the text shows.
        // TEXT_NODE registers for text nodes, whose empty texts are skipped below.
        for (final String tag : new String[] {"map", "_map", "node", "_node", TagEventListener.TEXT_NODE}) {
            parser.addTagEventListener(tag, new TagEventAdapter() {
                public void action(Node node) {
                    // End events carry the element's attributes as well, which is why "_node#1"
                    // and "_node#2" show their ids.
                    String id = node.getAttr("id");
                    if (!(node instanceof TextNode)) {
                        events.add(tag + (id != null ? "#" + id : ""));
                    } else if (((TextNode) node).getText().length() > 0) {
                        events.add("text:" + ((TextNode) node).getText());
                    }
                }
            });
        }
        Node root = parser.parse();
        assertEquals("[map, node#1, text:hello, _node#1, node#2, _node#2, _map]", events.toString());
        // parse returns a root above the document element, so map is child 0. The self-closing
        // node counts as the second child, and getInteger turns its id "2" into the number 2.
        Node map = root.getChild(0);
        assertEquals("m", map.getString("name"));
        assertEquals(2, map.getChildrenSize());
        assertEquals(2, map.getChild(1).getInteger("id"));
    }

    @Test
    public void mismatchedClosingTagEndsInParserException() throws Exception {
        try {
            parser("<map><node></map></node>").parse();
            fail("mismatched tags were accepted");
        } catch (ParserException expected) {
        }
    }

    @Test
    public void listenerFailureIsWrappedInParserException() throws Exception {
        XMLParser parser = parser("<map/>");
        parser.addTagEventListener("map", new TagEventAdapter() {
            public void action(Node node) {
                throw new IllegalStateException("boom");
            }
        });
        try {
            parser.parse();
            fail("listener failure was lost");
        } catch (ParserException expected) {
            // The listener's own exception survives as the cause rather than being replaced.
            assertEquals(IllegalStateException.class, expected.getCause().getClass());
        }
    }
}
