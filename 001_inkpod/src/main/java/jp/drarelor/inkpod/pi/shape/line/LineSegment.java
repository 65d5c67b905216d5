package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

/**
 * 線分を表します。
 */
public class LineSegment extends Line {
	/**
	 * Boundary line through whichever endpoint has the smaller y (smaller x when y is equal);
	 * checkRange keeps points where this line evaluates to at most NEAR_ZERO.
	 */
	private Line uppperLine;

	/**
	 * Boundary line through the other endpoint; checkRange keeps points where this line evaluates
	 * to at least -NEAR_ZERO.
	 */
	private Line lowerLine;

	private Line startLine;

	private Line endLine;
	
	private Point2D.Double startPoint;

	private Point2D.Double endPoint;
	
	/**
	 * 線分の長さ。未計算の場合は null 。
	 */
	private Double length = null;

	/**
	 * 境界線の判定に用いる許容誤差。
	 */
	private static final double NEAR_ZERO = Math.pow(10, -12);
	
	/**
	 * 線分を表すオブジェクトを作成します。
	 * 
	 * @param p1 始点
	 * @param p2 終点
	 */
	public LineSegment(Point2D p1, Point2D p2) {
		super(p1, p2);
		
		Point2D.Double p1d;
		// Point2D.Double inputs are used as given; other Point2D types are copied into a
		// Point2D.Double first.
		if (p1 instanceof Point2D.Double) {
			p1d = (Point2D.Double)p1;
		} else {
			p1d = new Point2D.Double(p1.getX(), p1.getY());
		}
		Point2D.Double p2d;
		if (p2 instanceof Point2D.Double) {
			p2d = (Point2D.Double)p2;
		} else {
			p2d = new Point2D.Double(p2.getX(), p2.getY());
		}
		
		// The boundary lines come from rotateRightAngle through each endpoint, so they cut across
		// the segment at its two ends.
		startLine = rotateRightAngle(p1d);
		endLine = rotateRightAngle(p2d);
		
		// Equal y uses x as the tie-break, so a horizontal segment still gets a fixed upper and
		// lower boundary.
		if (p1d.y == p2d.y) {
			if (p1d.x <= p2d.x) {
				uppperLine = startLine;
				lowerLine = endLine;
			} else {
				uppperLine = endLine;
				lowerLine = startLine;
			}
		} else if (p1d.y < p2d.y) {
			uppperLine = startLine;
			lowerLine = endLine;
		} else {
			uppperLine = endLine;
			lowerLine = startLine;
		}
		
		// Cloned so that later changes to the caller's points never move this segment.
		startPoint = (Point2D.Double) p1d.clone();
		endPoint = (Point2D.Double) p2d.clone();
	}
	
