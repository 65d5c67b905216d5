/*
 * Writes exports as PDF through FreeHEP's PDFGraphics2D, sized from the rectangle's width and
 * height. The generator is kept in a field because the base class calls preDraw and postDraw
 * without passing it; preDraw starts the export and postDraw ends it.
 */
package jp.drarelor.inkpod.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphicsio.pdf.PDFGraphics2D;

public class PDFExporter extends VectorGraphicsExporter {

    private PDFGraphics2D pdfGenerator;

    // body methods //

    @Override
    protected Graphics2D createExportGraphics(OutputStream os,Rectangle rectangle) throws IOException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        PDFGraphics2D pdfGenerator = new PDFGraphics2D(os, size);
        // The local variable shadows the field, so the explicit this is what stores the generator
        // for the hooks.
        this.pdfGenerator = pdfGenerator;
        return pdfGenerator;
    }

    @Override
    protected Graphics2D createExportGraphics(File file, Rectangle rectangle) throws IOException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        PDFGraphics2D pdfGenerator = new PDFGraphics2D(file, size);
        this.pdfGenerator = pdfGenerator;
        return pdfGenerator;
    }

    @Override
    protected void preDraw() {
        pdfGenerator.startExport();
    }

    @Override
    protected void postDraw() throws IOException {
        pdfGenerator.endExport();
    }
}
