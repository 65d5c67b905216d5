/*
 * Writes exports as EMF+ through FreeHEP's EMFPlusGraphics2D. Either factory method sizes the
 * generator from the rectangle's width and height, sets it to device-independent output, and keeps
 * it in a field so that preDraw can start the export and postDraw can end it.
 */
package jp.drarelor.inkpod.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphicsio.emf.EMFPlusGraphics2D;

public class EMFExporter extends VectorGraphicsExporter {

    private EMFPlusGraphics2D emfGenerator;

    // body methods //

    @Override
    protected Graphics2D createExportGraphics(OutputStream os, Rectangle rectangle) throws FileNotFoundException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        EMFPlusGraphics2D g2d = new EMFPlusGraphics2D(os, size);
        g2d.setDeviceIndependent(true);
        emfGenerator = g2d;
        return g2d;
    }

    @Override
    protected Graphics2D createExportGraphics(File file, Rectangle rectangle) throws IOException {
        Dimension size = new Dimension(rectangle.width, rectangle.height);
        EMFPlusGraphics2D g2d = new EMFPlusGraphics2D(file, size);
        g2d.setDeviceIndependent(true);
        emfGenerator = g2d;
        return g2d;
    }

    @Override
    protected void preDraw() {
        emfGenerator.startExport();
    }

    @Override
    protected void postDraw() {
        emfGenerator.endExport();
        // Because the field is cleared here, a new createExportGraphics call must come before
        // preDraw for the next export.
        emfGenerator = null;
    }
}
