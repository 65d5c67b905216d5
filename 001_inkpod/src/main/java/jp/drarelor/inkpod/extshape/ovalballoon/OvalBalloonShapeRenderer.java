/*
 * Draws an oval balloon: an oval with a gap cut on the side facing the arrow point, closed by two
 * straight edges that meet at that point. createOvalBalloonShape works out the geometry, with
 * nearPoint and createOvalArc as helpers, and can write the base points into a ShapeCoordinates.
 * createFrameShape calls it with the shape's current arrow point and width ratio. Changes to
 * either property clear the cached frame.
 */
package jp.drarelor.inkpod.extshape.ovalballoon;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.OvalBalloonShape;
import jp.drarelor.inkpod.pi.shape.OvalShape;
import jp.drarelor.inkpod.pi.shape.line.Arc;
import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.OvalShapeRenderer;

public class OvalBalloonShapeRenderer extends OvalShapeRenderer {

    public OvalBalloonShapeRenderer(OvalShape shape) {
        super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        super.shapePropertyChanged(event);
        String name = event.getPropertyName();
        // Both values feed createFrameShape, so a stale cached outline would keep the old arrow.
        if (name.equals("arrowPoint") || name.equals("arrowWidthRatio")) {
            invalidateFrameShapeCache();
        }
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        OvalBalloonShape shape = (OvalBalloonShape) getShape();
        return createOvalBalloonShape(rect, shape.getArrowPoint(), shape.getArrowWidthRatio());
    }

    /**
     * In this file it is filled only by createOvalBalloonShape, which sets the two base points and
     * leaves the side and base center as they are.
     */
    public static class ShapeCoordinates {

        private int arrowSide;
        private Point2D arrowBaseCenterPoint;
        private Point2D arrowBasePoint1; // 矢印の付け根の点
        private Point2D arrowBasePoint2; // 矢印の付け根の点
        public void setArrowSide(int arrowSide) {
            this.arrowSide = arrowSide;
        }
        public int getArrowSide() {
            return arrowSide;
        }
        public Point2D getArrowBaseCenterPoint() {
            return arrowBaseCenterPoint;
        }
        public void setArrowBaseCenterPoint(Point2D arrowBaseCenterPoint) {
            this.arrowBaseCenterPoint = arrowBaseCenterPoint;
        }
        public Point2D getArrowBasePoint1() {
            return arrowBasePoint1;
        }
        public void setArrowBasePoint1(Point2D arrowBasePoint1) {
            this.arrowBasePoint1 = arrowBasePoint1;
        }
        public Point2D getArrowBasePoint2() {
            return arrowBasePoint2;
        }
        public void setArrowBasePoint2(Point2D arrowBasePoint2) {
            this.arrowBasePoint2 = arrowBasePoint2;
        }
    }

    public static Shape createOvalBalloonShape(Rectangle2D rect, Point2D arrowPoint, double arrowWidthRatio) {
        return createOvalBalloonShape(rect, arrowPoint, arrowWidthRatio, null);
    }

    public static Shape createOvalBalloonShape(Rectangle2D rect,
            Point2D arrowPoint, double arrowWidthRatio, ShapeCoordinates shapeCoordinates) {

        Shape ovalShape = OvalShapeRenderer.createOvalShape(rect);
        // An arrow point inside the oval leaves no arrow to draw, so the plain oval is returned
        // and any ShapeCoordinates is left untouched.
        if (ovalShape.contains(arrowPoint)) {
            return ovalShape;
        }

        Arc oval = createOvalArc(rect);
        Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());

        // 中心点から矢印ポイントまでの線を計算する
        Line arrowLine = new Line(center, arrowPoint);

        // 中心点から矢印ポイントまでの線の直角の線で、楕円と交わる2点を求める
        Line rotatedArrowLine = arrowLine.rotateRightAngle(center);
        Point2D.Double[] intersectionPoints = oval.intersectionPoints(rotatedArrowLine);
        if (intersectionPoints.length < 2) {
            // 吹き出しの矢印の描画が可能な交点は2つ必要
            return ovalShape;
        }

        double len = intersectionPoints[0].distance(intersectionPoints[1]);
        LineSegment cutLine = new LineSegment(intersectionPoints[0], intersectionPoints[1]);

