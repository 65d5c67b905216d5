/*
 * Declares how the editor converts between map coordinates, held as long values in MapPoint and
 * MapRectangle, and screen coordinates, as int-based Point and Rectangle or double-based Point2D
 * and Rectangle2D. It also exposes the current offset, the scale and snapping of map values to a
 * grid. Conversion is declared both ways, map to screen and screen to map, with overloads taking
 * either whole points and rectangles or separate x and y values.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

public interface EditorScreenConfiguration {
    public long getOffsetX();
    public long getOffsetY();
    public MapPoint getOffset(MapPoint point);
    public MapPoint getOffset();
    public Point toScreenPoint(MapPoint point);
    public Point toScreenPoint(Point screenPoint, MapPoint point);
    public Point toScreenPoint(long x, long y);
    public Point toScreenPoint(Point screenPoint, long x, long y);
    public Point2D toScreenPoint2D(MapPoint point);
    public Point2D toScreenPoint2D(Point2D screenPoint, MapPoint point);
    public Point2D toScreenPoint2D(long x, long y);
    public Point2D toScreenPoint2D(Point2D screenPoint, long x, long y);
    public Rectangle toScreenBounds(MapRectangle bounds);
    public Rectangle2D toScreenBounds2D(MapRectangle bounds);
    public Rectangle toScreenBounds(Rectangle screenBounds, MapRectangle bounds);
    public Rectangle2D toScreenBounds2D(Rectangle2D screenBounds, MapRectangle bounds);
    /**
     * Screen-to-map conversion takes int screen coordinates only, while map-to-screen accepts long
     * map coordinates.
     */
    public MapPoint toMapPoint(Point point);
    public MapPoint toMapPoint(int x, int y);
    public double getScale();
    public void alignOnGrid(MapPoint point);
    public long alignOnXGrid(long x);
    public long alignOnYGrid(long y);
}
