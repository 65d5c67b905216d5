package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;

/**
 * 直線。 a*x + b*y + c = 0 で表される。
 */
public class Line implements ShapeLine {
	protected double a;
	protected double b;
	protected double c;
	protected boolean initHashCode = false;
	protected int hashCode;

	/**
	 * 点(x1, y1), (x2, y2)を通る直線を生成する。
	 * x1 == x2 かつ、y1 == y2 の場合は数学的には直線が存在しないが、
	 * この場合に限り x = x1 の垂直な直線として生成する。
	 * @param x1 座標1の X
	 * @param y1 座標1の Y
	 * @param x2 座標2の X
	 * @param y2 座標2の Y
	 */
	public Line(double x1, double y1, double x2, double y2) {
		// The endpoints are ordered by y so that, for the same two points, the coefficients come
		// out the same whatever the argument order.
		if (y1 > y2) {
			double tempy = y1;
			y1 = y2;
			y2 = tempy;
			double tempx = x1;
			x1 = x2;
			x2 = tempx;
		}
		double dx = x2 - x1;
		double dy = y2 - y1;
		// Vertical lines get a = -1, b = 0 and horizontal ones a = 0, b = -1, so equal-direction
		// lines have equal coefficients for equals().
		if (dx == 0.0) {
			a = -1.0;
			b = 0.0;
		} else if (dy == 0.0) {
			b = -1.0;
			a = 0.0;
		} else if (Math.abs(dx) > Math.abs(dy)) {
			b = -1.0;
			a = -b * dy / dx;
		} else {
			if (dx >= 0) {
				a = 1.0;
				b = -a * dx / dy;
			} else {
				a = -1.0;
				b = - a * dx / dy;
			}
		}
		c = -(a * x1 + b * y1);
	}

