/*
 * Represents a Bezier curve given by copied anchor and control points and answers geometric
 * queries on it. Exact queries, namely getPoint, line intersections, bounds and split, work from
 * the control points with Bernstein or power-basis polynomials, the latter solved by
 * EquationSolver. Approximate queries, namely getLength, pointOverLine, isOver and the point
 * arrays, use a polyline of pointCount samples that init builds on first use and that is cached
 * together with its segments and length. split produces new curves with the same sample count
 * through createBezierCurve, which subclasses can override to return their own type.
 */
package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Bezier curve.
 */
public class BezierCurve implements ShapeLine {

    // initial bezire control points
    private Point2D[] p;

    // binomial coefficients for the curve degree
    private int[] coefficients;

    // The number of points.
    protected int pointCount;

    // shape coordinates
    protected float[] x;
    protected float[] y;

    // shape path
    protected LineSegment[] lines;

    // initialized
    private boolean init = false;
    private double length = Double.NaN;

    private static final int MAX_DEGREE = 4;
    /**
     * Row n holds the binomial coefficients C(n,k) used as Bernstein weights for degree n; row 3
     * is 1, 3, 3, 1. The constructor selects row p.length - 1.
     */
    private static int[][] pascalTriangle = new int[MAX_DEGREE][];

    /**
     * Roots from the equation solver may fall a hair outside [0, 1] through rounding; these bounds
     * still accept them as lying on the curve.
     */
    private static final double PARAM_MIN = - 1e-12;
    private static final double PARAM_MAX = 1.000000000001;
    private static final double[] DOUBLE_EMPTY;

    static {
        // initialize
        for (int n=0; n<MAX_DEGREE; n++) {
            pascalTriangle[n] = new int[n+1];
            for (int k=0; k<=n; k++) {
                pascalTriangle[n][k] = combination(n, k);
            }
        }
        DOUBLE_EMPTY = new double[0];
    }


    /**
     * Create bezier curve
     * @param p array of control points and anchor points
     */
    public BezierCurve(Point2D[] p) {
        // Defaults to 10 sampled points.
        this(p, 10);
    }

    /**
     * Create bezier curve
     * @param p array of control points and anchor points
     * @param pointCount required point count
     */
    public BezierCurve(Point2D[] p, int pointCount) {
        if (p.length - 1 > MAX_DEGREE) {
            throw new RuntimeException("too large degree : " + (p.length - 1));
        }
        // Each point is cloned, so later edits to the caller's points do not reshape this curve or
        // its cached samples.
        this.p = new Point2D[p.length];
        for (int i=0; i<p.length; i++) {
            this.p[i] = (Point2D) p[i].clone();
        }
        this.pointCount = pointCount;

        // get bezier calculation coefficient
        this.coefficients = pascalTriangle[p.length - 1];
    }

    // initialize points
    protected void init() {
        // Samples are computed only on the first call; later calls reuse x and y as they are.
        if (init) {
            return;
        }

        createPoints();

        init = true;
    }

    /**
     * calculate n choose k
     */
    private static int combination(int n, int k) {
        // Exact for the small n used here; n = 3, k = 1 gives 6 / (2 · 1) = 3.
        return factorial(n) / (factorial(n - k) * factorial(k));
    }

    /**
     * calculate n!
     */
    private static int factorial(int n) {
        if (n <= 1) {
            return 1;
        }
        int f = 1;
        for (int i=2; i<=n; i++) {
            f *= i;
        }
        return f;
    }

    /**
     * Create new bezier curve
     * @param p array of control points and anchor points
     * @param pointCount required point count
     */
    protected BezierCurve createBezierCurve(Point2D[] p, int pointCount) {
        return new BezierCurve(p, pointCount);
    }

    public Point2D[] getControlPoints() {
        return p;
    }

    public float[] getPointX() {
        init();
        return x;
    }

    public float[] getPointY() {
        init();
        return y;
    }

    public int[] getIntPointX() {
        init();
        return floatArrayToAIntArrray(x);
    }

    public int[] getIntPointY() {
        init();
        return floatArrayToAIntArrray(y);
    }

    private static int[] floatArrayToAIntArrray(float[] floatArray) {
        int[] intArray = new int[floatArray.length];
        for (int i=0; i<floatArray.length; i++) {
            intArray[i] = Math.round(floatArray[i]);
        }
        return intArray;
    }

