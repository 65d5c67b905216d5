package jp.drarelor.inkpod.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * PostScript exporter; the output size is the screen bounds width and height.
 */
public class PSExporter extends VectorGraphicsExporter {

    private PSGraphics2D psGenerator;

    // body methods //

    @Override
    protected Graphics2D createExportGraphics(OutputStream os, Rectangle rectangle) throws IOException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        PSGraphics2D psGenerator = new PSGraphics2D(os, size);
        // The local shadows the field, so the assignment must go through this to reach preDraw and
        // postDraw.
        this.psGenerator = psGenerator;
        return psGenerator;
    }

    @Override
    protected Graphics2D createExportGraphics(File file, Rectangle rectangle) throws IOException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        PSGraphics2D psGenerator = new PSGraphics2D(file, size);
        this.psGenerator = psGenerator;
        return psGenerator;
    }

    @Override
    protected void preDraw() {
        psGenerator.startExport();
    }

    @Override
    protected void postDraw() throws IOException {
        // FreeHEP writes no showpage for a single page, so nothing would be printed. The operator
        // goes on the line after an empty comment: a subclass would lose the prolog, which FreeHEP
        // looks up beside the generator's class.
        psGenerator.writeComment("\nshowpage");
        // The generator is not cleared here, so it stays referenced after export.
        psGenerator.endExport();
    }
}
