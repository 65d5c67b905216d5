/*
 * Supplies the editing handles for a triangle shape. It keeps the rectangle handles from the
 * superclass and adds one draggable circle at the triangle's apex, plus an inline text editor
 * sized from the shape's content ratio. The apex handle converts between the shape's direction and
 * point-location ratio and a point on the rotated rectangle: getLocation reads both values and
 * setLocation writes both. It uses the same side and measuring direction per side as
 * TriangleShapeRenderer, so the circle sits on the drawn apex.
 */
package jp.drarelor.inkpod.extshape.triangle;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.TriangleDirection;
import jp.drarelor.inkpod.extshape.TriangleShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;

public class TriangleShapeHandle extends RectangleShapeHandle<TriangleShape> {
  /**
   * Assigned only in createChildHandles, so it stays null until that method has run.
   */
  private Handle pointLocationHandle;

  public TriangleShapeHandle(TriangleShape shape) {
    super(shape);
  }

  @Override
  protected Handle[] createChildHandles(TriangleShape shape) {
    Handle[] superHandles = super.createChildHandles(shape);
    // Copies the inherited handles and appends the apex handle as the last entry.
    Handle[] handles = new Handle[superHandles.length + 1];
    System.arraycopy(superHandles, 0, handles, 0, superHandles.length);

    handles[superHandles.length + 0] = pointLocationHandle =
      new PointLocationHandle(this, shape);
    
    return handles;
  }

  @Override
  protected AbstractTextEditor createTextEditor(TriangleShape shape) {
    return new TriangleShapeTextEditor(shape);
  }

  public Handle getPointLocationHandle() { return pointLocationHandle; }

  private class PointLocationHandle extends AbstractCircleHandle<TriangleShape> {
    public PointLocationHandle(AbstractHandle<TriangleShape> parent,
                               TriangleShape shape) {
      super(parent, 8, new Color(0x4169e1), shape);
    }

    @Override
    public boolean isDraggable() {
      return true;
    }

    @Override
    public Point2D getLocation(Point2D p) {
      TriangleShape shape = getTargetShape();
      Rectangle2D rect = shape.getRect();
      double pointLocationRatio = shape.getPointLocationRatio();
      // The apex lies on the side named by the direction. The ratio runs left to right on the top,
      // right to left on the bottom, top to bottom on the right and bottom to top on the left.
      // With rect 0,0,100x50 and NORTH ratio 0.25, the apex is (25, 0) before rotation.
      double x, y;
      switch (shape.getDirection()) {
        case NORTH:
        // The default branch also lets the compiler treat x and y as always assigned.
        default:
          x = rect.getX() + (rect.getWidth() * pointLocationRatio);
          y = rect.getY();
          break;
        case SOUTH:
          x = rect.getMaxX() - (rect.getWidth() * pointLocationRatio);
          y = rect.getMaxY();
          break;
        case EAST:
          x = rect.getMaxX();
          y = rect.getY() + (rect.getHeight() * pointLocationRatio);
          break;
        case WEST:
          x = rect.getX();
          y = rect.getMaxY() - (rect.getHeight() * pointLocationRatio);
          break;
      }
      p.setLocation(x, y);
      // Maps the unrotated apex into view coordinates using the shape's rotation.
      shape.getRotationTransform().transform(p);
      return p;
    }

    @Override
    public void setLocation(double x, double y, MouseEvent ev,
                            EditorViewConfiguration viewConf) {
      TriangleShape shape = getTargetShape();
      // Undoes the rotation so the drag point can be compared with the unrotated rectangle.
      Point2D p = shape.getRotationTransform().transformInverse(x, y);

      Rectangle2D.Double rect = new Rectangle2D.Double();
      shape.getRect(rect);

      // update shape direction
      TriangleDirection direction = shape.getDirection();
      Point2D.Double center = new Point2D.Double(rect.getCenterX(),
                                                    rect.getCenterY());
      // Offsets are divided by width and height, so the pi/4 boundaries run through the
      // rectangle's corners and the side nearest the pointer is chosen. For rect 0,0,100x50 and
      // pointer (25, -10): dx=-0.25, dy=-0.7 and theta is about -1.91, which falls in the NORTH
      // range.
      double dx = (p.getX() - center.x) / rect.width;
      double dy = (p.getY() - center.y) / rect.height;
      double theta = Math.atan2(dy, dx);
      double quarterPi = Math.PI / 4.0;
      if (-quarterPi <= theta && theta <= quarterPi) {
        direction = TriangleDirection.EAST;
      } else if (quarterPi < theta && theta <= 3.0 * quarterPi) {
        direction = TriangleDirection.SOUTH;
      } else if (-3.0 * quarterPi <= theta && theta < -quarterPi) {
        direction = TriangleDirection.NORTH;
      } else {
        direction = TriangleDirection.WEST;
      }
      // Direction is set before the ratio because the ratio formula below depends on it.
      shape.setDirection(direction);

      // update pointLocationRatio property
      switch (direction) {
        case NORTH:
        default:
          // Clamping to 0..1 pins the apex at a corner when the drag goes past it; in the example
          // above, (25 - 0) / 100 gives 0.25.
          shape.setPointLocationRatio(Math.max(Math.min(
            (p.getX() - rect.getX()) / rect.getWidth(), 1.0), 0.0));
          break;
        case SOUTH:
          shape.setPointLocationRatio(Math.max(Math.min(
            (rect.getMaxX() - p.getX()) / rect.getWidth(), 1.0), 0.0));
          break;
        case EAST:
          shape.setPointLocationRatio(Math.max(Math.min(
            (p.getY() - rect.getY()) / rect.getHeight(), 1.0), 0.0));
          break;
        case WEST:
          shape.setPointLocationRatio(Math.max(Math.min(
            (rect.getMaxY() - p.getY()) / rect.getHeight(), 1.0), 0.0));
          break;
      }
    }
  }

  private class TriangleShapeTextEditor 
                            extends RectangleShapeTextEditor<TriangleShape> {
    public TriangleShapeTextEditor(TriangleShape shape) {
      super(shape);
    }

    @Override
    public void updateBounds(MapRectangle bounds) {
      TriangleShape shape = getShape();
      // Converts the editor's content bounds back to the full shape size; with ratio 0.5, bounds
      // of 80 by 40 give 160 by 80.
      double w = bounds.width / shape.getContentSizeRatio();
      double h = bounds.height / shape.getContentSizeRatio();
      shape.setInlineEditorSize(new MapDimension(w, h));
    }
  }
}
