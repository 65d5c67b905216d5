/*
 * Serializes an OPML object to XML by giving XMLSerializer a tree of ElementSerializer objects,
 * each writing its own start tag, attributes, children and end tag. The root writes the opml
 * element with the version chosen at construction, then the head and the body. The head writes
 * only the header fields that are set, and the body hands each top-level outline to a serializer
 * that recurses into child outlines. The version fills only the version attribute; element content
 * is written the same way for every version.
 */
package jp.drarelor.inkpod.opml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.TextElementSerializer;
import jp.drarelor.common.xml.XMLSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * Writes an {@link OPML} object as OPML xml.
 */
public class OPMLWriter {
    
    private OPMLVersion version;
    private OPML opml;
    
    public OPMLWriter(OPMLVersion version, OPML opml) {
        this.version = version;
        this.opml = opml;
    }
    
    /**
     * Each call serializes the current state of opml, so changes made to it after construction
     * show up in the output.
     */
    public void write(OutputStream os) throws IOException {
        XMLSerializer xs = new XMLSerializer();
        xs.serialize(os, new OPMLSerializer());
    }
    
    private class OPMLSerializer implements ElementSerializer {

        @Override
        public String getElementName() {
            return "opml";
        }

        @Override
        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            // Attributes are written after the start tag and before any child element, the order
            // every serializer here follows.
            writer.writeAttribute(new Attribute("version", version.toString()));
            writer.writeChildElement(new OPMLHeadSerializer());
            writer.writeChildElement(new OPMLBodySerializer());
            writer.writeEndTag();
        }
    }
    
    private class OPMLHeadSerializer implements ElementSerializer {

        @Override
        public String getElementName() {
            return "head";
        }

        @Override
        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            
            // Null header fields are skipped rather than written as empty elements; dates go
            // through DateUtils so OPMLReader can parse them back.
            OPMLHeader head = opml.getHead();
            if (head.getTitle() != null) {
                writer.writeChildElement(
                        new TextElementSerializer("title", head.getTitle())
                );
            }
            if (head.getDateCreated() != null) {
                writer.writeChildElement(
                        new TextElementSerializer("dateCreated", DateUtils.formatRFC822Date(head.getDateCreated()))
                );
            }
            if (head.getDateModified() != null) {
                writer.writeChildElement(
                        new TextElementSerializer("dateModified", DateUtils.formatRFC822Date(head.getDateModified()))
                );
            }
            if (head.getOwnerName() != null) {
                writer.writeChildElement(
                        new TextElementSerializer("ownerName", head.getOwnerName())
                );
            }
            if (head.getOwnerEmail() != null) {
                writer.writeChildElement(
                        new TextElementSerializer("ownerEmail", head.getOwnerEmail())
                );
            }

            writer.writeEndTag();
        }
    }
    
    private class OPMLBodySerializer implements ElementSerializer {

        @Override
        public String getElementName() {
            return "body";
        }

        @Override
        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            
            for (Outline outline: opml.getOutlines()) {
                writer.writeChildElement(new OPMLOutlineSerializer(outline));
            }
            
            writer.writeEndTag();
        }
    }
    
    private class OPMLOutlineSerializer implements ElementSerializer {

        private Outline outline;
        
        public OPMLOutlineSerializer(Outline outline) {
            this.outline = outline;
        }
        
        @Override
        public String getElementName() {
            return "outline";
        }

        @Override
        public void serialize(XMLSerializerWriter writer) throws IOException {
            writer.writeStartTag(getElementName());
            // text is written first and skipped in the loop below, because OPMLReader also copies
            // text into the attribute map, where it would otherwise be written a second time.
            writer.writeAttribute(new Attribute("text", outline.getText()));
            
            // The other attributes follow in the iteration order of the map returned by
            // getAttributes.
            for (Map.Entry<String,String> e : outline.getAttributes().entrySet()) {
                String localName = e.getKey();
                String value = e.getValue();
                if (!"text".equals(localName)) {
                    writer.writeAttribute(new Attribute(localName, value));
                }
            }
            
            List<Outline> children = outline.getOutlines();
            if (!children.isEmpty()) {
                for (Outline child : children) {
                    // The recursion mirrors the outline tree, so nesting depth in the output
                    // equals the depth of the object tree.
                    writer.writeChildElement(new OPMLOutlineSerializer(child));
                }
            }
            
            writer.writeEndTag();
        }
    }
    
}