	/**
	 * 線分を表すオブジェクトを作成します。
	 * 
	 * @param coefficientX x方向の係数。
	 * @param coefficientY y方向の係数。
	 * @param constantTerm 方程式の定数項。
	 * @param startLine 始点を通る直線。
	 * @param endLine 終点を通る直線。
	 * @param uppperLine 当該線分の上側の境界線となる直線
	 * @param lowerLine 当該線分の下側の境界線となる直線
	 * @param length 線分の長さ
	 */
	protected LineSegment(double coefficientX, double coefficientY, double constantTerm, Line startLine, Line endLine, Line uppperLine, Line lowerLine, Double length) {
		super(coefficientX, coefficientY, constantTerm);
		this.startLine = startLine;
		this.endLine = endLine;
		this.uppperLine = uppperLine;
		this.lowerLine = lowerLine;
		// The endpoints are recomputed where the shared boundary lines cross this shifted line, so
		// a translated segment keeps the extent of the segment it came from.
		Point2D.Double p = startLine.intersectionPoint(this);
		this.startPoint = new Point2D.Double(p.x, p.y);
		p = endLine.intersectionPoint(this);
		this.endPoint = new Point2D.Double(p.x, p.y);
		// The length passes through unchanged because a parallel shift between the same boundary
		// lines keeps it; null means it has not been computed yet.
		this.length = length;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 */
	@Override
	protected int initHashCode() {
		int hashCode = super.initHashCode();
		hashCode = hashCode * 31 + startPoint.hashCode();
		hashCode = hashCode * 31 + endPoint.hashCode();
		return hashCode;
	}

	/**
	 * 線分の長さを取得します。
	 * 
	 * @return 線分の長さ
	 */
	public synchronized double getLength() {
		if (this.length == null) {
			this.length = startPoint.distance(endPoint);
		}
		return this.length;
	}
	
	/**
	 * 始点の座標を取得します。
	 * 
	 * @return 始点の座標。
	 */
	public Point2D.Double getStartPoint() {
		return startPoint;
	}
	
	/**
	 * 終点の座標を取得します。
	 * 
	 * @return 終点の座標。
	 */
	public Point2D.Double getEndPoint() {
		return endPoint;
	}

	/**
	 * 当該線分を平行移動します。
	 * 
	 * @param d  当該直線と平行移動した新しい直線との距離。当該直線を基準として平行移動後の直線が左上方にある場合は負値、右下方にある場合は正値を指定。
	 * @return 平行移動した直線。
	 */
	@Override
	public LineSegment translate(double d) {
		// Reuses the boundary lines and cached length, so the result is a parallel segment with
		// the same extent.
		return new LineSegment(a, b, transrateC(d), startLine, endLine, uppperLine, lowerLine, length);
	}

	/**
	 * 指定された点と当該線分を平行移動します。
	 * 
	 * @param p 平行移動する基準点
	 * @return 平行移動した直線。
	 */
	@Override
	public Line translate(Point2D.Double p) {
		// The sign of the shift follows which side of the infinite line p lies on; the result is
		// built by Line.translate and has no segment limits.
		double d = distance(p);
		if (super.isLower(p.x, p.y)) {
			return super.translate(-d);
		}
		return super.translate(d);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 */
	@Override
	public Point2D.Double intersectionPoint(Line line) {
		Point2D.Double p = super.intersectionPoint(line);
		if (p == null) {
			return null;
		}
		// Intersections with the infinite line that fall outside the two boundary lines count as
		// no intersection.
		if (checkRange(p.x, p.y)) {
			return p;
		}
		return null;
	}

	/**
	 * 指定された線分と当該線分の交点を取得します。
	 * 
	 * @param lineSegment 線分
	 * @return 指定された線分と当該線分の交点。交点が存在しない場合は null 。
	 */
	public Point2D.Double intersectionPoint(LineSegment lineSegment) {
		Point2D.Double p = super.intersectionPoint(lineSegment);
		if (p == null) {
			return null;
		}
		// For two segments, the point must lie within the range of both.
		if (checkRange(p.x, p.y) && lineSegment.checkRange(p.x, p.y)) {
			return p;
		} else {
			return null;
		}
	}

	/**
	 * 指定された位置において当該線分上に存在する点を取得します。
	 * 
	 * @param location 線分の始点からの位置。単位はピクセル。
	 * @return 指定された位置において当該線分上に存在する点
	 */
	public Point2D.Double pointOverLine(double location) {
		// The unit normal (a, b)/len, turned by a right angle, gives the direction along the line;
		// which of the two ways it points depends on which endpoint is the start and on the sign
		// of a.
		double len = Math.sqrt(a*a + b*b);
		Point2D.Double start = startPoint;
		// Example: a=3, b=4, location=5 gives len=5, aa=3, bb=4, so the point lies 5 pixels from
		// the start.
		double aa = a * location / len;
		double bb = b * location / len;
		Point2D.Double p;
		if (startLine == uppperLine) {
			if (a >= 0.0) {
				p = new Point2D.Double(-bb + start.x, aa + start.y);
			} else {
				p = new Point2D.Double(bb + start.x, -aa + start.y);
			}
		} else {
			if (a >= 0.0) {
				p = new Point2D.Double(bb + start.x, -aa + start.y);
			} else {
				p = new Point2D.Double(-bb + start.x, aa + start.y);
			}
		}
		return p;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param x {@inheritDoc}
	 * @param y {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean isLower(long x, long y) {
		// The range check runs first, so points beyond either end are never reported as lower,
		// upper or over.
		return checkRange(x, y) && super.isLower(x, y);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param x {@inheritDoc}
	 * @param y {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean isLower(double x, double y) {
		return checkRange(x, y) && super.isLower(x, y);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param x {@inheritDoc}
	 * @param y {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean isUpper(long x, long y) {
		return checkRange(x, y) && super.isUpper(x, y);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param x {@inheritDoc}
	 * @param y {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean isUpper(double x, double y) {
		return checkRange(x, y) && super.isUpper(x, y);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param x {@inheritDoc}
	 * @param y {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean isOver(long x, long y) {
		return checkRange(x, y) && super.isOver(x, y);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param x {@inheritDoc}
	 * @param y {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean isOver(double x, double y) {
		return checkRange(x, y) && super.isOver(x, y);
	}
	
	/**
	 * 指定されたx,y座標が線分の範囲内に存在するかどうかを確認します。
	 * 
	 * @param x x座標
	 * @param y y座標
	 * @return 指定されたx,y座標が線分の範囲内に存在する場合は true、しない場合は false 。
	 */
	protected boolean checkRange(double x, double y) {
		double a1, b1, c1, a2, b2, c2;
		a1 = uppperLine.getCoefficientX();
		b1 = uppperLine.getCoefficientY();
		c1 = uppperLine.getConstantTerm();
		a2 = lowerLine.getCoefficientX();
		b2 = lowerLine.getCoefficientY();
		c2 = lowerLine.getConstantTerm();
		
		double val1 = a1*x + b1*y + c1;
		double val2 = a2*x + b2*y + c2;
		// Points exactly on a boundary, within NEAR_ZERO, count as inside so that the endpoints
		// belong to the segment.
		return (val1 <= NEAR_ZERO && val2 >= -NEAR_ZERO);
	}

	/**
	 * 指定されたx,y座標が当該線分の上側の境界線に対して接しているか、あるいは上側に存在するかを確認します。
	 * 
	 * @param x x座標
	 * @param y y座標
	 * @return 指定されたx,y座標が当該線分の上側の境界線に対して接しているか、あるいは上側に存在する場合 true、それ以外の場合は false 。
	 */
	protected boolean checkUpperLine(double x, double y) {
		double a, b, c;
		a = uppperLine.getCoefficientX();
		b = uppperLine.getCoefficientY();
		c = uppperLine.getConstantTerm();
		
		double val = a*x + b*y + c;
		return val <= NEAR_ZERO;
	}

	/**
	 * 指定されたx,y座標が当該線分の下側の境界線に対して接しているか、あるいは下側に存在するかを確認します。
	 * 
	 * @param x x座標
	 * @param y y座標
	 * @return 指定されたx,y座標が当該線分の下側の境界線に対して接しているか、あるいは下側に存在する場合 true、それ以外の場合は false 。
	 */
	protected boolean checkLowerLine(double x, double y) {
		double a, b, c;
		a = lowerLine.getCoefficientX();
		b = lowerLine.getCoefficientY();
		c = lowerLine.getConstantTerm();
		
		double val = a*x + b*y + c;
		return val >= -NEAR_ZERO;
	}

	/**
	 * 当該線分の上側の境界線を取得します。
	 * 
	 * @return 当該線分の上側の境界線
	 */
	public Line getUppperLine() {
		return uppperLine;
	}

	/**
	 * 当該線分の下側の境界線を取得します。
	 * 
	 * @return 当該線分の下側の境界線
	 */
	public Line getLowerLine() {
		return lowerLine;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LineSegment)) {
			return false;
		}
		boolean e = super.equals(obj);
		if (!e) {
			return false;
		}
		LineSegment lineSegment = (LineSegment) obj;
		return (e && lineSegment.startPoint.equals(startPoint) && lineSegment.endPoint.equals(endPoint));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "line-segment[" + super.toString() + ", uppper-line=" + uppperLine.toString() + ", lower-line=" + lowerLine.toString() + "]";
	}

}
