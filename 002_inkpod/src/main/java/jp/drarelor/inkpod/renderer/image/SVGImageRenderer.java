/*
 * Renders SVG resources as images. All paths share one cached diagram. decode and scale hand their
 * work to background queues and report through the ImageObserver. decodeSync, scaleSync and
 * getSize run on the caller's thread and reuse the diagram when the same resource is asked for
 * again. drawDirectly paints straight into a caller's Graphics, and flush drops the diagram so
 * isDecoded turns false.
 */
package jp.drarelor.inkpod.renderer.image;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.ImageRenderer;

public class SVGImageRenderer implements ImageRenderer {

  private SVGDiagram diagram = null;
  /**
   * Set only by decodeSync, and used with diagram to skip decoding the same resource twice; the
   * asynchronous decode leaves it unchanged.
   */
  private Resource resource = null;

  /**
   * {@inheritDoc}
   */
  public void decode(Resource resource, byte[] data, final ImageObserver observer) {
    final SVGImageDecodeTask task = new SVGImageDecodeTask(resource, data);
    SVGImageDecodeQueue.getInstance().post(task, new SVGImageDecodeObserver() {
        @Override
        public void completed(SVGImageDecodeTask task) {
          diagram = task.getSVGDiagram();
          // Sizes are rounded up, so a width of 10.2 is reported as 11.
          final int width = (int) Math.ceil(diagram.getWidth());
          final int height = (int) Math.ceil(diagram.getHeight());
          // No image exists yet, so only the dimensions and the ALLBITS flag are passed on.
          observer.imageUpdate(null,
              ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS,
              0, 0, width, height);
        }
        public void error(Throwable e) {
          observer.imageUpdate(null, ImageObserver.ERROR, 0, 0, 0, 0);
        }
      });
  }


  /**
   * {@inheritDoc}
   */
  public boolean isDecoded() {
    return diagram != null;
  }

  /**
   * {@inheritDoc}
   */
  public Image scale(final int width, final int height, final ImageObserver observer) {
    // The blank image is returned at once and filled in later by the rendering task; the observer
    // learns when it is complete or has failed.
    final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    final SVGRenderingTask task = new SVGRenderingTask(image, diagram, width, height);
    SVGRenderingQueue.getInstance().post(task, new BackgroundTaskObserver<SVGRenderingTask>() {
        @Override
        public void completed(SVGRenderingTask task) {
          observer.imageUpdate(image,
              ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS,
              0, 0, width, height);
        }
        public void error(Throwable e) {
          observer.imageUpdate(image, ImageObserver.ERROR, 0, 0, width, height);
        }
      });

    return image;
  }

  /**
   * {@inheritDoc}
   */
  public Dimension decodeSync(Resource resource) {
    // A cache hit returns null rather than the size, so callers such as getSize read the
    // dimensions from diagram themselves.
    if ((diagram != null)
        && (this.resource != null) && (this.resource.equals(resource))) {
      // read data already
      return null;
    }
    try {
      this.diagram = SVGImageDecodeTask.decode(resource, resource.getInputStream());
      this.resource = resource;

      final int width = (int) Math.ceil(diagram.getWidth());
      final int height = (int) Math.ceil(diagram.getHeight());

      return new Dimension(width, height);
    }
    catch (IOException e) {
      // Clearing both fields makes isDecoded false, so scaleSync and getSize return null after a
      // read error.
      this.diagram = null;
      this.resource = null;
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public Image scaleSync(Resource resource, int width, int height) {
    decodeSync(resource);
    if (!isDecoded()) return null;

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

    // Locks on the same diagram object that drawSVG and the background task lock on, so renders of
    // one diagram never overlap.
    synchronized (diagram) {
      final Graphics2D g = (Graphics2D) image.getGraphics();
      try {
        SVGRenderingTask.drawSVG(g, diagram, 0, 0, width, height);
      }
      catch (SVGException e) {
        // The finally block still disposes the graphics before this null is returned.
        return null;
      }
      finally {
        g.dispose();
      }
    }
    return image;
  }

  /**
   * {@inheritDoc}
   */
  public java.awt.Dimension getSize(Resource resource) throws IOException {
    decodeSync(resource);
    if (!isDecoded()) return null;

    final double width = diagram.getWidth();
    final double height = diagram.getHeight();

    return new Dimension((int) Math.ceil(width), (int) Math.ceil(height));
  }

  /**
   * {@inheritDoc}
   */
  public Image scaleFast(int width, int height) {
    // not supported, use scaleSync method
    return null;
  }


  /**
   * {@inheritDoc}
   */
  public void drawDirectly(Graphics g, int x, int y, int width, int height,
      final ImageObserver observer) {
    final Graphics2D g2 = (Graphics2D) g.create();
    try {
      // Drawing happens directly on a copy of the caller's graphics; render errors are ignored, so nothing
      // may be drawn.
      SVGRenderingTask.drawSVG(g2, diagram, x, y, width, height);
    }
    catch (SVGException e) {}
    finally {
      g2.dispose();
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean isDirectModeAvailable() {
    return true;
  }


  /**
   * {@inheritDoc}
   */
  public void flush() {
    // resource is kept, so a later decodeSync for the same resource decodes again because diagram
    // is null.
    diagram = null;
  }

}