        // The base points sit symmetrically about the chord's middle, len*arrowWidthRatio apart.
        // With len 100 and ratio 0.2 they fall at 40 and 60.
        Point2D.Double arrowBasePoint1 = cutLine.pointOverLine(len/2 - len*arrowWidthRatio/2);
        Point2D.Double arrowBasePoint2 = cutLine.pointOverLine(len/2 + len*arrowWidthRatio/2);

        Line arrowLine1 = new Line(arrowBasePoint1, arrowPoint);
        Line arrowLine2 = new Line(arrowBasePoint2, arrowPoint);

        // Each edge from a base point to the arrow point is cut where it meets the oval, keeping
        // the crossing nearest the arrow point.
        Point2D.Double p1 = nearPoint(oval.intersectionPoints(arrowLine1), arrowPoint);
        Point2D.Double p2 = nearPoint(oval.intersectionPoints(arrowLine2), arrowPoint);

        // If either edge misses the oval there is no gap to cut, so the plain oval is returned.
        if (p1 == null || p2 == null) {
            return ovalShape;
        }

        // TODO rotate状態
        double width = rect.getWidth();
        double height = rect.getHeight();
        if (width == 0) width = 1;
        if (height == 0) height = 1;
        // Y is negated because screen y grows downward while Arc2D angles run counterclockwise. It
        // is scaled by width/height so the angle matches Arc2D's measure on the stretched circle.
        double t1 = Math.atan2(-(p1.getY() - center.getY()) * (width/height), p1.getX() - center.getX());
        double t2 = Math.atan2(-(p2.getY() - center.getY()) * (width/height), p2.getX() - center.getX());

        if (t1 < 0) {
            t1 += 2*Math.PI;
        }
        if (t2 < 0) {
            t2 += 2*Math.PI;
        }

        // Sorted so that t1 <= t2, with the points swapped along with them to stay paired.
        if (t1 > t2) {
            double tmp = t2;
            t2 = t1;
            t1 = tmp;

            Point2D.Double ptmp = p2;
            p2 = p1;
            p1 = ptmp;
        }
        double start = t2;
        // By default the arc starts at t2 and sweeps round to t1, skipping the t1..t2 gap. If that
        // sweep is under pi, the gap was the larger side, so the arc runs from t1 to t2 instead.
        // For example, with t1 at 10 degrees and t2 at 350, the sweep of 20 becomes 340 starting
        // at 10. Either way the arc starts at p2 and ends at p1.
        double dt = 2*Math.PI - (t2 - t1);

        if (dt < Math.PI) {
            dt = 2*Math.PI - dt;
            start = t1;

            Point2D.Double ptmp = p2;
            p2 = p1;
            p1 = ptmp;
        }

        if (shapeCoordinates != null) {
            shapeCoordinates.setArrowBasePoint1(p1);
            shapeCoordinates.setArrowBasePoint2(p2);
        }

        Path2D path = new Path2D.Double();

        path.append(
                new Arc2D.Double(rect, Math.toDegrees(start), Math.toDegrees(dt), Arc2D.OPEN),
                false);
        // From the arc's end at p1 the path goes to the arrow point, and closePath returns it to
        // p2.
        path.lineTo(arrowPoint.getX(), arrowPoint.getY());
        path.closePath();

        return path;
    }

    /**
     * Returns null for no points, else the closer of the first two; on a tie the second wins.
     */
    public static Point2D.Double nearPoint(Point2D.Double[] points, Point2D base) {
        if (points.length == 0) {
            return null;
        } else if (points.length == 1) {
            return points[0];
        }

        double l0 = points[0].distanceSq(base);
        double l1 = points[1].distanceSq(base);

        if (l0 < l1) {
            return points[0];
        } else {
            return points[1];
        }
    }

    public static Arc createOvalArc(Rectangle2D rect) {
        double width = rect.getWidth();
        double height = rect.getHeight();
        // Zero sizes become 1 so the radii are never zero, and the center is taken from these
        // adjusted sizes.
        if (width == 0) width = 1;
        if (height == 0) height = 1;

        double cx = rect.getX() + width/2;
        double cy = rect.getY() + height/2;
        Point2D.Double center = new Point2D.Double(cx, cy);

        return new Arc(center, width/2, height/2, 0, 2*Math.PI);
    }
}
