/*
 * Shared export flow for the vector formats. Both public exportImage methods switch the print
 * model's renderer policies to draw images directly and to render text with drawString. They turn
 * the map export bounds into a screen rectangle and wrap the subclass's generator, sized to that
 * rectangle, in a Graphics2DWrapper. The protected exportImage then runs preDraw, prints the model
 * and runs postDraw, and the graphics is disposed last. Subclasses supply the generator and the
 * two hooks.
 */
package jp.drarelor.inkpod.export;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

public abstract class VectorGraphicsExporter extends AbstractImageExporter {

    @Override
    public void exportImage(String filename) throws IOException {
        Graphics2D g = null;
        try {
            PrintMapModel printModel = getPrintModel();
            printModel.getRendererPolicies().putValue(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                    BasicRendererPolicies.VALUE_ON);
            printModel.getRendererPolicies().putValue(BasicRendererPolicies.KEY_STRING_RENDERING_MODE,
                    BasicRendererPolicies.VALUE_DRAW_STRING);
            printModel.getRendererPolicies().putValue(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                    BasicRendererPolicies.VALUE_ON);

            MapRectangle bounds = getExportBounds();
            // Only the width and height of this rectangle size the output; the map origin is
            // applied separately through setLeftTopMapPoint.
            Rectangle screenBounds = printModel.getViewConfiguration().toScreenBounds(bounds);

            JComponent dummyComponent = new JLabel();
            // The configuration is taken from a new JLabel that is never added to any window.
            GraphicsConfiguration gc = dummyComponent.getGraphicsConfiguration();
            g = new Graphics2DWrapper(createExportGraphics(new File(filename), screenBounds), gc);

            exportImage(g, printModel, bounds, screenBounds);

            // The print model is refreshed after drawing only when isInternalPrintModel reports
            // it.
            if (isInternalPrintModel()) {
                printModel.refresh();
            }

        } finally {
            // g stays null if getPrintModel, the bounds conversion or the generator creation
            // throws, and then there is nothing to dispose.
            if (g != null) {
                g.dispose();
            }
        }
    }

    @Override
    public void exportImage(OutputStream os) throws IOException {
        Graphics2D g = null;
        try {
            PrintMapModel printModel = getPrintModel();
            printModel.getRendererPolicies().putValue(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                    BasicRendererPolicies.VALUE_ON);
            printModel.getRendererPolicies().putValue(BasicRendererPolicies.KEY_STRING_RENDERING_MODE,
                    BasicRendererPolicies.VALUE_DRAW_STRING);
            printModel.getRendererPolicies().putValue(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
                    BasicRendererPolicies.VALUE_ON);

            MapRectangle bounds = getExportBounds();
            Rectangle screenBounds = printModel.getViewConfiguration().toScreenBounds(bounds);

            JComponent dummyComponent = new JLabel();
            GraphicsConfiguration gc = dummyComponent.getGraphicsConfiguration();
            // This is the same flow as the file variant; only the generator's target differs.
            g = new Graphics2DWrapper(createExportGraphics(os, screenBounds), gc);

            exportImage(g, printModel, bounds, screenBounds);

            if (isInternalPrintModel()) {
                printModel.refresh();
            }

        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    /**
     * Printing goes to a child graphics so that state set while printing does not carry over into
     * g.
     */
    protected void exportImage(Graphics g, PrintMapModel printModel,
            MapRectangle bounds, Rectangle screenBounds) throws IOException {
        try {
            preDraw();

            Graphics cg = g.create();

            // Moves the model's origin to the top-left of the export area, so printing starts at
            // bounds rather than at the current view.
            printModel.setLeftTopMapPoint(new MapPoint(bounds.x, bounds.y));
            printModel.print(cg);
            cg.dispose();
        } finally {
            if (g != null) {
                // postDraw runs even when printing throws, so the generator's export is always
                // ended.
                postDraw();
            }
        }
    }

    /**
     * Contract: return a generator sized to the rectangle. preDraw is called once before printing
     * and postDraw once after it, even on failure.
     */
    protected abstract Graphics2D createExportGraphics(File file,Rectangle rectangle) throws IOException;
    protected abstract Graphics2D createExportGraphics(OutputStream os, Rectangle rectangle) throws IOException;
    protected abstract void preDraw();
    protected abstract void postDraw() throws IOException;



}
