/*
 * Supplies the convenience overloads of an editor view configuration by reducing each one to a
 * smaller set of primitives that this abstract class leaves to subclasses. Those primitives are
 * per-axis grid alignment, coordinate conversion into a caller-supplied Point or Point2D, and
 * bounds conversion into a caller-supplied Rectangle or Rectangle2D. Overloads without a target
 * allocate a fresh one and return whatever the primitive returns.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;

public abstract class AbstractEditorScreenConfiguration implements EditorViewConfiguration {

  @Override
  public void alignOnGrid(MapPoint point) {
    // Modifies the given MapPoint in place and returns nothing, so callers holding the same point
    // see the snapped values.
    point.x = alignOnXGrid(point.x);
    point.y = alignOnYGrid(point.y);
  }

  @Override
  public void alignOnGrid(Point2D point) {
    // Both axes are computed before setLocation, so the point is written in a single call.
    double x = alignOnXGrid(point.getX());
    double y = alignOnYGrid(point.getY());
    point.setLocation(x, y);
  }

  @Override
  public Point toScreenPoint(MapPoint point) {
    return toScreenPoint(point.x, point.y);
  }

  @Override
  public Point toScreenPoint(Point screenPoint, MapPoint point) {
    return toScreenPoint(screenPoint, point.x, point.y);
  }

  @Override
  public Point toScreenPoint(long x, long y) {
    return toScreenPoint(new Point(), x, y);
  }

  @Override
  public Point2D toScreenPoint2D(MapPoint point) {
    return toScreenPoint2D(point.x, point.y);
  }

  @Override
  public Point2D toScreenPoint2D(Point2D point) {
    return toScreenPoint2D(point.getX(), point.getY());
  }

  @Override
  public Point2D toScreenPoint2D(Point2D screenPoint, MapPoint point) {
    return toScreenPoint2D(screenPoint, point.x, point.y);
  }

  @Override
  public Point2D toScreenPoint2D(long x, long y) {
    // The default target is a float-precision Point2D, so a result holds float values even when
    // the inputs are long.
    return toScreenPoint2D(new Point2D.Float(), x, y);
  }

  @Override
  public Point2D toScreenPoint2D(double x, double y) {
    return toScreenPoint2D(new Point2D.Float(), x, y);
  }

  @Override
  public Rectangle toScreenBounds(MapRectangle bounds) {
    // The default target is an integer Rectangle; the 2D overloads below use Rectangle2D.Float
    // instead.
    return toScreenBounds(new Rectangle(), bounds);
  }

  @Override
  public Rectangle toScreenBounds(Rectangle2D bounds) {
    return toScreenBounds(new Rectangle(), bounds);
  }

  @Override
  public Rectangle2D toScreenBounds2D(MapRectangle bounds) {
    return toScreenBounds2D(new Rectangle2D.Float(), bounds);
  }

  @Override
  public Rectangle2D toScreenBounds2D(Rectangle2D bounds) {
    return toScreenBounds2D(new Rectangle2D.Float(), bounds);
  }
}
