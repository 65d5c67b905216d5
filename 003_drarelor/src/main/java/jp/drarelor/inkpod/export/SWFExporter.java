/*
 * Writes exports as SWF through FreeHEP's SWFGraphics2D, sized from the rectangle's width and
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

import org.freehep.graphicsio.swf.SWFGraphics2D;

public class SWFExporter extends VectorGraphicsExporter {

    private SWFGraphics2D swfGenerator;

    // body methods //

    @Override
    protected Graphics2D createExportGraphics(OutputStream os, Rectangle rectangle) throws IOException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        SWFGraphics2D swfGenerator = new SWFGraphics2D(os, size);
        // The local variable shadows the field, so the explicit this is what stores the generator
        // for the hooks.
        this.swfGenerator = swfGenerator;
        return swfGenerator;
    }

    @Override
    protected Graphics2D createExportGraphics(File file, Rectangle rectangle) throws IOException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        SWFGraphics2D swfGenerator = new SWFGraphics2D(file, size);
        this.swfGenerator = swfGenerator;
        return swfGenerator;
    }

    @Override
    protected void preDraw() {
        swfGenerator.startExport();
    }

    @Override
    protected void postDraw() throws IOException {
        swfGenerator.endExport();
    }
}
