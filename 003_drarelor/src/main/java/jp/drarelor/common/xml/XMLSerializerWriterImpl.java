/*
 * Builds one XML element through a small state machine and sends the output to a shared XMLWriter.
 * A caller gives the tag name, then optional attributes, then either one text value or any number
 * of child elements, then the end tag. Progress only moves forward through the numbered stages,
 * and a call made at the wrong stage throws IllegalStateException. Each child element gets its own
 * instance over the same XMLWriter, so nesting and indentation come from recursion through
 * writeChildElement, and flush closes any element that was started but not ended.
 */
package jp.drarelor.common.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class XMLSerializerWriterImpl implements XMLSerializerWriter {
    /**
     * Shared immutable sentinel; comparing by identity with it tells whether a private mutable
     * list must still be created before the first add.
     */
    private static final List<Attribute> EMPTY_ATTRIBUTE_LIST = Collections.emptyList();

    /**
     * Stage numbers are ordered, and each method checks progress against them with < or <=, so the
     * order of calls is enforced by comparison alone.
     */
    private static int START_TAG = 1;
    private static int WRITE_ATTRIBUTE = 2;
    private static int START_CHILD_NODE = 3;
    private static int WRITING_CHILD_NODE = 4;
    private static int END_CHILD_NODE = 5;
    private static int END_TEXT_NODE = 6;
    private static int END_TAG = 7;
    private XMLWriter writer;
    /**
     * Zero means nothing has been written yet.
     */
    private int progress = 0;
    private String elementName;
    private List<Attribute> attributeList = EMPTY_ATTRIBUTE_LIST;

    public XMLSerializerWriterImpl(XMLWriter writer) {
        this.writer = writer;
    }

    public void writeStartTag(String elementName) {
        // Allowed only once, before any other stage is reached.
        if (progress < START_TAG) {
            this.elementName = elementName;
            progress = START_TAG;
        } else {
            throw new IllegalStateException();
        }
    }

    public void writeAttribute(Attribute attribute) {
        if (progress <= WRITE_ATTRIBUTE) {
            if (attributeList == EMPTY_ATTRIBUTE_LIST) {
                attributeList = new ArrayList<Attribute>();
            }
            attributeList.add(attribute);
            progress = WRITE_ATTRIBUTE;
        } else {
            throw new IllegalStateException();
        }

    }

    public void writeAttributes(Attribute[] attributes) {
        if (progress <= WRITE_ATTRIBUTE) {
            if (attributeList == EMPTY_ATTRIBUTE_LIST) {
                attributeList = new ArrayList<Attribute>();
            }
            attributeList.addAll(Arrays.asList(attributes));
            progress = WRITE_ATTRIBUTE;
        } else {
            throw new IllegalStateException();
        }
    }

    public void writeTextNode(String text) throws IOException {
        if (progress < START_CHILD_NODE) {
            // Attributes and text are written together as one complete leaf element, such as "<n
            // a=\"1\">x</n>", so no child can follow it.
            Attribute[] attributes = attributeList.toArray(new Attribute[attributeList.size()]);
            writer.writeLeafElement(elementName, attributes, text);
            progress = END_TEXT_NODE;
        } else {
            throw new IllegalStateException();
        }
    }

    public void writeChildElement(ElementSerializer elementSerializer) throws IOException {
        if (progress < END_CHILD_NODE) {
            // The opening tag is written only for the first child; later children reuse it.
            if (progress < START_CHILD_NODE) {
                Attribute[] attributes = attributeList.toArray(new Attribute[attributeList.size()]);
                writer.writeBeginElement(elementName, attributes);
                progress = START_CHILD_NODE;
            }
            XMLSerializerWriterImpl childWriter = new XMLSerializerWriterImpl(writer);
            // Indent is raised after the parent's opening tag, so the child's lines sit one level
            // (two spaces when pretty) deeper.
            writer.incrementIndent();
            elementSerializer.serialize(childWriter);
            // Closes the child's element if its serializer left it open.
            childWriter.flush();
            // A child that never called writeStartTag stays at zero, writes nothing and leaves
            // this progress unchanged.
            if (childWriter.getProgress() >= START_CHILD_NODE) {
                progress = WRITING_CHILD_NODE;
            }
            writer.decrementIndent();
        } else {
            throw new IllegalStateException();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void writeEndTag() throws IOException {
        if (progress < START_TAG || progress >= END_TAG) {
            throw new IllegalStateException();
        }
        // At END_TEXT_NODE the text leaf already holds its closing tag, so only the state changes.
        if (progress < END_TEXT_NODE) {
            // With no children and no text, a self-closing tag such as "<n/>" is written.
            if (progress < START_CHILD_NODE) {
                Attribute[] attributes = attributeList.toArray(new Attribute[attributeList.size()]);
                writer.writeLeafElement(elementName, attributes);
            } else {
                writer.writeEndElement(elementName);
            }
        }
        progress = END_TAG;
    }

    public void flush() throws IOException {
        // Does nothing if no start tag was given or the element is already closed.
        if (progress < START_TAG || progress >= END_TAG)  {
            return;
        } else {
            writeEndTag();
        }
    }
}