    public int getPointCount() {
        return pointCount;
    }

    // create points
    protected void createPoints() {
        this.x = new float[pointCount];
        this.y = new float[pointCount];

        // degree
        int deg = p.length - 1;

        // n
        int n = pointCount - 2;
        // Instead of a fractional parameter u, the loop uses an integer step t and weight (n - t),
        // which equal n·u and n·(1 - u) for u = t/n; every term is therefore scaled by n^deg,
        // which dividing by nn removes. With pointCount 10, n = 8, and t = 4 evaluates the curve
        // at u = 0.5.
        double nn = pow(n, deg);

        // each point (beyond init points)
        for (int t=0; t<n; t++) {
            double xt = 0;
            double yt = 0;
            double nt = (double) (n-t);

            // for (1-t)^n * P0
            double p0 = pow(nt, deg);
            xt += p0 * p[0].getX();
            yt += p0 * p[0].getY();

            // for t^n * Pn
            double pn = pow(t, deg);
            xt += pn * p[p.length - 1].getX();
            yt += pn * p[p.length - 1].getY();

            // for the others
            for (int i=1; i<p.length - 1; i++) {
                double c = pow(nt, deg - i) * pow(t, i) * coefficients[i];
                xt += c * p[i].getX();
                yt += c * p[i].getY();
            }

            // Sample t is stored at index t + 1, leaving index 0 and index pointCount - 1 for the
            // end anchors set below.
            this.x[t+1] = (float) (xt/nn);
            this.y[t+1] = (float) (yt/nn);
        }

        // initial points
        this.x[0] = (float) p[0].getX();
        this.y[0] = (float) p[0].getY();

        this.x[pointCount - 1] = (float) p[p.length - 1].getX();
        this.y[pointCount - 1] = (float) p[p.length - 1].getY();
    }

    private static double pow(double x, int y) {
        // Small exponents are written out to skip the loop; larger ones multiply x by itself y
        // times.
        switch (y) {
        case 0:
            return 1d;
        case 1:
            return x;
        case 2:
            return x * x;
        case 3:
            return x * x * x;
        }
        double p = x;
        for (int i=1; i<y; i++) {
            p *= x;
        }
        return p;
    }

    // craete line segments
    protected void createLines() {
        // Consecutive segments share their Point2D endpoint object, so pointCount samples give
        // pointCount - 1 connected segments.
        this.lines = new LineSegment[pointCount - 1];

        Point2D.Float p2 = new Point2D.Float(x[0], y[0]);
        for (int i=0; i<pointCount - 1; i++) {
            Point2D.Float p1 = p2;
            p2 = new Point2D.Float(x[i+1], y[i+1]);
            lines[i] = new LineSegment(p1, p2);
        }
    }

    public LineSegment[] getLines() {
        // Segments are cached after the first call; init runs first when samples are missing
        // because createLines reads x and y.
        if (lines != null) {
            return lines;
        }

        // already initialized
        if (init) {
            createLines();
            return lines;
        }
        else {
            // initialize lines automatically.
            init();
            createLines();
            return lines;
        }
    }

    public double getLength() {
        // NaN marks that the length has not been computed yet.
        if (!Double.isNaN(length)) {
            return length;
        }

        init();
        double len = 0;
        int count = x.length;
        // The length is the sum of chord lengths between samples, so it falls short of the true
        // arc length on a curved path and approaches it as pointCount grows.
        for (int i=0; i<count - 1; i++) {
            len += Point2D.distance(x[i], y[i], x[i + 1], y[i + 1]);
        }

        length = len;
        return len;
    }

    /**
     * Get point over the curve.
     * @param t degenerate parameter [0, 1]
     */
    public Point2D getPoint(double t) {
        // degree
        int deg = p.length - 1;

        Point2D.Double point = new Point2D.Double();

        // for the point p(t).
        double xt = 0;
        double yt = 0;
        // Evaluates the Bernstein form directly, e.g. a quadratic at t = 0.5 gives 0.25·P0 +
        // 0.5·P1 + 0.25·P2; middle terms take their weight from the selected Pascal row.
        double nt = (1d - t);

        // for (1-t)^n * P0
        double p0 = pow(nt, deg);
        xt += p0 * p[0].getX();
        yt += p0 * p[0].getY();

        // for t^n * Pn
        double pn = pow(t, deg);
        xt += pn * p[p.length - 1].getX();
        yt += pn * p[p.length - 1].getY();

        // for the others
        for (int i=1; i<p.length - 1; i++) {
            double c = pow(nt, deg - i) * pow(t, i) * coefficients[i];
            xt += c * p[i].getX();
            yt += c * p[i].getY();
        }

        point.x = xt;
        point.y = yt;

        return point;
    }

