package jp.drarelor.inkpod.export;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

/**
 * Base for exporters that render the print model into a vector Graphics2D supplied by a subclass,
 * instead of rasterising it into a bitmap.
 */
public abstract class VectorGraphicsExporter extends AbstractImageExporter {

  /**
   * {@inheritDoc}
   */
  public void exportImage(String filename) throws IOException {
    java.awt.Graphics2D g = null;
    try {
      final PrintMapModel printModel = getPrintModel();
      // Images are drawn straight into the target graphics and strings are drawn as text, so the
      // output keeps vector content rather than embedded pixels.
      printModel.getRendererPolicies().putValue(
          BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
          BasicRendererPolicies.VALUE_ON);
      printModel.getRendererPolicies().putValue(
          BasicRendererPolicies.KEY_STRING_RENDERING_MODE,
          BasicRendererPolicies.VALUE_DRAW_STRING);

      final MapRectangle bounds = getExportBounds();
      final java.awt.Rectangle screenBounds =
          printModel.getViewConfiguration().toScreenBounds(bounds);
      JComponent dummyComponent = new JLabel();
      // A throwaway label only supplies a GraphicsConfiguration for the wrapper; an undisplayed
      // component may return null here.
      final GraphicsConfiguration gc = dummyComponent.getGraphicsConfiguration();
      g = new Graphics2DWrapper(
          createExportGraphics(new File(filename), screenBounds), gc);

      exportImage(g, printModel, bounds, screenBounds);
      // The renderer policies set above stay on the model; a model owned by this exporter is
      // refreshed after drawing.
      if (this.isInternalPrintModel()) {
        printModel.refresh();
      }
    }
    finally {
      // Dispose runs even when drawing throws, so the export graphics is released on every path
      // once it has been created.
      if (g != null) g.dispose();
    }
  }

  /**
   * {@inheritDoc}
   */
  public void exportImage(OutputStream os) throws IOException {
    java.awt.Graphics2D g = null;
    try {
      final PrintMapModel printModel = getPrintModel();
      printModel.getRendererPolicies().putValue(
          BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE,
          BasicRendererPolicies.VALUE_ON);
      printModel.getRendererPolicies().putValue(
          BasicRendererPolicies.KEY_STRING_RENDERING_MODE,
          BasicRendererPolicies.VALUE_DRAW_STRING);

      final MapRectangle bounds = getExportBounds();
      final java.awt.Rectangle screenBounds =
          printModel.getViewConfiguration().toScreenBounds(bounds);
      JComponent dummyComponent = new JLabel();
      final GraphicsConfiguration gc = dummyComponent.getGraphicsConfiguration();
      g = new Graphics2DWrapper(
          createExportGraphics(os, screenBounds), gc);

      exportImage(g, printModel, bounds, screenBounds);
      if (this.isInternalPrintModel()) {
        printModel.refresh();
      }
    }
    finally {
      if (g != null) g.dispose();
    }
  }


  /**
   * Draws a image.
   * @param g The target graphics.
   * @param printModel The model to contain the information to be printed.
   * @param bounds The bounds of the data to be printed.
   * @param screenBounds the screen bounds of the image
   * @throws IOException The exception occured when the data is printed.
   */
  protected void exportImage(Graphics g,
      PrintMapModel printModel, MapRectangle bounds,
      java.awt.Rectangle screenBounds) throws IOException {
    // postDraw runs even if drawing fails, so whatever preDraw set up is finished on both paths.
    try {
      preDraw();
      // Printing uses a child graphics so changes the model makes to transform, clip or colour do
      // not leak into g.
      java.awt.Graphics cg = g.create();
      // The model is scrolled so the export bounds' top-left corner is drawn at the graphics
      // origin.
      printModel.setLeftTopMapPoint(new MapPoint(bounds.x, bounds.y));
      printModel.print(cg);
      cg.dispose();
    }
    finally {
      if (g != null) postDraw();
    }
  }

  /**
   * Performs an action before drawing.
   */
  protected abstract void preDraw();

  /**
   * Performs an action after drawing.
   * @throws IOException if an I/O error occurs.
   */
  protected abstract void postDraw() throws IOException;

  /**
   * Creates a graphics object to draw into.
   * @param file the file to export to.
   * @param bounds the bounds of the image
   * @return the graphics object
   */
  protected abstract java.awt.Graphics2D createExportGraphics(
      File file, java.awt.Rectangle bounds) throws IOException;

  /**
   * Creates a graphics object to draw into.
   * @param os the output stream to export to.
   * @param bounds the bounds of the image
   * @return the graphics object
   */
  protected abstract java.awt.Graphics2D createExportGraphics(
      OutputStream os, java.awt.Rectangle bounds) throws IOException;

}
