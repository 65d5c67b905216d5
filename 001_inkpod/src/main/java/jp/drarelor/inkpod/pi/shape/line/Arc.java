/*
 * Models an elliptical arc around a center, with width and height as the x and y semi-axes and
 * start and end as angles in radians from the center. The constructors set the fields, cache the
 * hash and throw an Error if start exceeds end. Intersections put the line into the ellipse
 * equation and solve one quadratic for x and one for y. They keep roots whose angle lies in the
 * range, also tried shifted by 2π either way, the same test isOver uses.
 */
package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;

public class Arc implements ShapeLine {
	protected Point2D.Double center;
	protected double width;
	protected double height;
	protected double start;
	protected double end;
	protected int hashCode;
	private static final double NEAR_ZERO = Math.pow(10, -12);

	public Arc(MapPoint center, double width, double height, double start, double end) {
		this(new Point2D.Double(center.x, center.y), width, height, start, end);
	}

	public Arc(Point2D.Double center, double width, double height, double start, double end) {
		this.center = center;
		this.width = width;
		this.height = height;
		this.start = start;
		this.end = end;

		this.hashCode = computeHashCode();

		// Equal start and end pass; only a start above end throws.
		if (start > end) {
			throw new Error("invalid arc range");
		}
	}

	/**
	 * Like the other constructor, this one computes hashCode from the fields, so arcs built
	 * from points hash the same as equal arcs built from angles.
	 */
	public Arc(Point2D.Double center, double width, double height, Point2D.Double startPoint, Point2D.Double endPoint) {
		this.center = center;

		// 中心からの角度の計算
		double sx = startPoint.x - center.x;
		double sy = startPoint.y - center.y;
		double sr = Math.atan2(sy, sx);
		double ex = endPoint.x - center.x;
		double ey = endPoint.y - center.y;
		double er = Math.atan2(ey, ex);
		// atan2 returns angles in (-π, π]; when start is not below end, start drops by 2π so the
		// arc runs with rising angle. Start (0,1) and end (1,0) around the origin give sr π/2 and
		// er 0, so start -3π/2 and end 0; equal points give a full turn.
		if (sr < er) {
			this.start = sr;
			this.end = er;
		} else {
			this.start = sr - 2.0 * Math.PI;
			this.end = er;
		}

		this.width = width;
		this.height = height;

		this.hashCode = computeHashCode();

		if (start > end) {
			throw new Error("invalid arc range");
		}
	}

	/**
	 * ハッシュコードの計算
	 */
	private int computeHashCode() {
		int hashCode = center.hashCode();
		hashCode = hashCode * 31 + Double.valueOf(width).hashCode();
		hashCode = hashCode * 31 + Double.valueOf(height).hashCode();
		hashCode = hashCode * 31 + Double.valueOf(start).hashCode();
		hashCode = hashCode * 31 + Double.valueOf(end).hashCode();
		return hashCode;
	}

	public Point2D.Double getCenter() {
		return center;
	}

	public Point2D.Double getStartPoint() {
		// Center (0,0), width 2, height 1: start 0 gives (2,0), start π/2 about (0,1).
		return new Point2D.Double(center.x + Math.cos(start) * width, center.y + Math.sin(start) * height);
	}