    /**
     * Crossing point along with the curve and line start. ({@link Point2D}).
     * @param lengthFromStartPoint length from start point (the start
     * point of the initial control points with the curve.
     * @return point
     */
    public Point2D pointOverLine(double lengthFromStartPoint) {
        LineSegment pointLineSegment = null;

        // len0 is the length through the current segment and len1 the length before it; with
        // segments of length 3 and 4, a request of 5 lands in the second segment, 5 - 3 = 2 along
        // it.
        double len0 = 0, len1 = 0;
        double restLen = 0;
        for (LineSegment lineSegment : getLines()) {
            len0 += lineSegment.getLength();
            if (len0 > lengthFromStartPoint) {
                restLen = lengthFromStartPoint - len1;
                pointLineSegment = lineSegment;
                break;
            }
            len1 = len0;
        }

        // A length at or beyond the total gives the end point of the curve.
        if (pointLineSegment == null) {
            return (Point2D) p[p.length - 1].clone();
        }

        return pointLineSegment.pointOverLine(restLen);
    }

    /**
     * {@inheritDoc}
     * 判別式が0以上の数の場合は交差点あり
     * 接する場合は交差2点存在
     */
    @Override
    public Point2D[] intersectionPoints(Line line) {
        return parametersToPoints(intersectionParameters(line));
    }

    /**
     * Get intersection parameter t[]
     * @param line
     * @return intersection parameter (each element is between 0.0 and 1.0)
     */
    public double[] intersectionParameters(Line line) {
        // Only quadratic (3 points) and cubic (4 points) curves are solved; any other point count
        // reports no intersections.
        if (p.length == 4) {
            return intersectionParametersCubic(line);
        }
        if (p.length == 3) {
            return intersectionParametersQuad(line);
        }
        return DOUBLE_EMPTY;
    }

    /**
     * Convert array of parameters to array of point2D objects.
     * @param t array of parameters
     * @return array of point2D objects.
     */
    public Point2D[] parametersToPoints(double[] t) {
        Point2D[] points = new Point2D[t.length];
        for (int i=0; i<t.length; i++) {
            points[i] = getPoint(t[i]);
        }
        return points;
    }

    /**
     * Get intersection parameter t[]
     * @param line
     * @return intersection parameter
     */
    public double[] intersectionParametersQuad(Line line) {
        double a = line.getCoefficientX();
        double b = line.getCoefficientY();
        double c = line.getConstantTerm();

        double x0 = p[0].getX();
        double y0 = p[0].getY();
        double x1 = p[1].getX();
        double y1 = p[1].getY();
        double x2 = p[2].getX();
        double y2 = p[2].getY();

        // x^2, x, 0
        double l = a * (x2 - 2d*x1 + x0) + b * (y2 - 2d*y1 + y0);
        double m = 2d * (a * (x1 - x0) + b * (y1 - y0));
        double n = a * x0 + b * y0 + c;

        double[] t = EquationSolver.solveQuadEq(l, m, n);

        return filterInvalidRangeParameter(t);
    }

    /**
     * Get intersection parameter t[]
     * @param line
     * @return intersection parameter
     */
    public double[] intersectionParametersCubic(Line line) {
        double a = line.getCoefficientX();
        double b = line.getCoefficientY();
        double c = line.getConstantTerm();

        double x0 = p[0].getX();
        double y0 = p[0].getY();
        double x1 = p[1].getX();
        double y1 = p[1].getY();
        double x2 = p[2].getX();
        double y2 = p[2].getY();
        double x3 = p[3].getX();
        double y3 = p[3].getY();

        // 3次元式の解を得る
        // x^3, x^2, x, 0
        double a0 = a * (-x0 + 3d*x1 - 3d*x2 + x3) + b * (-y0 + 3d*y1 - 3d*y2 + y3);
        double a1 = 3d * a * (x0 - 2d*x1 + x2) + 3d * b * (y0 - 2d*y1 + y2);
        double a2 = 3d * a * (x1 - x0) + 3d * b * (y1 - y0);
        double a3 = a * x0 + b * y0 + c;

        double[] t = EquationSolver.solveCubicEq(a0, a1, a2, a3);

        return filterInvalidRangeParameter(t);
    }

