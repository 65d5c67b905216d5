/*
 * Builds the arrowhead outline for one end of a line, and caches it. update places the
 * ArrowShapeType template at a point, turns it toward a guide point and sizes it from the line
 * width and scale. It stores the stroked or filled outline, an optional fill shape and two head
 * points. The getters then read this stored state, so update must run before getBounds, and before
 * the head-point getters return anything but null.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import de.caff.util.ReversePathIterator;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.shape.util.TransformUtils;
import jp.drarelor.inkpod.util.EnvironmentUtils;

public class DefaultArrowShape implements ArrowShape, Cloneable {

  /**
   * Supplies the template path, whether it is filled and its optional fill shape; it is fixed at
   * construction.
   */
  private ArrowShapeType type;
  /**
   * The cached inputs start as NaN or -1, so the first update never matches the cache and always
   * builds the shape.
   */
  private double dx = Double.NaN;
  private double dy = Double.NaN;
  private Point2D point;
  private int lineWidth = -1;
  private double scale = Double.NaN;
  private Shape shape = null;
  private Shape fillShape = null;
  private Point2D headPoint;
  private Point2D innerHeadPoint;

  public DefaultArrowShape(ArrowShapeType type) {
    this.type = type;
  }

  /**
   * A shallow copy, so the clone shares the cached shapes and points with the original until its
   * next rebuild replaces them.
   */
  protected Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * 矢印形状の種別を取得します．
   * @return 矢印形状の種別
   */
  public ArrowShapeType getArrowShapeType() {
    return type;
  }

  /**
   * 矢印形状の基準となる長さを取得します．
   * 矢印の長さの計算は，線幅=1の場合の矢印の長さです．線幅が変わった場合，実際の矢印の長さは矢印の長さ*((線幅-1)/2+1)になります．
   * @return 矢印の長さ
   */
  public long getArrowLength() {
    return (long)type.getShape().getBounds2D().getWidth();
  }

  /**
   * 矢印形状の基準となる幅を取得します．
   * 矢印の幅の計算は，線幅=1の場合の矢印の幅です．線幅が変わった場合，実際の矢印の幅は矢印の幅+((線幅-1)*2)になります．
   * @return 矢印の幅
   */
  public long getArrowWidth() {
    return (long)type.getShape().getBounds2D().getHeight();
  }

  /**
   * 矢印形状を更新します．矢印の形状はひとつの線分の位置と向きに基づいて変形されます．
   * @param point 矢印形状の基準位置
   * @param guidePoint 矢印の向きを指定する位置
   * @param lineWidth 線幅
   */
  public void update(Point2D point, Point2D guidePoint, int lineWidth, double scale) {
    double dx = guidePoint.getX() - point.getX();
    double dy = guidePoint.getY() - point.getY();
    // Skips the rebuild when the direction, position, width and scale match the last call.
    if (dx == this.dx && dy == this.dy && point.equals(this.point) && this.lineWidth == lineWidth && this.scale == scale) {
      return;
    }
    this.dx = dx;
    this.dy = dy;
    this.lineWidth = lineWidth;
    this.scale = scale;
    this.point = (Point2D)point.clone();
    double theta = Math.atan2(dy, dx);
    Path2D path = type.getShape();
    BasicStroke stroke = new BasicStroke((float)(lineWidth * scale));
    Shape strokedShape = stroke.createStrokedShape(path);
    Rectangle2D bounds = path.getBounds2D();
    Rectangle2D strokedBounds = strokedShape.getBounds2D();
    // How far the stroked outline reaches past the bare template on the left; it is used to shift
    // the template along its own x axis and to set the outer head point.
    double headPointDiff = bounds.getX() - strokedBounds.getX();
    Point2D headPoint = new Point2D.Float((float)-headPointDiff, 0);
    Point2D innerHeadPoint = new Point2D.Float(0, 0);
    // With a template 10 high and lineWidth 3, arrowScale is (10 + 4) / 10 = 1.4 and arrowSize is
    // ((3 - 1) / 2 + 1) = 2; at lineWidth 1 both are 1. Only arrowScale enters the transform.
    double arrowScale = (bounds.getHeight() + (lineWidth - 1)*2)/bounds.getHeight();
    double arrowLength = bounds.getWidth() * (((double)lineWidth - 1)/2 + 1);
    double arrowSize = arrowLength/bounds.getWidth();
    // The steps apply from right to left: shift by the stroke overhang, rotate to the guide
    // direction, scale, then move to point.
    AffineTransform at = AffineTransform.getTranslateInstance(point.getX(), point.getY());
    at.concatenate(AffineTransform.getScaleInstance(arrowScale, arrowScale));
    at.concatenate(AffineTransform.getRotateInstance(theta));
    at.concatenate(AffineTransform.getTranslateInstance(headPointDiff/arrowScale, 0));
    path.transform(at);
    // Filled types keep the transformed outline itself and add the stroke outline to it. Under
    // OpenJDK Java2D the outline is appended reversed first. Unfilled types keep only the stroke
    // outline.
    if (type.isFillShape()) {
      if (EnvironmentUtils.isOpenJDKJava2D()) {
        Path2D newpath = new Path2D.Float();
        newpath.append(new ReversePathIterator(path.getPathIterator(null)), false);
        newpath.append(new Path2D.Float(stroke.createStrokedShape(path)), false);
        path = newpath;
      }
      else {
        path.append(new Path2D.Float(stroke.createStrokedShape(path)), false);
      }
      shape = path;
    }
    else {
      shape = new Path2D.Float(stroke.createStrokedShape(path));
    }
    this.innerHeadPoint = TransformUtils.transform(at, innerHeadPoint);
    this.headPoint = TransformUtils.transform(at, headPoint);
    // With lineWidth 3 the fill shape is built for 3 / 2 = 1.5 and then moved by the same
    // transform as the outline.
    fillShape = type.createFillShape(lineWidth/arrowSize);
    if (fillShape != null) {
      fillShape = TransformUtils.transform(at, fillShape);
    }
  }

  /**
   * 矢印形状の線の形状を取得します．
   * @return 矢印形状の線の形状
   */
  public Shape getShape() {
    return shape;
  }

  /**
   * 矢印形状の塗りつぶし形状を取得します．
   * @return 矢印形状の塗りつぶし形状
   * @see jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType#isFillShape()
   */
  public Shape getFillShape() {
    return fillShape;
  }

  /**
   * 矢印形状の範囲を取得します．
   * @return 矢印形状範囲
   */
  public Rectangle2D getBounds() {
    // Called before the first update, this throws instead of returning empty bounds.
    if (shape == null) {
      throw new IllegalStateException();
    }
    return shape.getBounds2D();
  }

  /**
   * 矢印形状の外側見かけ上の頭の位置を取得します．
   * @return 矢印形状の頭の位置
   * @see #getInnerHeadPoint
   */
  public Point2D getHeadPoint() {
    if (headPoint == null) {
      return null;
    }
    // Returns a copy so callers cannot move the cached head point.
    return (Point2D)headPoint.clone();
  }

  /**
   * 矢印形状の内側の頭の位置を取得します．
   * 線を引く際の角を決めるための情報です．
   * また，矢印の中心を移動する際に，矢印の向きとの内積を取ることで，
   * 矢印の位置が再現できます．
   * @return 矢印形状の頭の位置
   * @see #getHeadPoint
   */
  public Point2D getInnerHeadPoint() {
    if (innerHeadPoint == null) {
      return null;
    }
    return (Point2D)innerHeadPoint.clone();
  }
}