	public Point2D.Double getEndPoint() {
		return new Point2D.Double(center.x + Math.cos(end) * width, center.y + Math.sin(end) * height);
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	@Override
	public Point2D.Double[] intersectionPoints(Line line) {
		Point2D.Double origin = center;
		Point2D.Double offset = new Point2D.Double();
		// The line is translated by a point built from the horizontal gap between the line at the
		// center's height and the center; the roots below are relative to the center, so accepted
		// points get origin added back.
		offset.x = line.getX(origin.y);
		offset.x -= origin.x;
		offset.y = 0.0;
		line = line.translate(offset);
		double pa = line.getCoefficientX();
		double pb = line.getCoefficientY();
		double pc = line.getConstantTerm();
		double paa = pa * pa;
		double pbb = pb * pb;
		double pcc = pc * pc;
		double w = width;
		double h = height;
		double ww = w * w;
		double hh = h * h;
		Point2D.Double p1 = new Point2D.Double();
		Point2D.Double p2 = new Point2D.Double();
		// Putting y = -(ax + c)/b into x²/w² + y²/h² = 1 and multiplying by b²h² gives this
		// quadratic in x; the y quadratic follows the same way.
		double ax = pbb * hh / ww + paa;
		double bx = 2.0 * pa * pc;
		double cx = pcc - pbb * hh;
		double dx = bx * bx - 4.0 * ax * cx;
		double ay = paa * ww / hh + pbb;
		double by = 2.0 * pb * pc;
		double cy = pcc - paa * ww;
		double dy = by * by - 4.0 * ay * cy;
		int cnt = 0;
		boolean b1 = false;
		boolean b2 = false;
		// Both discriminants must be non-negative or nothing is returned; a tangent gives equal
		// roots, so one point may appear twice.
		if (dx >= 0 && dy >= 0) {
			double pi2 = 2.0 * Math.PI;
			// Roots are paired by the sign of the slope -a/b. The unit circle and y = 0 (a 0, b
			// -1, c 0) give x roots ±1 and y root 0, so p1 (1,0) and p2 (-1,0).
			double pa2 = -pa / pb;
			if (pa2 >= 0) {
				p1.x = (-bx + Math.sqrt(dx)) / (2.0 * ax);
				p2.x = (-bx - Math.sqrt(dx)) / (2.0 * ax);
				p1.y = (-by + Math.sqrt(dy)) / (2.0 * ay);
				p2.y = (-by - Math.sqrt(dy)) / (2.0 * ay);
			} else {
				p1.x = (-bx + Math.sqrt(dx)) / (2.0 * ax);
				p2.x = (-bx - Math.sqrt(dx)) / (2.0 * ax);
				p1.y = (-by - Math.sqrt(dy)) / (2.0 * ay);
				p2.y = (-by + Math.sqrt(dy)) / (2.0 * ay);
			}
			double r1 = Math.atan2(p1.y, p1.x);
			if (start <= r1 && r1 <= end || start <= r1 - pi2 && r1 - pi2 <= end || start <= r1 + pi2 && r1 + pi2 <= end) {
				p1.x += origin.x;
				p1.y += origin.y;
				cnt++;
				b1 = true;
			}
			double r2 = Math.atan2(p2.y, p2.x);
			if (start <= r2 && r2 <= end || start <= r2 - pi2 && r2 - pi2 <= end || start <= r2 + pi2 && r2 + pi2 <= end) {
				p2.x += origin.x;
				p2.y += origin.y;
				cnt++;
				b2 = true;
			}
		}
		Point2D.Double[] points = new Point2D.Double[cnt];
		int index = 0;
		if (b1) { points[index++] = p1; }
		if (b2) { points[index++] = p2; }
		return points;
	}

	@Override
	public Point2D.Double[] intersectionPoints(LineSegment lineSegment) {
		// The segment is solved as a full line first; checkRange then drops points outside it.
		Point2D.Double[] points = intersectionPoints((Line) lineSegment);

		List<Point2D.Double> points2 = new ArrayList<Point2D.Double>();
		for (Point2D.Double point: points) {
			if (lineSegment.checkRange(point.x, point.y)) {
				points2.add(point);
			}
		}

		return points2.toArray(new Point2D.Double[points2.size()]);
	}

	@Override
	public boolean isOver(Point2D p) {
		double px = p.getX();
		double py = p.getY();
		px -= center.x;
		py -= center.y;
		// Here width and height are used as semi-axes, as in intersectionPoints and getStartPoint.
		double w = width;
		double h = height;
		double z = px * px / (w * w) + py * py / (h * h);
		// Trying r ± 2π lets ranges whose start lies below -π, as the point constructor makes,
		// still match.
		double r = Math.atan2(py, px);
		double pi2 = 2.0 * Math.PI;

		// z is compared with 1.0 within NEAR_ZERO, as LineSegment does, so that rounding does not
		// put a point of the ellipse off the arc.
		return Math.abs(z - 1.0) <= NEAR_ZERO
			     && (start <= r && r <= end
		           || start <= r - pi2 && r - pi2 <= end
		           || start <= r + pi2 && r + pi2 <= end);
	}

	public int hashCode() {
		return hashCode;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Arc)) {
			return false;
		}
		Arc arc = (Arc)obj;
		return arc.center.equals(center)
			&& arc.width == width
			&& arc.height == height
			&& arc.start == start
			&& arc.end == end;
	}
}