    // 有効でないデータを除去
    private double[] filterInvalidRangeParameter(double[] t) {
        // An empty input is returned as is; otherwise values are counted first so the result array
        // has exactly the accepted length, and none accepted gives the shared empty array.
        if (t.length == 0) {
            return t;
        }

        // 有効な数値の個数を取得
        int count = 0;
        for (int i=0; i<t.length; i++) {
            if (PARAM_MIN <= t[i] && t[i] <= PARAM_MAX) {
                count++;
            }
        }

        // 有効数通過
        if (count == 0) {
            return DOUBLE_EMPTY;
        }

        double[] t2 = new double[count];
        int index = 0;
        for (int i=0; i<t.length; i++) {
            if (PARAM_MIN <= t[i] && t[i] <= PARAM_MAX) {
                double ti = t[i];
                ti = Math.min(1d, ti);
                ti = Math.max(0d, ti);
                t2[index++] = t[i];
            }
        }

        return t2;
    }

    /**
     * {@inheritDoc}
     * 判別式が0以上の数の場合は交差点あり
     * 接する場合は交差2点存在
     */
    @Override
    public Point2D[] intersectionPoints(LineSegment lineSegment) {
        // The segment is first treated as its full line, then only points passing the segment's
        // checkRange are kept, compacted into a shorter array when some are dropped.
        Point2D[] points = intersectionPoints((Line) lineSegment);
        Point2D[] rangePoints = new Point2D[points.length];
        int count = 0;
        for (int i=0; i<points.length; i++) {
            if (lineSegment.checkRange(points[i].getX(), points[i].getY())) {
                rangePoints[count++] = points[i];
            }
        }
        if (count == rangePoints.length) {
            return rangePoints;
        }
        return Arrays.copyOf(rangePoints, count);
    }

    public Rectangle2D getBounds2D() {
        // Bounds are only computed for quadratic and cubic curves; other point counts give null.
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

        // Arguments are the power-basis coefficients of x(t) for t³, t², t and the constant, then
        // the parameter range 0 to 1, so the extremes can include interior turning points and not
        // just the anchors.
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

        // Same for the quadratic: coefficients of t², t and the constant over t in [0, 1].
        double[] minMaxX = EquationSolver.getQuadMinMax(
                x2 - 2d*x1 + x0, 2d*x1 - 2d*x0, x0, 0d, 1d);
        double[] minMaxY = EquationSolver.getQuadMinMax(
                y2 - 2d*y1 + y0, 2d*y1 - 2d*y0, y0, 0d, 1d);

        return new Rectangle2D.Double(minMaxX[0], minMaxY[0],
                minMaxX[1] - minMaxX[0], minMaxY[1] - minMaxY[0]);
    }

    /**
     * {@inheritDoc}
     * The calculation based on point count
     * @see #getLines
     */
    @Override
    public boolean isOver(Point2D p) {
        // The test is against the sampled polyline, so its precision depends on pointCount.
        LineSegment[] lines = getLines();

        for (int i=0; i<lines.length; i++) {
            boolean over = lines[i].isOver(p);
            if (over) {
                return true;
            }
        }

        return false;
    }

    /**
     * 指定された直線との交点の割合算出 割合は0以上1以下 交点で2つに分割した際に一方の長さが全体のX%(float)
     * @param line 直線
     * @return  分割率、交差しない場合はNaN
     */
    public double splitRatio(LineSegment line) {
        // get parameter of intersection point
        double[] t = intersectionParameters(line);

        // ない場合処理を抜ける
        if (t == null || t.length == 0) {
            return Double.NaN;
        }

        // 交点の算出
        Point2D p = getPoint(t[0]);

        // 交点分断不可の場合(必要であれば要チェック)
        if (!line.checkRange(p.getX(), p.getY())) {
            return Double.NaN;
        }

        return t[0];
    }

