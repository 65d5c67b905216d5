package jp.drarelor.common.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes an XML document in UTF-8 whose root element is written by the given serializer. The
 * stream is flushed but left open, so that callers can go on writing to it (e.g. a zip entry).
 */
public class XMLSerializer {
    public static final String ENCODING = "UTF-8";

    public void serialize(OutputStream os, ElementSerializer rootSerializer) throws IOException {
        // Encodes in UTF-8 to match the declaration written next.
        Writer out = new OutputStreamWriter(os, ENCODING);
        out.write("<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>\n");
        XMLSerializerWriterImpl writer = new XMLSerializerWriterImpl(new XMLWriter(out));
        rootSerializer.serialize(writer);
        // Closes the root element when its serializer left it open.
        writer.flush();
        // Flushed but not closed, because closing the OutputStreamWriter would close os as well.
        out.flush();
    }
}
