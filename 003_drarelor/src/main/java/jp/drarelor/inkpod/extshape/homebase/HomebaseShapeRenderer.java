/*
 * Draws a homebase: a rectangle divided into a box and a triangle whose tip points out of the side
 * named by direction, triangleSize deep and at trianglePointLocationRatio along that side. The
 * renderer drops its cached frame shape when any of those three properties changes.
 * createHomebaseShape clamps the size, derives the box, lists five points in order and links them
 * into a closed path; the long form also copies the box and the tip into caller-supplied holders
 * when they are not null.
 */
package jp.drarelor.inkpod.extshape.homebase;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.HomebaseDirection;
import jp.drarelor.inkpod.extshape.HomebaseShape;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * HomebaseShapeRenderer
 *
 *
 */
public class HomebaseShapeRenderer extends AbstractRectangleShapeRenderer<HomebaseShape>
{
    /**
     * Constructs HomebaseShapeRenderer instance.
     */
    public HomebaseShapeRenderer(HomebaseShape targetShape)
    {
        super(targetShape);
    }


    /**
     * Does something when shape's properties changed.
     */
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt)
    {
        super.shapePropertyChanged(evt);

        final String propName = evt.getPropertyName();

        // The superclass has already run; these three properties change the outline, so the cached
        // frame shape is dropped.
        if (propName.equals("direction")
            || propName.equals("triangleSize")
            || propName.equals("trianglePointLocationRatio")) {
            invalidateFrameShapeCache();
            return;
        }
    }


    /**
     * Creates Homebase path.
     */
    public static Path2D createHomebaseShape(Rectangle2D boundingRect,
                                             HomebaseDirection direction,
                                             double triangleSize,
                                             double trianglePointLocationRatio)
    {
        // Null holders mean nothing is reported back.
        return createHomebaseShape(boundingRect, direction, triangleSize,
                                   trianglePointLocationRatio, null, null);
    }


    /**
     * Creates Homebase path. Bounding rectangle of box of the homebase shape
     * is returned as box parameter. Coordinate of the triangle point is
     * returned as trianglePointLocation parameter.
     */
    public static Path2D createHomebaseShape(Rectangle2D boundingRect,
                                             HomebaseDirection direction,
                                             double triangleSize,
                                             double trianglePointLocationRatio,
                                             Rectangle2D boxBounds,
                                             Point2D trianglePointLocation)
    {
        // Always five points: four box corners and the tip, since for each of the four directions
        // exactly one block below adds the tip.
        final Point2D.Double[] points = new Point2D.Double[5];
        final Rectangle2D.Double box = new Rectangle2D.Double();

        // The triangle cannot be deeper than the rectangle along its direction; for EAST in a
        // 100-wide rectangle, 150 becomes 100, leaving a box of width 0.
        if (direction == HomebaseDirection.WEST
            || direction == HomebaseDirection.EAST) {
            if (triangleSize > boundingRect.getWidth())
                triangleSize = boundingRect.getWidth();
        }
        else {
            if (triangleSize > boundingRect.getHeight())
                triangleSize = boundingRect.getHeight();
        }

        // The triangle takes a strip on one side; for WEST and NORTH that strip is on the origin
        // side, so the box starts triangleSize further in.
        if (direction == HomebaseDirection.WEST)
            box.x = boundingRect.getX() + triangleSize;
        else
            box.x = boundingRect.getX();

        if (direction == HomebaseDirection.NORTH)
            box.y = boundingRect.getY() + triangleSize;
        else
            box.y = boundingRect.getY();

        // Example: bounds (0, 0, 200, 100), EAST and size 40 give the box (0, 0, 160, 100).
        if (direction == HomebaseDirection.WEST
            || direction == HomebaseDirection.EAST)
            box.width = boundingRect.getWidth() - triangleSize;
        else
            box.width = boundingRect.getWidth();

        if (direction == HomebaseDirection.NORTH
            || direction == HomebaseDirection.SOUTH)
            box.height = boundingRect.getHeight() - triangleSize;
        else
            box.height = boundingRect.getHeight();

        // Corners go top-left, bottom-left, bottom-right, top-right, and the tip is inserted
        // between the two corners of its own side, keeping the polygon in order.
        int i = 0;

        points[i++] = new Point2D.Double(box.x, box.y);

        if (direction == HomebaseDirection.WEST) {
            points[i] = new Point2D.Double(boundingRect.getX(), boundingRect.getY() + boundingRect.getHeight() * trianglePointLocationRatio);
            // The holder is written only in the block of the current direction.
            if (trianglePointLocation != null)
                trianglePointLocation.setLocation(points[i]);
            i++;
        }

        points[i++] = new Point2D.Double(box.x, box.y + box.height);

        if (direction == HomebaseDirection.SOUTH) {
            points[i] = new Point2D.Double(boundingRect.getX() + boundingRect.getWidth() * trianglePointLocationRatio, boundingRect.getY() + boundingRect.getHeight());
            if (trianglePointLocation != null)
                trianglePointLocation.setLocation(points[i]);
            i++;
        }

        points[i++] = new Point2D.Double(box.x + box.width, box.y + box.height);

        if (direction == HomebaseDirection.EAST) {
            // The tip lies on the outer edge, ratio 0 at the top and 1 at the bottom; the example
            // above with ratio 0.5 puts it at (200, 50).
            points[i] = new Point2D.Double(boundingRect.getX() + boundingRect.getWidth(), boundingRect.getY() + boundingRect.getHeight() * trianglePointLocationRatio);
            if (trianglePointLocation != null)
                trianglePointLocation.setLocation(points[i]);
            i++;
        }

        points[i++] = new Point2D.Double(box.x + box.width, box.y);

        if (direction == HomebaseDirection.NORTH) {
            points[i] = new Point2D.Double(boundingRect.getX() + boundingRect.getWidth() * trianglePointLocationRatio, boundingRect.getY());
            if (trianglePointLocation != null)
                trianglePointLocation.setLocation(points[i]);
            i++;
        }

        final GeneralPath path = new GeneralPath();

        // Each point joins the next, the last wrapping to the first; appending with connect true
        // keeps all segments in one subpath.
        for (i = 0; i < points.length; i++) {
            final int pi0 = i;
            final int pi1 = (i + 1) % points.length;
            final Shape line = new Line2D.Double(points[pi0], points[pi1]);

            path.append(line, true);
        }

        path.closePath();

        // The reported box reflects the clamped triangle size.
        if (boxBounds != null)
            boxBounds.setRect(box);

        return path;
    }
}
