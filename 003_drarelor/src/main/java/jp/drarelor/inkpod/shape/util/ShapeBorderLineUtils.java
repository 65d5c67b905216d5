/*
 * Tests points against a border built from ShapeLine pieces. An even-odd crossing count decides
 * whether a point lies inside, and the nearest crossing along a line from an inner point gives
 * where that line meets the border.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

/**
 * 境界線が描写された図形の幾何処理ユーティリティ
 */
public class ShapeBorderLineUtils {

    /**
     * pointが境界線の内側、または境界線上にあるかを調べる。
     * <p>
     * 内側の判定はpointとexternalPointを結ぶ線分と境界線の交点数の奇偶で行なう。
     *
     * @param fill true ならば内包判断する。
     */
    public static boolean contains(final ShapeLine[] borderLines, final Point2D point, final Point2D.Double externalPoint, final boolean fill) {
        LineSegment lineSegment = new LineSegment(point, externalPoint);
        if (fill) {
            // Crossings from every border piece are summed, with a null result counted as none. An
            // odd total such as 3 means inside, and 2 or 0 means outside.
            int cnt = 0;
            for (ShapeLine line : borderLines) {
                Point2D[] points = line.intersectionPoints(lineSegment);
                if (points != null) {
                    cnt += points.length;
                }
            }
            if ((cnt & 0x01) == 1) {
                return true;
            }
        }
        // Reached when the count was even or fill is false, so a point lying on the border itself
        // still counts as contained.
        for (ShapeLine line : borderLines) {
            if (line.isOver(point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * innerPoint-pointの線と枠線の交点のうち、pointに一番近い点を求める。
     */
    public static Point2D getConnectionPoint(Point2D connectionPoint, final ShapeLine[] borderLines, final Point2D innerPoint, final Point2D point) {
        Line line = new Line(innerPoint, point);
        double mind = Double.MAX_VALUE;
        Point2D minPoint = null;
        for (ShapeLine borderLine : borderLines) {
            Point2D[] points = borderLine.intersectionPoints(line);
            if (points != null && points.length > 0) {
                for (Point2D p : points) {
                    double dx = point.getX() - p.getX();
                    double dy = point.getY() - p.getY();
                    // Squared distances are compared, which orders points the same way as true
                    // distances without taking a square root. The strict less-than keeps the first
                    // of several equally near points.
                    double d = dx * dx + dy * dy;
                    if (d < mind) {
                        mind = d;
                        minPoint = p;
                    }
                }
            }
        }
        // If no crossing was found, connectionPoint is returned unchanged.
        if (minPoint != null) {
            connectionPoint.setLocation(minPoint);
        }
        return connectionPoint;
    }
}
