/*
 * Converts between map coordinates and screen pixels. The forward rule is screen = map ×
 * getScale() + offset, and the inverse is map = (screen − offset) / getScale(); scale and offsets
 * come from the base class. Methods that go to the screen fill and return the object the caller
 * passes in, while methods that go to the map allocate new objects. Integer results are floored;
 * Point2D and Rectangle2D results keep fractions. Widths and heights are only scaled, never
 * offset.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

public abstract class ScalableEditorScreenConfiguration extends AbstractEditorScreenConfiguration {

	public Point toScreenPoint(Point screenPoint, long x, long y) {
		// Example: x = 5, scale 1.5, offset 7 gives 7.5 + 7 = 14.5, which floors to 14.
		double scale = getScale(); 
		screenPoint.setLocation(
			Math.floor((double)x * scale + (double)getOffsetX()),
			Math.floor((double)y * scale + (double)getOffsetY())
		);
		return screenPoint;
	}

	public Point2D toScreenPoint2D(Point2D screenPoint, long x, long y) {
		double scale = getScale(); 
		screenPoint.setLocation(
			(double)x * scale + (double)getOffsetX(),
			(double)y * scale + (double)getOffsetY()
		);
		return screenPoint;
	}

	public Point2D toScreenPoint2D(Point2D screenPoint, Point2D p) {
		// p.getX() is a double, so this delegates to the double overload, not the long one.
		return toScreenPoint2D(screenPoint, p.getX(), p.getY());
	}

	public Point2D toScreenPoint2D(Point2D screenPoint, double x, double y) {
		double scale = getScale(); 
		screenPoint.setLocation(
			x * scale + (double)getOffsetX(),
			y * scale + (double)getOffsetY()
		);
		return screenPoint;
	}

	public Rectangle toScreenBounds(Rectangle screenBounds, Rectangle2D bounds) { 
		// Position and size are floored separately. With x 0.5, width 0.5, scale 1 and offset 0,
		// both become 0, although the right edge 1.0 would floor to 1.
		double scale = getScale();
		screenBounds.setBounds(
			(int)Math.floor(bounds.getX() * scale + (double)getOffsetX()),
			(int)Math.floor(bounds.getY() * scale + (double)getOffsetY()),
			(int)Math.floor(bounds.getWidth() * scale),
			(int)Math.floor(bounds.getHeight() * scale)
		);
		return screenBounds; 
	}

	public Rectangle toScreenBounds(Rectangle screenBounds, MapRectangle bounds) {
		double scale = getScale();
		screenBounds.setBounds(
			(int)Math.floor((double)bounds.x * scale + (double)getOffsetX()),
			(int)Math.floor((double)bounds.y * scale + (double)getOffsetY()),
			(int)Math.floor((double)bounds.width * scale),
			(int)Math.floor((double)bounds.height * scale)
		);
		return screenBounds; 
	}

	public Rectangle2D toScreenBounds2D(Rectangle2D screenBounds, MapRectangle bounds) { 
		double scale = getScale();
		screenBounds.setRect(
			(double)bounds.x * scale + (double)getOffsetX(),
			(double)bounds.y * scale + (double)getOffsetY(),
			(double)bounds.width * scale,
			(double)bounds.height * scale
		);
		return screenBounds; 
	}

	public Rectangle2D toScreenBounds2D(Rectangle2D screenBounds, Rectangle2D bounds) { 
		double scale = getScale();
		screenBounds.setRect(
			bounds.getX() * scale + (double)getOffsetX(),
			bounds.getY() * scale + (double)getOffsetY(),
			bounds.getWidth() * scale,
			bounds.getHeight() * scale
		);
		return screenBounds; 
	}

	public MapPoint toMapPoint(Point point) {
		// Math.floor rather than a plain cast keeps rounding toward negative infinity. For
		// example, screen x 5, offset 10 and scale 2 give -2.5, which becomes -3, where a (long)
		// cast would give -2. Assumes getScale() is nonzero.
		double scale = getScale();
		return new MapPoint(
			(long)Math.floor(((double)point.x - (double)getOffsetX()) / scale),
			(long)Math.floor(((double)point.y - (double)getOffsetY()) / scale)
		);
	}

	public Point2D toMapPoint2D(Point point) {
		double scale = getScale();
		return new Point2D.Double(
			(point.getX() - (double)getOffsetX()) / scale,
			(point.getY() - (double)getOffsetY()) / scale
		);
	}

	public MapPoint toMapPoint(int x, int y) {
		double scale = getScale();
		return new MapPoint(
			(long)Math.floor(((double)x - (double)getOffsetX()) / scale),
			(long)Math.floor(((double)y - (double)getOffsetY()) / scale)
		);
	}

	public Point2D toMapPoint2D(int x, int y) {
		double scale = getScale();
		return new Point2D.Double( 
			((double)x - (double)getOffsetX()) / scale,
			((double)y - (double)getOffsetY()) / scale
		);
	}

	public MapRectangle toMapRectangle(Rectangle bounds) {
		// Width and height are divided by the scale without the offset and floored, so a screen
		// width smaller than one scaled unit becomes 0.
		double scale = getScale();
		return new MapRectangle( 
			(long)Math.floor(((double)bounds.x - (double)getOffsetX()) / scale),
			(long)Math.floor(((double)bounds.y - (double)getOffsetY()) / scale),
			(long)Math.floor((double)bounds.width / scale),
			(long)Math.floor((double)bounds.height / scale) 
		);
	}

	public Rectangle2D toMapRectangle2D(Rectangle bounds) {
		double scale = getScale();
		return new Rectangle2D.Double(
			((double)bounds.x - (double)getOffsetX()) / scale,
			((double)bounds.y - (double)getOffsetY()) / scale,
			(double)bounds.width / scale,
			(double)bounds.height / scale 
		);
	}

}
