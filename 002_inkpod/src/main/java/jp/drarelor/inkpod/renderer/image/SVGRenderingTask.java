package jp.drarelor.inkpod.renderer.image;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Background task that renders a diagram into a preallocated image at a fixed target size.
 */
public class SVGRenderingTask implements BackgroundTask {

  private SVGDiagram diagram;
  private BufferedImage bufferedImage;
  private int width;
  private int height;

  /**
   * Constructor
   * @param bufferedImage The target image.
   * @param diagram The diagram to be rendered.
   * @param width The scaled width.
   * @param height The  scaled height.
   */
  public SVGRenderingTask(BufferedImage bufferedImage, SVGDiagram diagram,
      int width, int height) {
    this.bufferedImage = bufferedImage;
    this.diagram = diagram;
    this.width = width;
    this.height = height;
  }

  /**
   * {@inheritDoc}
   */
  public void exec() throws Exception {
    // drawSVG takes the same lock again; Java monitors are reentrant, so nesting them is fine.
    synchronized (diagram) {
      Graphics2D g = (Graphics2D) bufferedImage.getGraphics();
      try {
        drawSVG(g, diagram, 0, 0, width, height);
      }
      finally {
        g.dispose();
      }
    }
  }

  /**
   * Draws an SVG image.
   * @param g The graphics object.
   * @param diagram The diagram to be rendered.
   * @param x The left edge of the image.
   * @param y The top edge of the image.
   * @param width The scaled width.
   * @param height The  scaled height.
   * @throws SVGException An error occured when the image is rendered.
   */
  public static void drawSVG(Graphics2D g, SVGDiagram diagram, int x, int y, int width, int height)
      throws SVGException {
    synchronized (diagram) {
      // The view rectangle maps onto the target box; for example, a 100x50 view drawn at 200x200
      // gives scaleX 2 and scaleY 4, so the aspect ratio is not preserved.
      final Rectangle2D bounds = diagram.getViewRect();
      final double docWidth = bounds.getWidth();
      final double docHeight = bounds.getHeight();
      final double scaleX = width / docWidth;
      final double scaleY = height / docHeight;
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_RENDERING,
          RenderingHints.VALUE_RENDER_QUALITY);
      // The clip and transforms change g itself, so callers should pass a graphics they can throw
      // away.
      g.setClip(x, y, width, height);
      g.translate(x, y);
      g.scale(scaleX, scaleY);
      // Undoes the view origin so the view's top-left corner lands at (x, y) after scaling.
      g.translate(-bounds.getX(), -bounds.getY());

      diagram.render(g);
    }
  }


}