	/**
	 * 点(p1), (p2)を通る直線を生成する。
	 * @param p1 座標1
	 * @param p2 座標2
	 */
	public Line(Point2D.Double p1, Point2D.Double p2) {
		this(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * 点(p1), (p2)を通る直線を生成する。
	 * @param p1 座標1
	 * @param p2 座標2
	 */
	public Line(Point2D p1, Point2D p2) {
		this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/**
	 * 直線の係数を指定して生成する。
	 * @param a 係数
	 * @param b 係数
	 * @param c 定数項
	 */
	protected Line(double a, double b, double c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	/**
	 * Combines the bits of a, b and c the same way Double.hashCode does, matching equals() on
	 * exact coefficients.
	 */
	protected int initHashCode() {
		int hashCode = doubleHashCode(a);
		hashCode = hashCode * 31 + doubleHashCode(b);
		hashCode = hashCode * 31 + doubleHashCode(c);
		return hashCode;
	}

	private static int doubleHashCode(double v) {
		long bits = Double.doubleToLongBits(v);
		return (int)(bits ^ (bits >>> 32));
	}

	public double getCoefficientX() {
		return a;
	}

	public double getCoefficientY() {
		return b;
	}

	public double getConstantTerm() {
		return c;
	}

	/**
	 * 指定された x での y 値を算出する（直線上の座標）
	 * @param x
	 * @return 直線上の y 値
	 */
	public double getY(double x) {
		// A vertical line (b = 0) gives 0.0 rather than a real y.
		if (b == 0.0) {
			return 0.0;
		}
		return -(a * x + c) / b;
	}

	/**
	 * 指定された y での x 値を算出する（直線上の座標）
	 * @param y
	 * @return
	 */
	public double getX(double y) {
		// A horizontal line (a = 0) gives 0.0 rather than a real x.
		if (a == 0.0) {
			return 0.0;
		}
		return -(b * y + c) / a;
	}

	/**
	 * 指定された距離平行に移動した直線を取得する。
	 * @param d 移動させる距離
	 * @return  平行移動させた直線
	 */
	public Line translate(double d) {
		// Moves the line by d along its normal: c' = c - d * |(a, b)|.
		return new Line(a, b, transrateC(d));
	}

	public Line translate(Point2D.Double p) {
		// The direction of the move is picked by which side the point lies on, so the line ends up
		// through p.
		double d = distance(p);
		if (isLower(p)) {
			return translate(-d);
		} else {
			return translate(d);
		}
	}

	protected double transrateC(double d) {
		// c' = c - d * sqrt(a * a + b * b)
		return c - d * Math.sqrt(a * a + b * b);
	}

	/**
	 * 直線を90度回転させた直線を取得する。
	 * @param p 回転の原点
	 * @return  90度回転させた直線
	 */
	public Line rotateRightAngle(MapPoint p) {
		double na = b;
		double nb = -a;
		if (nb > 0.0) {
			na = -na;
			nb = -nb;
		}
		double nc = -(na * p.x + nb * p.y);
		return new Line(na, nb, nc);
	}

	/**
	 * 直線を90度回転させた直線を取得する。
	 * @param p 回転の原点
	 * @return  90度回転させた直線
	 */
	public Line rotateRightAngle(Point2D.Double p) {
		double na = b;
		double nb = -a;
		if (nb > 0.0) {
			na = -na;
			nb = -nb;
		}
		double nc = -(na * p.x + nb * p.y);
		return new Line(na, nb, nc);
	}

	/**
	 * 指定された座標が直線より y 値が大きいかをチェックする。
	 * 指定された x での直線上の値より、指定された座標の y 値が大きければ true
	 * @param p 座標
	 * @return  y 値が大きければ true
	 */
	public boolean isUpper(MapPoint p) {
		return isUpper(p.x, p.y);
	}

	/**
	 * 指定された座標が直線より y 値が大きいかをチェックする。
	 * 指定された x での直線上の値より、指定された座標の y 値が大きければ true
	 * @param x 座標の x 値
	 * @param y 座標の y 値
	 * @return  y 値が大きければ true
	 */
	public boolean isUpper(long x, long y) {
		// ax+by+cに代入し、0以上の場合はtrue
		return a * x + b * y + c >= 0.0;
	}

	public boolean isUpper(Point2D p) {
		return isUpper(p.getX(), p.getY());
	}

	public boolean isUpper(double x, double y) {
		return a * x + b * y + c >= 0.0;
	}

	/**
	 * 指定された座標が直線より y 値が小さいかをチェックする。
	 * 指定された x での直線上の値より、指定された座標の y 値が小さければ true
	 * @param p 座標
	 * @return  y 値が小さければ true
	 */
	public boolean isLower(MapPoint p) {
		return isLower(p.x, p.y);
	}

	/**
	 * 指定された座標が直線より y 値が小さいかをチェックする。
	 * 指定された x での直線上の値より、指定された座標の y 値が小さければ true
	 * @param x 座標の x 値
	 * @param y 座標の y 値
	 * @return  y 値が小さければ true
	 */
	public boolean isLower(long x, long y) {
		// ax+by+cに代入し、0以下の場合はtrue
		return a * x + b * y + c <= 0.0;
	}

	public boolean isLower(Point2D p) {
		return isLower(p.getX(), p.getY());
	}

	public boolean isLower(double x, double y) {
		return a * x + b * y + c <= 0;
	}

	/**
	 * 指定された座標が直線上に存在するかをチェックする。
	 * @param p 座標
	 * @return  直線上にある場合は true
	 */
	public boolean isOver(MapPoint p) {
		return isOver(p.x, p.y);
	}

	/**
	 * 指定された座標が直線上に存在するかをチェックする。
	 * @param x 座標の x 値
	 * @param y 座標の y 値
	 * @return  直線上にある場合は true
	 */
	public boolean isOver(long x, long y) {
		return a * x + b * y + c == 0.0;
	}

	public boolean isOver(Point2D p) {
		return isOver(p.getX(), p.getY());
	}

	public boolean isOver(double x, double y) {
		return a * x + b * y + c == 0.0;
	}

	/**
	 * 直線と指定された座標との距離を測る。
	 * @param p 座標
	 * @return  距離
	 */
	public double distance(MapPoint p) {
		return Math.abs(a * p.x + b * p.y + c) / Math.sqrt(a * a + b * b);
	}

	/**
	 * 直線と指定された座標との距離を測る。
	 * @param p 座標
	 * @return  距離
	 */
	public double distance(Point2D.Double p) {
		return Math.abs(a * p.x + b * p.y + c) / Math.sqrt(a * a + b * b);
	}

	/**
	 * 直線の交点を算出する。
	 * 直線が平行の場合は null を返す。
	 * 重なっている場合も null を返す。
	 * @param line
	 * @return
	 */
	public Point2D.Double intersectionPoint(Line line) {
		// Cramer's rule; parallel or identical lines make the denominator 0 and the result
		// infinite or NaN, which is turned into null.
		double x = (line.b * c - b * line.c) / (line.a * b - a * line.b);
		double y = (line.a * c - a * line.c) / (a * line.b - line.a * b);
		if (Double.isInfinite(x) || Double.isNaN(x) || Double.isInfinite(y) || Double.isNaN(y)) {
			return null;
		}
		return new Point2D.Double(x, y);
	}

	@Override
	public Point2D.Double[] intersectionPoints(Line line) {
		Point2D.Double p = intersectionPoint(line);
		if (p == null) {
			return new Point2D.Double[0];
		}
		return new Point2D.Double[] {p};
	}

	@Override
	public Point2D.Double[] intersectionPoints(LineSegment lineSegment) {
		Point2D.Double p = intersectionPoint(lineSegment);
		if (p == null) {
			return new Point2D.Double[0];
		}
		if (lineSegment.checkRange(p.x, p.y)) {
			return new Point2D.Double[] {p};
		} else {
			return new Point2D.Double[0];
		}
	}

	@Override
	public int hashCode() {
		// initHashCode is never set true, so the hash is recomputed on each call; the result is
		// the same each time.
		if (!initHashCode) {
			hashCode = initHashCode();
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Line)) {
			return false;
		}
		Line line = (Line)obj;
		// Exact coefficient comparison; the same line with scaled coefficients is not equal.
		return line.a == a
			&& line.b == b
			&& line.c == c;
	}

	public String toString() {
		return "line[a=" + a + ", b=" + b + ", c=" + c + "]";
	}
}
