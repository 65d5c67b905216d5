/*
 * Screen configuration in which map and screen coordinates coincide: scale 1.0, zero offset, no
 * grid snapping and an identity transform. The toScreen methods write into the caller-supplied
 * target and return that same object, so a caller can reuse one buffer across calls. The toMap
 * methods instead allocate a new MapPoint, Point or Rectangle on each call.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

public class FullScaleEditorScreenConfiguration extends AbstractEditorScreenConfiguration {

	/**
	 * Shared by every instance and returned directly from getTransform, so a caller that modified
	 * it would change the transform every instance reports.
	 */
	private static final AffineTransform IDENTITY_TRANSFORM = new AffineTransform();


	@Override
    public long alignOnXGrid(long x) {
		return x;
    }

	@Override
    public double alignOnXGrid(double x) {
        return x;
    }

	@Override
    public long alignOnYGrid(long y) {
        return y;
    }

	@Override
    public double alignOnYGrid(double y) {
        return y;
    }

	@Override
    public Point2D toScreenPoint2D(Point2D screenPoint, Point2D p) {
		screenPoint.setLocation(p);
		return screenPoint;
    }

	@Override
	public Point2D toScreenPoint2D(Point2D screenPoint, double x, double y) {
		screenPoint.setLocation(x, y);
		return screenPoint;
	}

	@Override
	public Point2D toScreenPoint2D(Point2D screenPoint, long x, long y) {
		// The long values widen to double for Point2D.setLocation, so values beyond 2^53 lose
		// precision.
		screenPoint.setLocation(x, y);
		return screenPoint;
	}

	@Override
    public Point toScreenPoint(Point screenPoint, long x, long y) {
		// Point.setLocation(double, double) rounds each long, widened to double, to the nearest
		// int.
		screenPoint.setLocation(x, y);
		return screenPoint;
    }

	@Override
    public Rectangle2D toScreenBounds2D(Rectangle2D screenBounds, MapRectangle bounds) {
	    screenBounds.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
	    return screenBounds;
    }

	@Override
    public Rectangle2D toScreenBounds2D(Rectangle2D screenBounds,
            Rectangle2D bounds) {
		screenBounds.setRect(bounds);
	    return screenBounds;
    }

	@Override
    public Rectangle toScreenBounds(Rectangle screenBounds, MapRectangle bounds) {
		// Rectangle.setRect with double arguments stores the smallest integer rectangle that
		// encloses the given area.
		screenBounds.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
	    return screenBounds;
    }

	@Override
    public Rectangle toScreenBounds(Rectangle screenBounds, Rectangle2D bounds) {
		screenBounds.setRect(bounds);
	    return screenBounds;
    }

	@Override
    public MapPoint toMapPoint(Point point) {
    	return new MapPoint(point.x, point.y);
    }

	@Override
	public Point2D toMapPoint2D(Point point) {
		// Returns an integer Point typed as Point2D; it is a new object, so the argument is not
		// shared with the result.
		return new Point(point);
	}

	@Override
    public MapPoint toMapPoint(int x, int y) {
    	return new MapPoint(x, y);
    }

	@Override
	public Point2D toMapPoint2D(int x, int y) {
		return new Point(x, y);
	}

	@Override
    public MapRectangle toMapRectangle(Rectangle bounds) {
    	return new MapRectangle(bounds);
    }

	@Override
    public Rectangle2D toMapRectangle2D(Rectangle bounds) {
	    return new Rectangle(bounds);
    }

	@Override
    public double getScale() {
	    return 1.0;
    }

	@Override
    public long getOffsetY() {
	    return 0L;
    }

	@Override
    public long getOffsetX() {
	    return 0L;
    }

	@Override
	public MapPoint getOffset() {
		// A new MapPoint is created on each call, so a caller may modify the result freely.
		return new MapPoint(0L, 0L);
	}

	@Override
	public MapPoint getOffset(MapPoint p) {
		// Fills the caller's object instead of allocating, so p must not be null.
		p.x = 0L;
		p.y = 0L;
		return p;
	}

	@Override
    public AffineTransform getTransform() {
	    return IDENTITY_TRANSFORM;
    }

}
