/*
 * Builds and caches the editing handles of a polyline relation shape: one segment handle per line
 * segment, and point handles for the start, each raw intermediate point and the end. Each get
 * method calls its update method first, and the update rebuilds the array only when its length no
 * longer matches the shape's lists, then calls updateChildHandles. Moving the whole shape is
 * allowed only when neither end is attached to an object. A double left click with the platform's
 * edit key alone inserts a point on the clicked segment. The nested start and end handles flush
 * the shape's point cache and recompute its lines after each move and after a drag ends.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.util.EnvironmentUtils;

public class PolylineRelationShapeHandle extends LineRelationShapeHandle<PolylineRelationShape> {
  /**
   * コンストラクタです。
   */
  public PolylineRelationShapeHandle(PolylineRelationShape shape) {
    super(shape);
  }


  /**
   * 折れ線の中点を示すハンドルたち。
   */
  private Handle[] lineCenterHandles;


  @Override
  protected void updateLineCenterHandles() {
    PolylineRelationShape shape = getTargetShape();
    List<ThickLineSegment> lineList = shape.getLineList();
    // Handles hold only an index into the line list, so an array of the same length is kept; a
    // change in segment count, say from 3 to 4 after a point is added, replaces every handle.
    if (lineCenterHandles == null ||
        lineCenterHandles.length != lineList.size()) {
      int count = lineList.size();
      Handle[] handles = new PolylineLineSegmentHandle[count];
      for (int i=0; i<count; i++) {
        handles[i] = new PolylineLineSegmentHandle(this, shape, i);
      }
      lineCenterHandles = handles;
      // Runs only after the new array is stored in the field.
      updateChildHandles();
    }
  }


  @Override
  protected Handle[] getLineCenterHandles() {
    // Syncs with the current segment count before returning, so callers never see a stale array.
    updateLineCenterHandles();
    return lineCenterHandles;
  }


  /**
   * 折れ線の各点を示すハンドルたち。
   */
  private Handle[] pointHandles;
  private Handle startPointHandle;
  private Handle endPointHandle;


  @Override
  protected void updatePointHandles() {
    PolylineRelationShape shape = getTargetShape();
    List<Point2D> pointList = shape.getRawPointList();
    // Two extra slots hold the start and end handles, so 3 raw points need 5 handles.
    if (pointHandles == null ||
        pointHandles.length != pointList.size() + 2) {
      int count = pointList.size();
      Handle[] handles = new Handle[count + 2];
      int index = 0;
      // Layout is start at index 0, raw points at 1..count, and end last; the start and end
      // handles are also kept in fields for the getters.
      handles[index ++] = startPointHandle = new PolylineStartPointHandle(shape);
      for (int i=0; i<count; i++) {
        handles[index ++] = new PolylinePointHandle(this, shape, i);
      }
      handles[index ++] = endPointHandle = new PolylineEndPointHandle(shape);
      pointHandles = handles;
      updateChildHandles();
    }
  }


  /**
   * Returns null until updatePointHandles has run once.
   */
  public Handle getStartPointHandle() {
    return startPointHandle;
  }


  public Handle getEndPointHandle() {
    return endPointHandle;
  }


  @Override
  protected Handle[] getPointHandles() {
    updatePointHandles();
    return pointHandles;
  }


  @Override
  public boolean isDraggable() {
    PolylineRelationShape shape = getTargetShape();
    return shape.getObject().getStartObject() == null &&
           shape.getObject().getEndObject() == null;
  }

  /**
   * Command on Mac, Ctrl elsewhere, marks a click as a point edit.
   */
  private static final int EDIT_POINT_ON_MASK =
    EnvironmentUtils.isMac() ?
    MouseEvent.META_DOWN_MASK :
    MouseEvent.CTRL_DOWN_MASK;

  /**
   * Modifiers that must all be released for a click to count as a point edit.
   */
  private static final int EDIT_POINT_OFF_MASK =
    EnvironmentUtils.isMac() ?
    MouseEvent.ALT_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK | MouseEvent.SHIFT_DOWN_MASK :
    MouseEvent.ALT_DOWN_MASK | MouseEvent.META_DOWN_MASK | MouseEvent.SHIFT_DOWN_MASK;

  /**
   * Masking with both sets and comparing to the ON mask requires the edit key down and every other
   * modifier up; on Windows, Ctrl+Shift leaves SHIFT in the masked value and fails the test.
   */
  private static final int EDIT_POINT_MASK = EDIT_POINT_ON_MASK | EDIT_POINT_OFF_MASK;


  @Override
  public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
    boolean result = false;
    // The superclass gets the click first; if it handles it, no point is added.
    if (super.click(p, mouseEvent, viewConfiguration)) return true;

    PolylineRelationShape shape = getTargetShape();
    int modifier = mouseEvent.getModifiersEx();
    if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
      if ((modifier & EDIT_POINT_MASK) == EDIT_POINT_ON_MASK) { // 点追加
        if (mouseEvent.getClickCount() == 2) {
          // Cloned so the inverse transform below does not alter the caller's point.
          p = (Point2D) p.clone();
          // Maps the click into the shape's unrotated coordinates, where the segments are stored.
          shape.getRotationTransform().transformInverse(p);
          // A negative index means no segment was hit, and nothing is added.
          int index = indexOfLine(p);
          if (index >= 0) {
            shape.addPoint(index, p);
            result = true;
          }
        }
      }
    }

    return result;
  }


  public class PolylineStartPointHandle extends StartPointHandle {
    public PolylineStartPointHandle(PolylineRelationShape shape) {
      super(shape);
    }


    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration c) {
      super.setLocation(x, y, event, c);
      PolylineRelationShape shape = getTargetShape();
      // The cache is flushed before updateLines so the lines are rebuilt from the moved end.
      shape.flushPointListCache();
      shape.updateLines();
    }


    /**
     * Does nothing; the refresh happens in postEndDrag instead.
     */
    @Override
    protected void preEndDrag() {}


    @Override
    protected void postEndDrag() {
      PolylineRelationShape shape = getTargetShape();
      shape.flushPointListCache();
      shape.updateLines();
    }
  }


  public class PolylineEndPointHandle extends EndPointHandle {
      public PolylineEndPointHandle(PolylineRelationShape shape) {
        super(shape);
      }


    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration c) {
      super.setLocation(x, y, event, c);
      PolylineRelationShape shape = getTargetShape();
      shape.flushPointListCache();
      shape.updateLines();
    }


    @Override
    protected void preEndDrag() {}


    @Override
    protected void postEndDrag() {
      PolylineRelationShape shape = getTargetShape();
      shape.flushPointListCache();
      shape.updateLines();
    }
  }
}
