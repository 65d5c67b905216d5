/*
 * Builds an OPML object from an OPML XML stream by giving XMLDeserializer a chain of
 * ElementDeserializer handlers, one per element level, where each handler's
 * getChildElementDeserializer picks the handler for the next nested element. The chain runs from
 * the document root to opml, then to head or body. Head handlers fill the OPMLHeader fields, while
 * body and outline handlers build the outline tree. Every handler writes into the one OPML held by
 * the reader. Each outline is attached to its parent list only when its element ends, after its
 * own children have been added.
 */
package jp.drarelor.inkpod.opml;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.TextElementDeserializer;
import jp.drarelor.common.xml.XMLDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses and reads OPML.
 */
public class OPMLReader {
    
    /**
     * Target of every handler; read returns this same instance, so a second call on one reader
     * adds into the object already filled.
     */
    private OPML opml = new OPML();
    
    public OPMLReader() {}
    
    public OPML read(InputStream is) throws SAXException, IOException, ParserConfigurationException {
        XMLDeserializer xds = new XMLDeserializer();
        xds.deserialize(is, new OPMLDeserializer());
        return opml;
    }
    
    /**
     * Handler for the document level: it recognizes only an opml root element and gives no handler
     * for any other root name.
     */
    private class OPMLDeserializer implements ElementDeserializer {

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName,
                                                               Attributes attributes) throws SAXException {
            if ("opml".equals(elementName)) {
                return new OPMLRootDeserializer();
            }
            
            return null;
        }

        @Override
        public String getElementName() {
            return null;
        }

        @Override
        public void readTextNode(String text) throws SAXException {
        }

