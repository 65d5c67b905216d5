/*
 * Adds an oval-size drag handle to the rectangle shape's standard handles, plus a text editor
 * whose height allows for the cylinder's ovals. A drag is mapped back through the shape's rotation
 * into its rectangle. The pointer's vertical distance from the rectangle top becomes the oval
 * height.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractSquareHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;

public class CylinderShapeHandle extends
    RectangleShapeHandle<CylinderShape> {
  /**
   * Set by createChildHandles and null until the parent class calls it.
   */
  private OvalSizeHandle ovalSizeHandle;

  public CylinderShapeHandle(CylinderShape shape) {
    super(shape);
  }

  @Override
  protected Handle[] createChildHandles(CylinderShape shape) {
    Handle[] handles = super.createChildHandles(shape);

    List<Handle> handleList = new ArrayList<Handle>();
    handleList.addAll(Arrays.asList(handles));
    // Appended after the inherited handles, which keep their order.
    handleList.add(ovalSizeHandle = new OvalSizeHandle(this, shape));

    return handleList.toArray(new Handle[handleList.size()]);
  }

  @Override
  protected AbstractTextEditor createTextEditor(CylinderShape shape) {
    return new CylinderShapeTextEditor(shape);
  }

  public Handle getOvalSizeHandle() {
    return this.ovalSizeHandle;
  }

  private static class CylinderShapeTextEditor
      extends
      RectangleShapeTextEditor<CylinderShape> {

    public CylinderShapeTextEditor(CylinderShape shape) {
      super(shape);
    }

    @Override
    public void updateBounds(MapRectangle bounds) {
      CylinderShape shape = getShape();

      // テキストの幅を自動設定
      MapDimension size = new MapDimension();
      // The width passes through unchanged; only the height is enlarged for the ovals.
      size.width = bounds.width;
      
      // テキスト部分（テキスト幅とのバランスもみたさないといけないので
      // 若干大きめにする）
      double ovalSize = shape.getOvalSize();
      // Example: ovalSize 0.3 gives 0.55, so a bounds height of 110 asks for 200. When the rate is
      // zero or below, the height is left as constructed.
      double textHeightRate = 1 - ovalSize*1.5;
      if (textHeightRate > 0)
        size.height = bounds.height / textHeightRate;

      shape.setInlineEditorSize(size);
    }
  }

  protected static class OvalSizeHandle extends
      AbstractSquareHandle<CylinderShape> {

    public OvalSizeHandle(AbstractHandle<CylinderShape> parent,
        CylinderShape shape) {
      super(parent, shape);
    }

    @Override
    public String getName() {
      return "ovalsize-handle";
    }

    @Override
    public boolean isDraggable() {
      return true;
    }

    @Override
    public Point2D getLocation(Point2D point) {
      CylinderShape shape = getTargetShape();

      Rectangle2D.Double rect = new Rectangle2D.Double();
      shape.getRect(rect);

      // Placed at the horizontal middle, at the rectangle top plus the oval height, then rotated
      // with the shape.
      point.setLocation(rect.x + rect.width/2, rect.y + shape.getOvalHeight());

      shape.getRotationTransform().transform(point);

      return point;
    }

    @Override
    public void setLocation(double x, double y, MouseEvent event,
        EditorViewConfiguration configuration) {
      CylinderShape shape = getTargetShape();
      // Undoing the rotation lets the drag be measured in the unrotated rectangle.
      Point2D p = shape.getRotationTransform().transformInverse(x, y);

      Rectangle2D.Double rect = new Rectangle2D.Double();
      shape.getRect(rect);
      
      // Example: rect.y 50 and pointer y 80 give 30. Fractions are truncated, and setOvalHeight
      // clamps values out of range.
      long ovalHeight = (long)(p.getY() - rect.y);

      shape.setOvalHeight(ovalHeight);
    }

    @Override
    public Cursor getCursor() {
      // isDraggable always returns true, so the north-resize cursor is always returned.
      if (!isDraggable()) return null;

      return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    }

  }

}
