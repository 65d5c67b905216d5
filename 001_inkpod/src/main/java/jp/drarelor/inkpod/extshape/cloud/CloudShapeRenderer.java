/*
 * Draws a cloud outline inside a rectangle as a ring of bumps. For each of pointCount steps, two
 * quadratic curves run from a point on the outer ellipse in to the inner ellipse and back out, and
 * the angle advances by one bump. The static createCloudShape is also called by the cloud balloon
 * renderer, so a change to it reshapes both.
 */
package jp.drarelor.inkpod.extshape.cloud;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.CloudShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.pi.shape.line.Line;

/**
 * A renderer implementation for cloud shapes.
 */
public class CloudShapeRenderer extends AbstractStarShapeRenderer<CloudShape> {
    public CloudShapeRenderer(CloudShape shape) {
        super(shape);
    }

    @Override
    protected Path2D createFrameShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
        return createCloudShape(rect, pointCount, pointSizeRatio);
    }

    public static Path2D createCloudShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
        double width = rect.getWidth();
        double height = rect.getHeight();

        // A zero side is treated as 1 so the top edge used for the intersection below is not a
        // single point; the center then shifts by half a unit.
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        
        final double cx = rect.getX() + width / 2;
        final double cy = rect.getY() + height / 2;
        final double theta = Math.PI * 2 / pointCount;
        // Angles start at the top, since sin(-π/2) is -1 and y grows downward, and they decrease
        // on each step. theta2 is half a bump further on, at the inner dip, and phi is a quarter
        // bump further on, at the first control point.
        double theta1 = -Math.PI / 2;
        double theta2 = theta1 - theta / 2;
        double phi = theta1 - (theta / 2 / 2);

        final double outerRadiusX = width / 2;
        final double outerRadiusY = height / 2;
        final double innerRadiusX = outerRadiusX * pointSizeRatio;
        final double innerRadiusY = outerRadiusY * pointSizeRatio;

        Line rectUpLine = new Line(
                new Point2D.Double(rect.getX(), rect.getY()), 
                new Point2D.Double(rect.getX() + width, rect.getY()));
        Line phiLine = new Line(
                new Point2D.Double(cx, cy), 
                new Point2D.Double(cx + outerRadiusX * Math.cos(phi), cy + outerRadiusY * Math.sin(phi)));
        // Example: a 100 by 100 rect at the origin with pointCount 4 gives phi = -5π/8. The ray
        // meets the top edge near (29.3, 0), so both control radii come out near 54.1, beyond the
        // outer radius of 50.
        Point2D.Double crossPoint = rectUpLine.intersectionPoint(phiLine);
        // radii of the ellipse through the control points, which touches the top edge of the rectangle
        final double ctrlRadiusX = (crossPoint.getX() - cx) / Math.cos(phi);
        final double ctrlRadiusY = (crossPoint.getY() - cy) / Math.sin(phi);
        
        GeneralPath path = new GeneralPath();
        double x = cx + outerRadiusX * Math.cos(theta1);
        double y = cy + outerRadiusY * Math.sin(theta1);
        path.moveTo(x, y);  // the START POINT.
        
        // i steps by 2 up to 2 * pointCount, so the body runs pointCount times.
        for (int i = 0; i < pointCount * 2; i += 2) {
            double x1 = cx + ctrlRadiusX * Math.cos(phi);
            double y1 = cy + ctrlRadiusY * Math.sin(phi);
            double x2 = cx + innerRadiusX * Math.cos(theta2);
            double y2 = cy + innerRadiusY * Math.sin(theta2);
            path.quadTo(x1, y1, x2, y2);
            
            x1 = cx + ctrlRadiusX * Math.cos(phi - theta / 2);
            y1 = cy + ctrlRadiusY * Math.sin(phi - theta / 2);
            x2 = cx + outerRadiusX * Math.cos(theta1 - theta);
            y2 = cy + outerRadiusY * Math.sin(theta1 - theta);
            path.quadTo(x1, y1, x2, y2);
            
            // go next.
            theta1 -= theta;
            theta2 -= theta;
            phi -= theta;
        }
        path.closePath();
        
        return path;
    }
}
