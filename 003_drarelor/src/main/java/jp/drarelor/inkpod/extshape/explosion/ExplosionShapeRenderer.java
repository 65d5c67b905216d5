/*
 * Builds an explosion outline as a closed path of quadratic curves inside a bounding rectangle.
 * createExplosionShape walks round the centre one spike at a time, curving from a point on the
 * ellipse inscribed in the rectangle to a tip on that ellipse scaled by pointSize and back, with
 * every control point on a further scaled copy whose radii are found once before the loop.
 */
package jp.drarelor.inkpod.extshape.explosion;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.ExplosionShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.pi.shape.line.Line;

/**
 * ExplosionShapeRenderer
 *
 *
 */
public class ExplosionShapeRenderer extends AbstractStarShapeRenderer<ExplosionShape>
{
    /**
     * Constructs ExplosionShapeRenderer instance.
     */
    public ExplosionShapeRenderer(ExplosionShape shape)
    {
        super(shape);
    }


    /**
     * Creates path of explosion shape.
     */
    public static Path2D createExplosionShape(Rectangle2D boundingRect,
                                              int pointCount, double pointSize)
    {
        double boundingRectWidth = boundingRect.getWidth();
        double boundingRectHeight = boundingRect.getHeight();
        double boundingRectCenterX;
        double boundingRectCenterY;

        // A zero width or height becomes 1, so the radii are never zero; the centre then sits half
        // a unit from the rectangle's origin on that axis.
        if (boundingRectWidth == 0.0)
            boundingRectWidth = 1.0;
        if (boundingRectHeight == 0.0)
            boundingRectHeight = 1.0;

        boundingRectCenterX = boundingRect.getX() + (boundingRectWidth / 2.0);
        boundingRectCenterY = boundingRect.getY() + (boundingRectHeight / 2.0);

        final int maxPoints = pointCount;
        // One spike's angle: 8 points give π/4 (45°), so tips fall at -112.5°, -157.5° and so on,
        // counting down from -π/2, which is straight up in y-down screen space.
        final double pointRadiansAngle = Math.PI * 2.0 / maxPoints;
        double inLineRadiansAngle = -Math.PI / 2.0;
        double outLineRadiansAngle = inLineRadiansAngle - pointRadiansAngle / 2.0;
        double rx = boundingRectWidth / 2.0;
        double ry = boundingRectHeight / 2.0;
        double pointSizeRx = rx * pointSize;
        double pointSizeRy = ry * pointSize;

        // controlPoint1(x1, y1) for the upper side of the first point in star.
        final double q = pointRadiansAngle / 4.0;
        final double controlPoint1RadianAngle = -Math.PI / 2.0 + q;
        // Control radii: a horizontal line at the height of the scaled ellipse's top is cut by a
        // ray from the centre at -90° plus a quarter span, and dividing the cut point's offsets by
        // cos and sin gives radii in the same ratio as rx to ry. Example: rx = ry = 100, pointSize
        // 1.5, 8 points: the line lies 150 above the centre, the ray is at -78.75°, and ctrlRx =
        // ctrlRy ≈ 150 / 0.981 ≈ 152.9.
        final Line upperLine = new Line(new Point2D.Double(boundingRect.getX(),
                                                           boundingRect.getY() + (ry - pointSizeRy)),
                                        new Point2D.Double(boundingRect.getX() + boundingRectWidth,
                                                           boundingRect.getY() + (ry - pointSizeRy)));
        final Line ctrlPointLine = new Line(new Point2D.Double(boundingRectCenterX,
                                                               boundingRectCenterY),
                                            new Point2D.Double(boundingRectCenterX + rx * Math.cos(controlPoint1RadianAngle),
                                                               boundingRectCenterY + ry * Math.sin(controlPoint1RadianAngle)));
        final Point2D.Double intersection = upperLine.intersectionPoint(ctrlPointLine);
        final double ctrlRx = (intersection.getX() - boundingRectCenterX) / Math.cos(controlPoint1RadianAngle);
        final double ctrlRy = (intersection.getY() - boundingRectCenterY) / Math.sin(controlPoint1RadianAngle);

        double controlPoint1RadianAngle2 = inLineRadiansAngle - q;

        final GeneralPath path = new GeneralPath();
        double x = boundingRectCenterX + rx * Math.cos(inLineRadiansAngle);
        double y = boundingRectCenterY + ry * Math.sin(inLineRadiansAngle);

        path.moveTo(x, y);

        // i advances by 2, so the loop runs pointCount times and adds two curves per spike: out to
        // the tip, then back to the next base point.
        for (int i = 0; i < maxPoints * 2; i += 2) {
            {
                final double cx = boundingRectCenterX + ctrlRx * Math.cos(controlPoint1RadianAngle2);
                final double cy = boundingRectCenterY + ctrlRy * Math.sin(controlPoint1RadianAngle2);
                final double ox = boundingRectCenterX + pointSizeRx * Math.cos(outLineRadiansAngle);
                final double oy = boundingRectCenterY + pointSizeRy * Math.sin(outLineRadiansAngle);

                path.quadTo(cx, cy, ox, oy);
            }

            {
                // This control point is a quarter span past the tip, mirroring the first, which is
                // a quarter span before it.
                final double cx = boundingRectCenterX + ctrlRx * Math.cos(controlPoint1RadianAngle2 - pointRadiansAngle / 2.0);
                final double cy = boundingRectCenterY + ctrlRy * Math.sin(controlPoint1RadianAngle2 - pointRadiansAngle / 2.0);
                final double ox = boundingRectCenterX + rx * Math.cos(inLineRadiansAngle - pointRadiansAngle);
                final double oy = boundingRectCenterY + ry * Math.sin(inLineRadiansAngle - pointRadiansAngle);

                path.quadTo(cx, cy, ox, oy);
            }

            // All three angles move one span together so their offsets stay fixed; after the last
            // pass the end point is back at the start, which closePath joins.
            inLineRadiansAngle -= pointRadiansAngle;
            outLineRadiansAngle -= pointRadiansAngle;
            controlPoint1RadianAngle2 -= pointRadiansAngle;
        }

        path.closePath();

        return path;
    }
}
