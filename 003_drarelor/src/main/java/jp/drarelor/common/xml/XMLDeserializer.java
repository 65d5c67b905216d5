/*
 * Drives a tree of element deserializers from SAX events. A stack holds the deserializer of each
 * open element that was taken, and a parallel stack collects its text. Each end pops both and
 * calls readTextNode, then endElement. Elements refused with null are skipped by counting depth
 * instead of pushing.
 */
package jp.drarelor.common.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document with SAX and hands each element to the {@link ElementDeserializer} that
 * its parent's deserializer returns for it.
 */
public class XMLDeserializer {

    public void deserialize(InputStream is, ElementDeserializer documentDeserializer)
            throws SAXException, IOException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // External entities are switched off, so the parser does not load outside files or URLs
        // named in the document.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser parser = factory.newSAXParser();
        parser.parse(is, new Handler(documentDeserializer));
    }

    private static class Handler extends DefaultHandler {
        private final ElementDeserializer documentDeserializer;
        private final Deque<ElementDeserializer> stack = new ArrayDeque<ElementDeserializer>();
        /**
         * One buffer per stack entry, pushed and popped together with it, so the two stacks always
         * have the same size.
         */
        private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
        /** Depth inside an element that no deserializer takes; zero when none is skipped. */
        private int skipDepth = 0;

        Handler(ElementDeserializer documentDeserializer) {
            this.documentDeserializer = documentDeserializer;
        }

        @Override
        public void startDocument() {
            stack.push(documentDeserializer);
            texts.push(new StringBuilder());
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (skipDepth > 0) {
                skipDepth++;
                return;
            }
            ElementDeserializer child = stack.peek().getChildElementDeserializer(qName, attributes);
            if (child == null) {
                // The refused element counts as depth 1: for <a><b/></a> refused at a, the starts
                // give 1 and 2, the ends give 1 and 0, and the end of a does not call finish.
                skipDepth = 1;
                return;
            }
            stack.push(child);
            texts.push(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (skipDepth == 0) {
                // SAX may split text into several calls, so the pieces are appended until the end
                // tag; text between child elements lands in the same buffer.
                texts.peek().append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (skipDepth > 0) {
                skipDepth--;
                return;
            }
            finish();
        }

        @Override
        public void endDocument() throws SAXException {
            finish();
        }

        private void finish() throws SAXException {
            ElementDeserializer deserializer = stack.pop();
            StringBuilder text = texts.pop();
            // Whitespace alone, such as indentation, still passes this check.
            if (text.length() > 0) {
                deserializer.readTextNode(text.toString());
            }
            deserializer.endElement();
        }
    }
}