    /**
     * 指定された直線との交点の割合算出 割合は0以上1以下 交点で2つに分割した際に一方の長さが全体のX%(float)
     * @param line 直線
     * @return  分割率、交差しない場合はNaN
     */
    public double splitRatio(Line line) {
        // get parameter of intersection point
        double[] t = intersectionParameters(line);

        // ない場合処理を抜ける
        if (t == null || t.length == 0) {
            return Double.NaN;
        }

        // Unlike the segment version, no range check is applied, so a crossing anywhere on the
        // infinite line counts.
        return t[0];
    }

    /**
     * 指定された位置(t : 0～1)でこの線をカットする
     * 初期コントロールポイントのラインが抜き取れる
     * @param t 割合
     * @return 二分割された線
     */
    public BezierCurve[] split(double t) {
        // A split at 0 returns this curve alone in a one-element array rather than two curves.
        if (t == 0) {
            return new BezierCurve[]{this};
        }
        int degree = p.length - 1;

        Point2D[] points1 = new Point2D[p.length];
        Point2D[] points2 = new Point2D[p.length];

        // De Casteljau's scheme: level i holds degree + 1 - i points, each a linear interpolation
        // at t between neighbours of the level before; a cubic gives levels of 4, 3, 2 and 1
        // points.
        Point2D[][] points = new Point2D[degree + 1][];
        for (int i=0; i<points.length; i++) {
            points[i] = new Point2D[points.length - i];
        }

        for (int i=0; i<p.length; i++) {
            points[0][i] = p[i];
        }

        double nt = 1d - t;
        for (int i=0; i<degree; i++) {
            for (int j=0; j<points[i].length - 1; j++) {
                Point2D p1 = points[i][j];
                Point2D p2 = points[i][j+1];
                points[i+1][j] = new Point2D.Float();
                points[i+1][j].setLocation(
                        p1.getX()*nt + p2.getX()*t,
                        p1.getY()*nt + p2.getY()*t);
            }
        }

        // The first half takes the first point of every level, from P0 down to the split point;
        // the second takes the last point of every level in reverse, from the split point out to
        // the end anchor.
        for (int i=0; i<points1.length; i++) {
            points1[i] = points[i][0];
        }

        for (int i=0; i<points2.length; i++) {
            int index = points.length - i - 1;
            points2[i] = points[index][points[index].length - 1];
        }

        return new BezierCurve[]{
                createBezierCurve(points1, this.pointCount),
                createBezierCurve(points2, this.pointCount),
        };
    }

    @Override
    public int hashCode() {
        // Equality and hash depend only on the control points, so curves that differ only in
        // pointCount compare equal.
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
        BezierCurve bezierCurve = (BezierCurve) obj;
        return Arrays.equals(this.p, bezierCurve.p);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BezierCurve[");
        boolean first = true;
        for (Point2D p : this.p) {
            if (first) {
                first = false;
            }
            else {
                b.append(",");
            }
            b.append("(").append(p.getX()).append(",").append(p.getY()).append(")");
        }
        b.append("]");
        return b.toString();
    }

    /**
     * @param x anchor x
     * @param y anchor y
     * @param ctrlX control point x
     * @param ctrlY control point y
     */
    public static Point2D symmetricCtrlPoint(double x, double y, double ctrlX, double ctrlY) {
        // Reflects the control point through the anchor: same distance, direction turned by π;
        // anchor (0,0) with control (1,0) gives about (-1,0).
        double r = Point2D.distance(x, y, ctrlX, ctrlY);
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
        // The result keeps the direction opposite to the current control point but takes the
        // distance of the new one, so both handles stay on one line through the anchor.
        double r = Point2D.distance(x, y, restrictedCtrlX, restrictedCtrlY);
        // When the current control point sits on the anchor there is no direction to mirror, so
        // the new point is returned unchanged.
        if (Math.abs(ctrlY - y) < 1e-10 && Math.abs(ctrlX - x) < 1e-10) {
            return  new Point2D.Double(restrictedCtrlX, restrictedCtrlY);
        }
        double theta = Math.atan2((ctrlY - y), (ctrlX - x)) + Math.PI;
        return new Point2D.Double(
                x + r * Math.cos(theta), y + r * Math.sin(theta));
    }

}
