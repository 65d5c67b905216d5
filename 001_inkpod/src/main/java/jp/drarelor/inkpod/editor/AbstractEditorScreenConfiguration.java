/*
 * Partial view configuration that converts map coordinates to screen coordinates and snaps points
 * to the grid. Each convenience overload here either unpacks its argument or allocates a fresh
 * target Point, Point2D or Rectangle. It then forwards to a variant that writes into a given
 * target, which this class leaves to subclasses together with the per-axis grid alignment.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;

/**
 * エディタスクリーン座標系設定の抽象クラスです。
 * 
 */
public abstract class AbstractEditorScreenConfiguration implements EditorViewConfiguration {
    /**
     * The point is changed in place, and each axis is aligned on its own by alignOnXGrid and
     * alignOnYGrid.
     */
    public void alignOnGrid(MapPoint point) {
        point.x = alignOnXGrid(point.x);
        point.y = alignOnYGrid(point.y);
    }

    /**
     * Both aligned coordinates are computed before setLocation, so the point is updated in a
     * single call.
     */
    public void alignOnGrid(Point2D point) {
        double x = alignOnXGrid(point.getX());
        double y = alignOnYGrid(point.getY());
        point.setLocation(x, y);
    }

    public Point toScreenPoint(MapPoint point) {
        return toScreenPoint(point.x, point.y);
    }

    public Point toScreenPoint(Point screenPoint, MapPoint point) {
        return toScreenPoint(screenPoint, point.x, point.y);
    }

    /**
     * Overloads without a target allocate a new object on every call. Callers that convert often
     * can pass their own target to the variants that take one.
     */
    public Point toScreenPoint(long x, long y) {
        return toScreenPoint(new Point(), x, y);
    }

    public Point2D toScreenPoint2D(MapPoint point) {
        return toScreenPoint2D(point.x, point.y);
    }

    /**
     * Point2D input resolves to the double overload, so fractional map positions are passed on
     * without truncation to long.
     */
    public Point2D toScreenPoint2D(Point2D point) {
        return toScreenPoint2D(point.getX(), point.getY());
    }

    public Point2D toScreenPoint2D(Point2D screenPoint, MapPoint point) {
        return toScreenPoint2D(screenPoint, point.x, point.y);
    }
    
    public Point2D toScreenPoint2D(long x, long y) {
        return toScreenPoint2D(new Point2D.Double(), x, y);
    }

    public Point2D toScreenPoint2D(double x, double y) {
        return toScreenPoint2D(new Point2D.Double(), x, y);
    }

    public Rectangle toScreenBounds(MapRectangle bounds) {
        return toScreenBounds(new Rectangle(), bounds);
    }
    public Rectangle toScreenBounds(Rectangle2D bounds) {
        return toScreenBounds(new Rectangle(), bounds);
    }

    public Rectangle2D toScreenBounds2D(MapRectangle bounds) {
        return toScreenBounds2D(new Rectangle2D.Double(), bounds);
    }
    
    public Rectangle2D toScreenBounds2D(Rectangle2D bounds) {
        return toScreenBounds2D(new Rectangle2D.Double(), bounds);
    }
    
}
