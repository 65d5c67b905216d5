/*
 * Builds and caches the editing handles of a right-angle relation shape. For two segments it makes
 * plain segment handles; for three, the middle one is a handle that slides the center line. Point
 * handles mark the interior corners as fixed markers and add start and end handles that recompute
 * the shape's points and lines after each move and after a drag ends. Both arrays are rebuilt only
 * when the shape's segment or point count changes, and the whole shape can be dragged only when
 * neither end is attached.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

public class RightAngleRelationShapeHandle extends LineRelationShapeHandle<RightAngleRelationShape> {
  /**
   * コンストラクタです。
   */
  public RightAngleRelationShapeHandle(RightAngleRelationShape shape) {
    super(shape);
  }


  /**
   * 直角を形成する線分の中点を示すハンドルたち（0）-（1）-（2）。
   */
  private Handle[] lineCenterHandles;


  @Override
  protected Handle[] getLineCenterHandles() {
    updateLineCenterHandles();
    return lineCenterHandles;
  }


  @Override
  protected void updateLineCenterHandles() {
    RightAngleRelationShape shape = getTargetShape();
    List<ThickLineSegment> lineList = shape.getLineList();
    // Rebuilt only on a count change, since handles keep just an index.
    if (lineCenterHandles == null ||
        lineCenterHandles.length != lineList.size()) {
      int count = lineList.size();
      Handle[] handles = new Handle[count];
      // Only 2 or 3 segments are handled; for any other count the array's entries stay null.
      if (count == 2) {
        handles[0] = new LineSegmentHandle<RightAngleRelationShape>(this, shape, 0);
        handles[1] = new LineSegmentHandle<RightAngleRelationShape>(this, shape, 1);
      } else if (count == 3) {
        handles[0] = new LineSegmentHandle<RightAngleRelationShape>(this, shape, 0);
        // Index 1 of three is the center segment, the only one whose line is moved.
        handles[1] = new DraggableLineCenterHandle(shape, 1); // 中央線を移動
        handles[2] = new LineSegmentHandle<RightAngleRelationShape>(this, shape, 2);
      }
      lineCenterHandles = handles;
      updateChildHandles();
    }
  }


  /**
   * 直角の各点を示すハンドルたち。
   */
  private Handle[] pointHandles;
  private Handle startPointHandle;
  private Handle endPointHandle;


  @Override
  protected Handle[] getPointHandles() {
    updatePointHandles();
    return pointHandles;
  }


  /**
   * 中間点のハンドルと、始点・終点のハンドルを更新します。
   */
  @Override
  protected void updatePointHandles() {
    RightAngleRelationShape shape = getTargetShape();
    List<Point2D> pointList = shape.getAllPointList();
    // The array length equals the full point count: 4 points give 2 corner handles plus start and
    // end, 4 in all.
    if (pointHandles == null ||
        pointHandles.length != pointList.size()) {
      int count = pointList.size();
      Handle[] handles = new Handle[count];
      int index = 0;
      // Skips the first and last points, which the start and end handles cover; corners come first
      // and the ends fill the last two slots.
      for (int i=1; i<count - 1; i++) { // 中間点のみ
        handles[index ++] = new RightAnglePointHandle(shape, i);
      }
      handles[index ++] = startPointHandle = new RightAngleStartPointHandle(shape);
      handles[index ++] = endPointHandle = new RightAngleEndPointHandle(shape);
      pointHandles = handles;
      updateChildHandles();
    }
  }


  public Handle getStartPointHandle() {
    return startPointHandle;
  }


  public Handle getEndPointHandle() {
    return endPointHandle;
  }


  /**
   * 始点・終点のオブジェクトに接続されていない場合は移動可能です。
   */
  @Override
  public boolean isDraggable() {
    RightAngleRelationShape shape = getTargetShape();
    return shape.getObject().getStartObject() == null &&
           shape.getObject().getEndObject() == null;
  }


  /**
   * Shows the start or end of one segment, chosen by start, mapped through the shape's rotation.
   */
  public class LineEdgePointHandle extends AbstractSquareHandle<RightAngleRelationShape> {
    private int lineIndex;
    private boolean start;


    public LineEdgePointHandle(RightAngleRelationShape shape, int lineIndex, boolean start) {
      super(RightAngleRelationShapeHandle.this, shape);
      this.lineIndex = lineIndex;
      this.start = start;
    }


    @Override
    public Point2D getLocation(Point2D point) {
      RightAngleRelationShape shape = getTargetShape();
      // lineIndex must be a valid index into the current line list.
      LineSegment lineSegment = shape.getLineList().get(lineIndex);
      if (start) {
        point.setLocation(lineSegment.getStartPoint());
      } else {
        point.setLocation(lineSegment.getEndPoint());
      }
      shape.getRotationTransform().transform(point);
      return point;
    }


    @Override
    public String getName() {
      return null;
    }
  }


  /**
   * Marker for an interior corner: it uses no rotation cursor and cannot be dragged.
   */
  public class RightAnglePointHandle extends AbstractSquareHandle<RightAngleRelationShape> {
    private int index;


    public RightAnglePointHandle(RightAngleRelationShape shape, int index) {
      super(RightAngleRelationShapeHandle.this, shape);
      this.index = index;
    }


    @Override
    public boolean isRotationCursor() {
      return false;
    }


    @Override
    public Point2D getLocation(Point2D point) {
      RightAngleRelationShape shape = getTargetShape();
      // index counts into the full point list, where 0 is the start point.
      point.setLocation(shape.getAllPointList().get(index));
      shape.getRotationTransform().transform(point);
      return point;
    }


    @Override
    public String getName() {
      return "point";
    }


    @Override
    public boolean isDraggable() {
      return false;
    }
  }


  public class RightAngleStartPointHandle extends StartPointHandle {
    public RightAngleStartPointHandle(RightAngleRelationShape shape) {
      super(shape);
    }


    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration c) {
      super.setLocation(x, y, event, c);
      RightAngleRelationShape shape = getTargetShape();
      // Recomputes corner points and then lines after the superclass has moved the start.
      shape.updatePoints();
      shape.updateLines();
    }


    @Override
    public String getName() {
      return "startPoint";
    }


    /**
     * Does nothing; the refresh happens in postEndDrag instead.
     */
    @Override
    protected void preEndDrag() {}


    @Override
    protected void postEndDrag() {
      RightAngleRelationShape shape = getTargetShape();
      shape.updatePoints();
      shape.updateLines();
    }
  }


  public class RightAngleEndPointHandle extends EndPointHandle {
    public RightAngleEndPointHandle(RightAngleRelationShape shape) {
      super(shape);
    }


    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration c) {
      super.setLocation(x, y, event, c);
      RightAngleRelationShape shape = getTargetShape();
      // Same refresh as the start handle, after the superclass has moved the end.
      shape.updatePoints();
      shape.updateLines();
    }


    @Override
    public String getName() {
      return "endPoint";
    }


    @Override
    protected void preEndDrag() {}


    @Override
    protected void postEndDrag() {
      RightAngleRelationShape shape = getTargetShape();
      shape.updatePoints();
      shape.updateLines();
    }
  }


  /**
   * 中央線を移動する、中央ドラッグ線分ハンドルです。
   *
   * 3 線分構成の中央の線分に適用されます。
   */
  public class DraggableLineCenterHandle extends LineSegmentHandle<RightAngleRelationShape> {

    /**
     * 中央線を動かしたいリレーションシェイプを指定します。
     * @param shape 中央線を動かしたいリレーションシェイプ
     * @param index インデックス
     */
    public DraggableLineCenterHandle(RightAngleRelationShape shape, int index) {
      super(RightAngleRelationShapeHandle.this, shape, index);
    }


    /**
     * リレーションオブジェクトが親を持つ場合は動かせませんが、
     * 親を持たなければ、動かせます。
     */
    @Override
    public boolean isDraggable() {
      RightAngleRelationShape shape = getTargetShape();
      // A relation that has a parent keeps its center line fixed.
      if (shape.getObject().getParent() != null)
        return false;
      else
        return true;
    }


    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration c) {
      RightAngleRelationShape shape = getTargetShape();
      // The cursor is mapped back into unrotated shape coordinates before the center line is
      // placed.
      Point2D p = shape.getRotationTransform().transformInverse(x, y);
      shape.setCenterLineLocation(p.getX(), p.getY());
    }
  }
}
