/*
 * Models a Bezier curve of degree at most 4 over copied control points. getPoint evaluates exactly
 * with Bernstein weights from a Pascal-triangle row. Most other queries use a polyline that init()
 * builds once from pointCount samples and pointCount - 1 segments, walked in order and stopping at
 * the first match. split(t) subdivides by de Casteljau's scheme, and quadratic and cubic curves
 * report bounds by solving for extrema.
 */
package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * ベジエ曲線
 */
public class BezierCurve implements ShapeLine {
	/** 制御点 */
	private Point2D.Double[] p;
	/** 二項係数 */
	private int[] coefficients;

	/** ベジエ曲線を構成する点X */
	protected double[] x;
	/** ベジエ曲線を構成する点Y */
	protected double[] y;
	/** ベジエ曲線上の点の数 */
	protected int pointCount;
	/** ベジエ曲線を構成する線分 */
	protected LineSegment[] lines;

	/** 初期化済みフラグ */
	private boolean init = false;

	private static final int MAX_DEGREE = 4;
	/**
	 * Row n holds C(n, k) for k = 0..n; factorials stay at most 4! = 24, so int arithmetic
	 * suffices.
	 */
	private static int[][] pascalTriangle = new int[MAX_DEGREE + 1][];

	/**
	 * Create bezier curve
	 * @param p array of control points and anchor points
	 */
	public BezierCurve(Point2D[] p) {
		this(p, 10);
	}

	/**
	 * コンストラクタ
	 * @param p 制御点
	 * @param pointCount ベジエ曲線上の点の数
	 */
	public BezierCurve(Point2D[] p, int pointCount) {
		// More than five points throws; an empty array fails at pascalTriangle[-1] instead.
		if (p.length - 1 > MAX_DEGREE) {
			throw new RuntimeException("too large degree : " + (p.length - 1));
		}
		this.p = new Point2D.Double[p.length];
		for (int i = 0; i < p.length; i++) {
			// Each element must be a Point2D.Double at runtime or the cast throws; cloning keeps
			// later changes to the caller's points out of this curve.
			this.p[i] = (Point2D.Double)p[i].clone();
		}
		this.pointCount = pointCount;
		this.coefficients = pascalTriangle[p.length - 1];
	}

	static {
		// パスカルの三角形のデータを生成
		for (int n = 0; n <= MAX_DEGREE; n++) {
			pascalTriangle[n] = new int[n + 1];
			for (int k = 0; k <= n; k++) {
				pascalTriangle[n][k] = combination(n, k);
			}
		}
	}

	/**
	 * 初期化処理
	 */
	protected void init() {
		if (init) {
			return;
		}
		// createLines reads the x and y arrays createPoints fills, so this order is needed.
		createPoints();
		createLines();
		init = true;
	}

	/**
	 * 組み合わせ数を算出する
	 * @param n
	 * @param k
	 * @return
	 */
	private static int combination(int n, int k) {
		return factorial(n) / (factorial(n - k) * factorial(k));
	}

	/**
	 * 階乗を算出する
	 * @param n
	 * @return
	 */
	private static int factorial(int n) {
		if (n <= 1) {
			return 1; // 0! == 1, 1! == 1
		}
		int f = 1;
		for (int i = 2; i <= n; i++) {
			f *= i;
		}
		return f;
	}

	/**
	 * ベジエ曲線を作成する。拡張用
	 * @param p
	 * @param pointCount
	 * @return
	 */
	protected BezierCurve createBezierCurve(Point2D[] p, int pointCount) {
		return new BezierCurve(p, pointCount);
	}

	/**
	 * 制御点群を取得する
	 * @return
	 */
	public Point2D.Double[] getControlPoints() {
		return p;
	}

	/**
	 * ベジエ曲線を構成する点群XY座標配列を取得する
	 * @return
	 */
	public double[] getPointX() {
		init();
		return x;
	}

	public double[] getPointY() {
		init();
		return y;
	}

	public int[] getIntPointX() {
		init();
		return doubleArrayToAIntArrray(x);
	}

	public int[] getIntPointY() {
		init();
		return doubleArrayToAIntArrray(y);
	}

	private static int[] doubleArrayToAIntArrray(double[] doubleArray) {
		int[] intArray = new int[doubleArray.length];
		for (int i = 0; i < doubleArray.length; i++) {
			intArray[i] = (int)Math.round(doubleArray[i]);
		}
		return intArray;		
	}

	/**
	 * ベジエ曲線の点の数を取得する
	 * @return
	 */
	public int getPointCount() {
		return pointCount;
	}

