/*
 * Records drawing calls into an in-memory SVG document with Batik and writes it out as UTF-8 text.
 * createExportGraphics builds the SVG graphics object and stores it with the output stream in
 * fields, and postDraw serializes the recorded drawing to that stream and closes it. Both fields
 * must therefore be set by createExportGraphics before postDraw runs. The File overload opens the
 * file and delegates.
 */
package jp.drarelor.inkpod.export;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * SVGフォーマットによるエクスポーター。
 *
 */
public class SVGExporter extends VectorGraphicsExporter {
    private OutputStream os;
    private SVGGraphics2D svgGenerator;
    
    /**
     * 抽象メソッドのオーバーライド。
     */
    @Override
    protected Graphics2D createExportGraphics(OutputStream os,
            Rectangle rectangle) throws IOException {
        DOMImplementation domImpl =
            GenericDOMImplementation.getDOMImplementation();
        Document document = domImpl.createDocument(null, "svg", null);

        SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
        // Passing true makes Batik render text as shapes.
        SVGGraphics2D svgGenerator = new SVGGraphics2D(ctx, true);

        this.os = os;
        this.svgGenerator = svgGenerator;
        return svgGenerator;
    }

    /**
     * 抽象メソッドのオーバーライド。
     */
    @Override
    protected Graphics2D createExportGraphics(File file, Rectangle rectangle)
            throws IOException {
        return createExportGraphics(new FileOutputStream(file), rectangle);
    }

    @Override
    protected void preDraw() {
    }

    /**
     * 抽象メソッドのオーバーライド。
     */
    @Override
    protected void postDraw() throws IOException {
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(this.os, "UTF-8");
            this.svgGenerator.stream(writer);
        } finally {
            // Closing the writer also closes the underlying stream, so os is closed directly only
            // when the writer could not be created.
            if (writer != null) {
                writer.close();
            } else {
                if (os != null) {
                    os.close();
                }
            }
            // Clearing both fields means a later export must call createExportGraphics again.
            os = null;
            this.svgGenerator = null;
        }
    }

}
