/*
 * Geometry helpers over a shape outline given as ShapeLine pieces: a containment test, and a
 * search for where a line through an inner point meets that outline.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

public class ShapeBorderLineUtils {

	public static boolean contains(ShapeLine[] borderLines, Point2D point, Point2D.Double externalPoint,
			boolean fill) {

		LineSegment lineSegment = new LineSegment(point, externalPoint);

		// pointを通る頂点からとおい位置に線を引く。
		// その線と輪郭線との交点の数が偶数であるかを調べ、偶数ならその頂点は図形の外部にある、
		// 奇数なら内部にある
		if (fill) {
			// externalPoint must lie outside the shape for the parity count to hold. A null result
			// from a piece adds nothing.
			int cnt = 0;
			for (ShapeLine l : borderLines) {
				Point2D.Double[] p = l.intersectionPoints(lineSegment);

				if (p != null) {
					cnt += p.length;
				}

			}

			if (cnt % 2 == 1) {
				return true;
			}

		}

		// Runs when fill is false or the count was even, so a point lying on the outline still
		// counts as contained.
		for (ShapeLine l : borderLines) {
			if (l.isOver(point)) {
				return true;
			}
		}

		return false;
	}

	public static Point2D getConnectionPoint(Point2D connectionPoint, ShapeLine[] borderLines, Point2D innerPoint,
			Point2D point) {

		Line line = new Line(innerPoint, point);

		double mind = Double.MAX_VALUE;
		Point2D.Double minPoint = null;

		for (ShapeLine l : borderLines) {
			Point2D.Double[] p = l.intersectionPoints(line);

			if (p != null && p.length > 0) {
				for (Point2D.Double tmpPoint : p) {

					// Squared distance orders points the same way as distance. Strict less-than
					// keeps the first of equally near points.
					double d = point.getX() - tmpPoint.x;
					double dy = point.getY() - tmpPoint.y;

					d = (d * d) + (dy * dy);

					if (d < mind) {
						mind = d;
						minPoint = tmpPoint;
					}
				}
			}
		}

		// pointに最も近い交点を接続点にする。
		if (minPoint != null) {
			connectionPoint.setLocation(minPoint);
		}

		return connectionPoint;
	}

}