	/**
	 * ベジエ曲線のポイントを算出する
	 */
	protected void createPoints() {
		x = new double[pointCount];
		y = new double[pointCount];
		int deg = p.length - 1;
		// With n = pointCount - 2, (n - t)^deg and t^deg over n^deg are the Bernstein weights at
		// t/n, so index t + 1 holds parameter t/n. With pointCount 10, indices 1 to 8 hold 0/8 to
		// 7/8; index 0 and the last are set to the end control points below.
		int n = pointCount - 2;
		double nn = pow(n, deg);
		for (int t = 0; t < n; t++) {
			double xt = 0.0;
			double yt = 0.0;
			double nt = n - t;
			double p0 = pow(nt, deg);
			xt += p0 * p[0].x;
			yt += p0 * p[0].y;
			double pn = pow(t, deg);
			xt += pn * p[p.length - 1].x;
			yt += pn * p[p.length - 1].y;
			for (int i = 1; i < p.length - 1; i++) {
				double c = pow(nt, deg - i) * pow(t, i) * coefficients[i];
				xt += c * p[i].x;
				yt += c * p[i].y;
			}
			x[t + 1] = xt / nn;
			y[t + 1] = yt / nn;
		}
		x[0] = p[0].x;
		y[0] = p[0].y;
		x[pointCount - 1] = p[p.length - 1].x;
		y[pointCount - 1] = p[p.length - 1].y;
	}

	/**
	 * べき乗を計算する
	 * @param x
	 * @param y
	 * @return
	 */
	private static double pow(double x, int y) {
		// 0〜3乗までは直接計算する。4乗以上は for を使って算出する。
		switch (y) {
		case 0:
			return 1.0;
		case 1:
			return x;
		case 2:
			return x * x;
		case 3:
			return x * x * x;
		default:
			double p = x;
			for (int i = 1; i < y; i++) {
				p *= x;
			}
			return p;
		}
	}

	/**
	 * ベジエ曲線を構成する線分を作成する
	 */
	protected void createLines() {
		lines = new LineSegment[pointCount - 1];
		for (int i = 0; i < pointCount - 1; i++) {
			lines[i] = new LineSegment(new Point2D.Double(x[i], y[i]), new Point2D.Double(x[i + 1], y[i + 1]));
		}
	}

	/**
	 * 線分を取得する。
	 * @return
	 */
	public LineSegment[] getLines() {
		// init() builds the segments on first use.
		init();
		return lines;
	}

	/**
	 * ベジエ曲線の長さを取得する
	 * @return
	 */
	public double getLength() {
		init();
		double len = 0.0;
		for (LineSegment line: lines) {
			// A sum of chord lengths; a larger pointCount gives a value closer to the curve's
			// length.
			len += line.getLength();
		}
		return len;
	}

	/**
	 * 指定された点の座標を取得する
	 * @param t ベジエ曲線上の割合（0 〜 1）
	 * @return
	 */
	public Point2D getPoint(double t) {
		int deg = p.length - 1;
		Point2D.Double point = new Point2D.Double();
		double xt = 0.0;
		double yt = 0.0;
		// Independent of the samples; a quadratic at t = 0.5 weights its points 0.25, 0.5 and
		// 0.25.
		double nt = 1.0 - t;
		double p0 = pow(nt, deg);
		xt += p0 * p[0].x;
		yt += p0 * p[0].y;
		double pn = pow(t, deg);
		xt += pn * p[p.length - 1].x;
		yt += pn * p[p.length - 1].y;
		for (int i = 1; i < p.length - 1; i++) {
			double c = pow(nt, deg - i) * pow(t, i) * coefficients[i];
			xt += c * p[i].x;
			yt += c * p[i].y;	
		}
		point.x = xt;
		point.y = yt;
		return point;
	}

	/**
	 * 指定されたベジエ曲線上の座標を取得する。
	 * ベジエ曲線の起点からの長さにより座標を算出する。
	 * @param lengthFromStartPoint ベジエ曲線の開始点からの長さ
	 * @return
	 */
	public Point2D.Double pointOverLine(double lengthFromStartPoint) {
		init();
		LineSegment pointLineSegment = null;
		double len0 = 0.0;
		double len1 = 0.0;
		double restLen = 0.0;
		for (LineSegment lineSegment: lines) {
			len0 += lineSegment.getLength();
			// len0 is the length through this segment and len1 the length before it, so restLen is
			// the offset into the segment found. Lengths 3 and 4 with a target of 5 pick the
			// second segment with restLen 2.
			if (len0 > lengthFromStartPoint) {
				restLen = lengthFromStartPoint - len1;
				pointLineSegment = lineSegment;
				break;
			} else {
				len1 = len0;
			}
		}
		// A length at or beyond the total, or a curve with no segments, returns a copy of the
		// end control point, where the curve ends.
		if (pointLineSegment == null) {
			// lines is built by init() at the start of this method.
			return (Point2D.Double)this.p[this.p.length - 1].clone();
		}

		return pointLineSegment.pointOverLine(restLen);
	}