        @Override
        public void endElement() throws SAXException {
        }
    }
    
    /**
     * Handler for the children of opml; unlike the head level, anything other than head or body is
     * rejected with a SAXException.
     */
    private class OPMLRootDeserializer implements ElementDeserializer {

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName,
                                                               Attributes attributes) throws SAXException {
            if ("head".equals(elementName)) {
                return new HeadDeserializer();
            }
            
            if ("body".equals(elementName)) {
                return new BodyDeserializer();
            }
            
            throw new SAXException("unknown element: " + elementName);
        }

        @Override
        public String getElementName() {
            return null;
        }

        @Override
        public void readTextNode(String text) throws SAXException {
        }

        @Override
        public void endElement() throws SAXException {
        }
    }
    
    /**
     * Handler for head children: each recognized field gets an anonymous TextElementDeserializer
     * whose readTextNode stores the element text into the shared OPMLHeader, while unrecognized
     * head children get null.
     */
    private class HeadDeserializer implements ElementDeserializer {

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName,
                                                               Attributes attributes) throws SAXException {
            if ("title".equals(elementName)) {
                return new TextElementDeserializer(elementName) {
                    @Override
                    public void readTextNode(String text) throws SAXException {
                        OPMLHeader head = opml.getHead();
                        head.setTitle(text);
                    }
                };
            }
            
            if ("dateCreated".equals(elementName)) {
                return new TextElementDeserializer(elementName) {
                    @Override
                    public void readTextNode(String text) throws SAXException {
                        // The text must match DateUtils.RFC822, meaning a weekday name, day, month
                        // name, year, time and numeric zone such as +0900; ParseException is
                        // checked, so it is wrapped to fit the SAXException signature.
                        try {
                            OPMLHeader head = opml.getHead();
                            head.setDateCreated(DateUtils.parseRFC822Date(text));
                            
                        } catch (ParseException e) {
                            throw new SAXException(e);
                        }
                    }
                };
            }
            
            if ("dateModified".equals(elementName)) {
                return new TextElementDeserializer(elementName) {
                    @Override
                    public void readTextNode(String text) throws SAXException {
                        try {
                            OPMLHeader head = opml.getHead();
                            head.setDateModified(DateUtils.parseRFC822Date(text));
                        } catch (ParseException e) {
                            throw new SAXException(e);
                        }
                    }
                };
            }
            
            if ("ownerName".equals(elementName)) {
                return new TextElementDeserializer(elementName) {
                    @Override
                    public void readTextNode(String text) throws SAXException {
                        OPMLHeader head = opml.getHead();
                        head.setOwnerName(text);
                    }
                };
            }
            
            if ("ownerEmail".equals(elementName)) {
                return new TextElementDeserializer(elementName) {
                    @Override
                    public void readTextNode(String text) throws SAXException {
                        OPMLHeader head = opml.getHead();
                        head.setOwnerEmail(text);
                    }
                };
            }
            
            return null;
        }

        @Override
        public String getElementName() {
            return null;
        }

        @Override
        public void readTextNode(String text) throws SAXException {
        }

        @Override
        public void endElement() throws SAXException {
        }
    }
    
    /**
     * Shared outline handling for the body and outline levels: an outline child gets a new
     * OutlineDeserializer whose parent is the list the subclass returns from getOutlineList, which
     * is how nesting is followed.
     */
    private abstract class OutlineListDeserializer implements ElementDeserializer {

        public abstract OutlineList getOutlineList();
        
        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName,
                                                               Attributes attributes) throws SAXException {
            if ("outline".equals(elementName)) {
                return new OutlineDeserializer(getOutlineList(), attributes);
            }
            // Null leaves other element names to the subclass; BodyDeserializer turns it into an
            // error, while OutlineDeserializer passes it on.
            return null;
        }

        @Override
        public void readTextNode(String text) throws SAXException {
        }

        @Override
        public void endElement() throws SAXException {
        }
    }
    
    /**
     * Outlines directly under body go into the OPML object itself, which acts as the root
     * OutlineList.
     */
    private class BodyDeserializer
            extends OutlineListDeserializer {
        
        @Override
        public OutlineList getOutlineList() {
            return opml;
        }
        
        @Override
        public String getElementName() {
            return "body";
        }

        @Override
        public ElementDeserializer getChildElementDeserializer(String elementName,
                                                               Attributes attributes) throws SAXException {
            ElementDeserializer ed = super.getChildElementDeserializer(elementName, attributes);
            if (ed != null) {
                return ed;
            }

            // Only outline elements are allowed in body; any other child aborts the parse.
            throw new SAXException("unknown element: " + elementName);
        }
        
        @Override
        public void readTextNode(String text) throws SAXException {
        }

        @Override
        public void endElement() throws SAXException {
        }
    }
    
    /**
     * Handler for one outline element: it builds a fresh Outline from the element's attributes,
     * collects nested outlines into it, and hands it to its parent list when the element ends.
     */
    private class OutlineDeserializer extends OutlineListDeserializer {

        private OutlineList outlineList;
        
        private Outline outline = new Outline(""); 
        
        public OutlineDeserializer(OutlineList outlineList,
                                   Attributes attributes) {
            this.outlineList = outlineList;

            // Copies all the attributes of 'outline' element.
            for (int i = 0, l = attributes.getLength(); i < l; i++) {
                // Attributes are keyed by qualified name, so a prefixed attribute keeps its prefix
                // in the map; the text attribute lands in the map as well as in the text field.
                final String localName = attributes.getQName(i);
                final String value = attributes.getValue(i);
                outline.setAttribute(localName, value);
            }
            
            // "text" attribute is mandetory.
            String text = attributes.getValue("text");
            // Without a text attribute, SAX getValue returns null, so the text becomes null
            // instead of the initial empty string.
            outline.setText(text);
        }
        
        @Override
        public OutlineList getOutlineList() {
            // Nested outline elements are added to this outline instead of to the parent, which
            // gives the tree its depth.
            return outline;
        }
        
        @Override
        public String getElementName() {
            return "outline";
        }
        
        @Override
        public void readTextNode(String text) throws SAXException {
        }

        @Override
        public void endElement() throws SAXException {
            // Adding at the end means the outline already holds all its children when the parent
            // receives it; siblings close in document order, so the parent keeps that order.
            outlineList.addOutline(outline);
        }
        
    }
    
}
