/*
 * Draws a triangle shape as a closed path inside its rectangle and sizes the shape from its
 * content. createFrameShape builds the outline through createTriangleShape. shapePropertyChanged
 * drops the cached outline when the direction or point-location ratio changes, so the next draw
 * rebuilds it. Preferred and auto-reshape sizes scale the content size up by the shape's content
 * size ratio, and auto-reshaping pauses while the apex handle is being dragged.
 */
package jp.drarelor.inkpod.extshape.triangle;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.TriangleDirection;
import jp.drarelor.inkpod.extshape.TriangleShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class TriangleShapeRenderer extends AbstractRectangleShapeRenderer<TriangleShape> {
  public TriangleShapeRenderer(TriangleShape shape) {
    super(shape);
  }

  @Override
  protected void shapePropertyChanged(PropertyChangeEvent ev) {
    super.shapePropertyChanged(ev);

    String name = ev.getPropertyName();
    if (name.equals("direction") || name.equals("pointLocationRatio") ) {
      invalidateFrameShapeCache();
    }
  }

  @Override
  protected Shape createFrameShape(Rectangle2D rect) {
    TriangleShape shape = getShape();
    return createTriangleShape(rect, shape.getDirection(), 
                               shape.getPointLocationRatio());
  }

  /**
   * Puts the apex on the side named by direction, at the given ratio, and joins it to both ends of
   * the opposite side; the ratio runs the same way as in the handle. For NORTH, rect 0,0,100x50
   * and ratio 0.25, the points are (25,0), (0,50) and (100,50).
   */
  public static Path2D createTriangleShape(Rectangle2D rect, 
        TriangleDirection direction, double pointLocationRatio) {
    Path2D path = new Path2D.Double();
    double px, py;
    switch (direction) {
      case NORTH:
        px = rect.getX() + (pointLocationRatio * rect.getWidth());
        py = rect.getY();
        path.moveTo(px, py);
        path.lineTo(rect.getMinX(), rect.getMaxY());
        path.lineTo(rect.getMaxX(), rect.getMaxY());
        path.lineTo(px, py);
        path.closePath();
        break;
      case SOUTH:
        px = rect.getMaxX() - (pointLocationRatio * rect.getWidth());
        py = rect.getMaxY();
        path.moveTo(px, py);
        path.lineTo(rect.getMaxX(), rect.getMinY());
        path.lineTo(rect.getMinX(), rect.getMinY());
        path.lineTo(px, py);
        path.closePath();
        break;
      case WEST:
        px = rect.getX();
        py = rect.getMaxY() - (pointLocationRatio * rect.getHeight());
        path.moveTo(px, py);
        path.lineTo(rect.getMaxX(), rect.getMaxY());
        path.lineTo(rect.getMaxX(), rect.getMinY());
        path.lineTo(px, py);
        path.closePath();
        break;
      case EAST:
        px = rect.getMaxX();
        py = rect.getY() + (pointLocationRatio * rect.getHeight());
        path.moveTo(px, py);
        path.lineTo(rect.getMinX(), rect.getMaxY());
        path.lineTo(rect.getMinX(), rect.getMinY());
        path.lineTo(px, py);
        path.closePath();
        break;
    }
    return path;
  }

  @Override
  public long getPreferredWidth(Graphics g) {
    TriangleShape shape = getShape();
    double w = getPreferredContentWidth(g);
    // Content width divided by the ratio, then floored; 60 at ratio 0.6 gives 100.
    return (long)Math.floor(w / shape.getContentSizeRatio());
  }

  @Override
  public long getPreferredHeight(Graphics g) {
    TriangleShape shape = getShape();
    double h = getPreferredContentHeight(g);
    return (long)Math.floor(h / shape.getContentSizeRatio());
  }

  @Override
  public void autoReshape(Graphics g, ShapeRenderingContext c) {
    TriangleShape shape = getShape();
    Handle h = shape.getPointLocationHandle();
    // Returning here keeps the rectangle fixed while the apex is being dragged; a null handle lets
    // reshaping go ahead.
    if ((h != null) && h.isDragging()) {
      // ignore autoReshape while dragging pointLocationHandle
      return;
    }

    super.autoReshape(g, c);
  }
  @Override
  public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
    TriangleShape shape = getShape();
    // A dimension stays -1 when its content size is zero or negative; otherwise it is scaled up by
    // the content size ratio.
    MapDimension size = new MapDimension(-1L, -1L);
    if (contentSize.getWidth() > 0) {
      size.width = contentSize.getWidth() / shape.getContentSizeRatio();
    }
    if (contentSize.getHeight() > 0) {
      size.height = contentSize.getHeight() / shape.getContentSizeRatio();
    }
    return size;
  }
}
