package jp.drarelor.common.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads one element. {@link XMLDeserializer} asks it for a deserializer of each child element
 * (null skips the child with all it holds), hands it the element's text and tells it when the
 * element ends. The deserializer given to {@link XMLDeserializer#deserialize} stands for the
 * document: it is asked for the root element, and its endElement is called at the document's
 * end.
 */
public interface ElementDeserializer {
    String getElementName();

    /**
     * Called at each child's start tag. SAX may reuse the attributes object after this call
     * returns, so copy whatever is needed.
     */
    ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException;

    /**
     * Called once at the element's end with its text, when it has any.
     */
    void readTextNode(String text) throws SAXException;

    /**
     * Called after all children have ended and after readTextNode.
     */
    void endElement() throws SAXException;
}
