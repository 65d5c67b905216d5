/*
 * Checks that an OPML outline imported into a headless map model and exported again keeps the same
 * tree, and that the OPML reader and writer keep head fields and outline attributes. roundTrip
 * puts the body inside a fixed OPML document and imports it through InkpodOPMLImporter into a
 * model wrapped as PMapModel. It checks how many objects the import made, exports from the
 * imported root with the LeftTop2RightBottomStrategy comparators, and reads the output back with
 * OPMLReader. text flattens the read outlines into one string, so a whole tree is compared in a
 * single assertion.
 */
package jp.drarelor.inkpod.opml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.opml.exporter.InkpodOPMLExporter;
import jp.drarelor.inkpod.opml.exporter.LeftTop2RightBottomStrategy;
import jp.drarelor.inkpod.opml.importer.ImportedObjects;
import jp.drarelor.inkpod.opml.importer.InkpodOPMLImporter;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapModel;

import org.junit.Test;

/**
 * An OPML outline imported as a map (what OPMLImportAction does) and the map exported back as
 * OPML (what OPMLExportAction does) keeps the same outline.
 */
public class OPMLRoundTripTest {

    /**
     * objectCount is the size of the importer's object list, which holds relations as well as
     * nodes.
     */
    private static String roundTrip(String body, int objectCount) throws Exception {
        // The head title is "plan", while "plan.opml" is the name passed to the importer, so the
        // two tests can tell which of them names the root.
        String source = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<opml version=\"1.0\"><head><title>plan</title></head><body>" + body + "</body></opml>";
        PMapModel model = PublicInterfaceUtils.wrap(new HeadlessMapModel(), PMapModel.class);
        ImportedObjects imported = new InkpodOPMLImporter(model, model).importOPML(
                new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), "plan.opml");
        // The count is checked before exporting, so a wrong import fails here rather than only
        // showing up as a different string.
        assertEquals(objectCount, imported.getObjectList().size());

        InkpodOPMLExporter exporter = new InkpodOPMLExporter(imported.getRootObject());
        // The comparator list is set before exportOPML, so siblings come out in the order that the
        // expected strings spell, such as a before b.
        exporter.setNodeComparatorList(new LeftTop2RightBottomStrategy().getNodeComparatorList());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exporter.exportOPML(out);
        // The exported bytes are parsed again rather than compared as XML text, so only the
        // outline texts and their nesting matter.
        return text(new OPMLReader().read(new ByteArrayInputStream(out.toByteArray())).getOutlines());
    }

    /**
     * Example: a root with children a (holding a1 and a2) and b gives "root(a(a1 a2) b)".
     */
    private static String text(List<Outline> outlines) {
        StringBuilder sb = new StringBuilder();
        for (Outline outline : outlines) {
            // Each recursive call has its own builder, so a space goes only between siblings and
            // never right after an opening parenthesis.
            sb.append(sb.length() > 0 ? " " : "").append(outline.getText());
            // A leaf gets no parentheses, which tells "b" apart from "b()".
            if (!outline.getOutlines().isEmpty()) {
                sb.append("(").append(text(outline.getOutlines())).append(")");
            }
        }
        return sb.toString();
    }

    @Test
    public void oneTopOutlineBecomesTheRootNodeAndComesBackTheSame() throws Exception {
        String body = "<outline text=\"root\"><outline text=\"a\"><outline text=\"a1\"/>"
                + "<outline text=\"a2\"/></outline><outline text=\"b\"/></outline>";
        // five nodes and the four relations between them
        assertEquals("root(a(a1 a2) b)", roundTrip(body, 9));
    }

    @Test
    public void severalTopOutlinesHangUnderANodeNamedAfterTheFile() throws Exception {
        // Seven objects: the node named after the file, x, y and y1, plus the three relations that
        // hang them together.
        assertEquals("plan.opml(x y(y1))",
                roundTrip("<outline text=\"x\"/><outline text=\"y\"><outline text=\"y1\"/></outline>", 7));
    }

    @Test
    public void readerKeepsHeadAndAttributesThatWriterWritesBack() throws Exception {
        // Version 2.0 with no XML declaration; the url attribute has no named getter, so it must
        // survive through the attribute map.
        String source = "<opml version=\"2.0\"><head><title>t</title><ownerName>me</ownerName></head>"
                + "<body><outline text=\"n\" type=\"link\" url=\"http://localhost/\"/></body></opml>";
        OPML opml = new OPMLReader().read(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The writer is built from the parsed OPML itself, so anything the reader drops cannot be
        // written back.
        new OPMLWriter(OPMLVersion.OPML_2_0, opml).write(out);
        OPML back = new OPMLReader().read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("t", back.getHead().getTitle());
        assertEquals("me", back.getHead().getOwnerName());
        Outline n = back.getOutlines().get(0);
        assertEquals("n", n.getText());
        // Attributes other than text are looked up in the outline's attribute map by their XML
        // names.
        assertEquals("link", n.getAttributes().get("type"));
        assertEquals("http://localhost/", n.getAttributes().get("url"));
    }
}