	/**
	 * ベジエ曲線と直線との交点を算出する。
	 * 交点が存在しない場合は空の配列を返す。
	 * @param line
	 * @return
	 */
	public Point2D.Double[] intersectionPoints(Line line) {
		init();
		// Only the first crossing segment, in curve order, supplies the result; later crossings
		// are not reported.
		for (int i = 0; i < pointCount - 1; i++) {
			Point2D.Double[] p = lines[i].intersectionPoints(line);
			if (p != null && p.length > 0) {
				return p;
			}
		}
		return new Point2D.Double[0];
	}

	/**
	 * ベジエ曲線と線分との交点を算出する
	 * 交点が存在しない場合は null を返す。
	 * @param lineSegment
	 * @return
	 */
	public Point2D.Double[] intersectionPoints(LineSegment lineSegment) {
		init();
		for (int i = 0; i < pointCount - 1; i++) {
			Point2D.Double[] p = lines[i].intersectionPoints(lineSegment);
			if (p != null && p.length > 0) {
				return p;
			}
		}
		return null;
	}

	@Override
	public boolean isOver(Point2D p) {
		init();
		for (int i = 0; i < pointCount - 1; i++) {
			boolean over = lines[i].isOver(p);
			if (over) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 直線とベジエ曲線の最初の交点でベジエ曲線を2分割する。
	 * 直線とベジエ曲線の始点または終点の線分で交差する場合は分割しない。
	 * 直線とベジエ曲線が交差しない場合は null を返す。
	 * @param line
	 * @return
	 */
	public BezierCurve[] split(Line line) {
		init();
		for (int i = 0; i < lines.length; i++) {
			Point2D p = line.intersectionPoint(lines[i]);
			if (p != null) {
				// A hit on the first or last segment returns this curve alone; otherwise segment i
				// maps to i / pointCount, so segment 4 of a 10-point curve splits at 0.4.
				if (i == 0) {
					return new BezierCurve[] {this}; // 分割する必要なし
				} else if (i == lines.length - 1) {
					return new BezierCurve[] {this}; // 分割する必要なし
				} else {
					return split((double)i / pointCount);
				}
			}
		}
		return null; // 交点無し
	}

	public double splitRatio(Line line) {
		init();
		for (int i = 0; i < lines.length; i++) {
			Point2D p;
			// LineSegment arguments use the segment overload of intersectionPoint; NaN means no
			// crossing and 0.0 a crossing on the first segment.
			if (line instanceof LineSegment) {
				p = lines[i].intersectionPoint((LineSegment)line);
			} else {
				p = lines[i].intersectionPoint(line);
			}
			if (p != null) {
				return (double)i / (double)pointCount;
			}
		}
		return Double.NaN; // 交点無し
	}

	/**
	 * ベジエ曲線を分割する
	 * @param t ベジエ曲線上の割合（0 〜 1）
	 * @return
	 */
	public BezierCurve[] split(double t) {
		// t = 1 is not special-cased: the second curve then has every point at the end point.
		if (t == 0.0) {
			return new BezierCurve[] {this};
		}
		final int degree = p.length - 1;
		Point2D.Double[] points1 = new Point2D.Double[p.length];
		Point2D.Double[] points2 = new Point2D.Double[p.length];
		Point2D.Double[][] points = new Point2D.Double[degree + 1][];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point2D.Double[points.length - i];
		}
		for (int i = 0; i < p.length; i++) {
			// Row 0 refers to this curve's control points; each later row interpolates neighbours
			// of the row above at t.
			points[0][i] = p[i];
		}
		double nt = 1.0 - t;
		for (int i = 0; i < degree; i++) {
			for (int j = 0; j < points[i].length - 1; j++) {
				Point2D.Double p1 = points[i][j];
				Point2D.Double p2 = points[i][j + 1];
				points[i + 1][j] = new Point2D.Double();
				points[i + 1][j].x = p1.x * nt + p2.x * t;
				points[i + 1][j].y = p1.y * nt + p2.y * t;
			}
		}
		// The left half takes each row's first point, the right half each row's last point from
		// the bottom row up. (0,0), (2,2), (4,0) at t = 0.5 gives rows {(1,1),(3,1)} and {(2,1)},
		// so halves (0,0),(1,1),(2,1) and (2,1),(3,1),(4,0).
		for (int i = 0; i < points1.length; i++) {
			points1[i] = points[i][0];
		}
		for (int i = 0; i < points2.length; i++) {
			int index = points.length - i - 1;
			points2[i] = points[index][points[index].length - 1];
		}

		// createBezierCurve lets a subclass return its own type; both halves keep this pointCount.
		return new BezierCurve[] {createBezierCurve(points1, pointCount), createBezierCurve(points2, pointCount)};
	}

	@Override
	public int hashCode() {
		// Only control points count, so curves differing just in pointCount are equal.
		return Arrays.hashCode(p);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof BezierCurve)) {
			return false;
		}
		BezierCurve bezierCurve = (BezierCurve)obj;
		return Arrays.equals(this.p, bezierCurve.p);
	}

	public Rectangle2D getBounds2D() {
		if (p.length == 4) {
			return getBoundsCubic();
		}
		if (p.length == 3) {
			return getBoundsQuad();
		}
		return null;
	}

	private Rectangle2D getBoundsCubic() {
		double x0 = p[0].getX();
		double y0 = p[0].getY();
		double x1 = p[1].getX();
		double y1 = p[1].getY();
		double x2 = p[2].getX();
		double y2 = p[2].getY();
		double x3 = p[3].getX();
		double y3 = p[3].getY();

		// These are the cubic in power form a t³ + b t² + c t + d over t in [0, 1]; index 0 of the
		// result is read as the minimum and index 1 as the maximum.
		double[] minMaxX = EquationSolver.getCubicMinMax(
				x3 - 3d*x2 + 3d*x1 - x0, 3d*x2 - 6d*x1 + 3d*x0, 3d*x1 - 3d*x0,
				x0, 0d, 1d);
		double[] minMaxY = EquationSolver.getCubicMinMax(
				y3 - 3d*y2 + 3d*y1 - y0, 3d*y2 - 6d*y1 + 3d*y0, 3d*y1 - 3d*y0,
				y0, 0d, 1d);

		return new Rectangle2D.Double(minMaxX[0], minMaxY[0],
				minMaxX[1] - minMaxX[0], minMaxY[1] - minMaxY[0]);
	}

	private Rectangle2D getBoundsQuad() {
		double x0 = p[0].getX();
		double y0 = p[0].getY();
		double x1 = p[1].getX();
		double y1 = p[1].getY();
		double x2 = p[2].getX();
		double y2 = p[2].getY();

		double[] minMaxX = EquationSolver.getQuadMinMax(
				x2 - 2d*x1 + x0, 2d*x1 - 2d*x0, x0, 0d, 1d);
		double[] minMaxY = EquationSolver.getQuadMinMax(
				y2 - 2d*y1 + y0, 2d*y1 - 2d*y0, y0, 0d, 1d);

		return new Rectangle2D.Double(minMaxX[0], minMaxY[0],
				minMaxX[1] - minMaxX[0], minMaxY[1] - minMaxY[0]);
	}

	/**
	 * @param x anchor x
	 * @param y anchor y
	 * @param ctrlX control point x
	 * @param ctrlY control point y
	 */
	public static Point2D symmetricCtrlPoint(double x, double y, double ctrlX, double ctrlY) {
		double r = Point2D.distance(x, y, ctrlX, ctrlY);
		// Same distance, opposite direction: anchor (0,0) and control (1,2) give about (-1,-2).
		double theta = Math.atan2((ctrlY - y), (ctrlX - x)) + Math.PI;
		return new Point2D.Double(
				x + r * Math.cos(theta), y + r * Math.sin(theta));
	}


	/**
	 * @param x anchor x
	 * @param y anchor y
	 * @param ctrlX current control point x
	 * @param ctrlY current control point y
	 * @param restrictedCtrlX new control point x.
	 * @param restrictedCtrlY new control point y.
	 */
	public static Point2D smoothCtrlPoint(double x, double y,
			double ctrlX, double ctrlY, double restrictedCtrlX, double restrictedCtrlY) {
		double r = Point2D.distance(x, y, restrictedCtrlX, restrictedCtrlY);
		// A control point on the anchor, within 1e-10, gives no direction, so the new point is
		// returned unchanged. Otherwise anchor (0,0), control (1,0) and new (0,3) give about
		// (-3,0).
		if (Math.abs(ctrlY - y) < 1e-10 && Math.abs(ctrlX - x) < 1e-10) {
			return  new Point2D.Double(restrictedCtrlX, restrictedCtrlY);
		}
		double theta = Math.atan2((ctrlY - y), (ctrlX - x)) + Math.PI;
		return new Point2D.Double(
				x + r * Math.cos(theta), y + r * Math.sin(theta));
	}
}
