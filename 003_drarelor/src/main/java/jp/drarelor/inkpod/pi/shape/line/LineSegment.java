/*
 * Line segment built on Line: the inherited coefficients describe the infinite line through both
 * ends, and perpendiculars through the start and end points bound the segment. uppperLine is the
 * perpendicular through the end with smaller y (smaller x when the y values are equal), and
 * lowerLine is the other. checkRange accepts points between them within NEAR_ZERO. Side tests,
 * intersections and hashing build on this band; the endpoints are kept as Point2D.Float and the
 * length is cached.
 */
package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * 線分
 */
public class LineSegment extends Line {
	private Line uppperLine;
	private Line lowerLine;
	// 起点、終点をとおり法線に平行な直線
	private Line startLine;
	private Line endLine;
	private Point2D.Float startPoint;
	private Point2D.Float endPoint;

	/**
	 * NaN marks a length not yet computed; getLength fills it in.
	 */
	private double length = Double.NaN;
	
	// 範囲判定の誤差の許容値 (10のマイナス12乗)
	private static final double NEAR_ZERO = Math.pow(10, -12);
	
	public LineSegment(Point2D p1, Point2D p2) {
		super(p1, p2);
		
		// A Point2D.Float argument is kept as the same object, so later changes to it reach this
		// segment; other points are rounded to float.
		Point2D.Float p1d;
		if(p1 instanceof Point2D.Float){
			p1d = (Point2D.Float)p1;
		}else{
			p1d = new Point2D.Float((float)p1.getX(), (float)p1.getY());
		}
		Point2D.Float p2d;
		if(p2 instanceof Point2D.Float){
			p2d = (Point2D.Float)p2;
		}else{
			p2d = new Point2D.Float((float)p2.getX(), (float)p2.getY());
		}

		// この直線の法線に接して両端を通る線を作成
		startLine = rotateRightAngle(p1d);
		endLine = rotateRightAngle(p2d);
		
		// Example (0,0)-(10,0): the y values are equal, so uppperLine is -x=0 through the start
		// and lowerLine is -x+10=0 through the end.
		if(p1d.y == p2d.y){
			if(p1d.x <= p2d.x){
				uppperLine = startLine;
				lowerLine = endLine;
			}else{
				uppperLine = endLine;
				lowerLine = startLine;
			}
		}else{
			if(p1d.y < p2d.y){
				uppperLine = startLine;
				lowerLine = endLine;
			}else{
				uppperLine = endLine;
				lowerLine = startLine;
			}
		}
		
		this.startPoint = p1d;
		this.endPoint = p2d;
	}

	/**
	 * コピーコンストラクタ
	 * 
	 * @param a Line
	 * @param b Line
	 * @param c Line
	 * @param startPoint
	 * @param endPoint
	 * @param startLine
	 * @param endLine
	 * @param uppperLine
	 * @param lowerLine
	 * @param length
	 */
	protected LineSegment(
			double a, double b, double c,
			Point2D startPoint, Point2D endPoint,
			Line startLine, Line endLine,
			Line uppperLine, Line lowerLine,
			Double length) {
		// Both points must be Point2D.Float for the casts, and a null length fails on unboxing;
		// the points are cloned, while the four Line objects are shared.
		super(a, b, c);
		this.startLine = startLine;
		this.endLine = endLine;
		this.uppperLine = uppperLine;
		this.lowerLine = lowerLine;
		this.startPoint = (Point2D.Float)startPoint.clone();
		this.endPoint = (Point2D.Float)endPoint.clone();
		this.length = length;
	}


	
	// hashcode
	@Override
	protected int initHashCode(){
		// Mixes both endpoints into the coefficient hash, matching equals, which compares them
		// too.
		int hashCode = super.initHashCode();
		
		hashCode = hashCode * 31 + startPoint.hashCode();
		hashCode = hashCode * 31 + endPoint.hashCode();
		return hashCode;
	}

	/**
	 * 折れ線の線分の長さ
	 * 
	 * @return 線分の長さ
	 */
	public synchronized double getLength(){
		// synchronized serializes the lazy fill of the cached length.
		if(Double.isNaN(length)){
			length = startPoint.distance(endPoint);
		}
		return length;
	}
	/**
	 * 直線の始まりの点を取得
	 * 
	 * @return 始点
	 */
	public Point2D getStartPoint(){
		return startPoint;
	}
	/**
	 * 直線の終りの点を取得
	 * 
	 * @return 終点
	 */
	public Point2D getEndPoint(){
		return endPoint;
	}

	
	/**
	 * 平行に移動したせんを取得
	 * 
	 * @param d 距離
	 * @return 新しい直線
	 */
	@Override
	public LineSegment translate(double d){
		// 始点、終点を法線方向に距離dだけ移動
		double e = d/Math.sqrt(a*a + b*b);
		// Shifts both ends by d along the unit normal; with c from transrateC they still satisfy
		// the new equation. The band lines and the length are reused because a shift along the
		// normal leaves them unchanged.
		AffineTransform at = AffineTransform.getTranslateInstance(a*e, b*e);
		Point2D startPoint = new Point2D.Float();
		Point2D endPoint = new Point2D.Float();
		at.transform(this.startPoint, startPoint);
		at.transform(this.endPoint, endPoint);
		
		return new LineSegment(
				a, b, transrateC(d),
				startPoint, endPoint,
				startLine, endLine,
				uppperLine, lowerLine,
				length);
	}
	/**
	 * 上の関数と異なり自動の判別で上下どちらかに移動するので
	 * 傾きが分からなくても出来る
	 * 
	 * @param p 移動後の直線がとおる点
	 * @return 新しい直線
	 */
	public Line translate(Point2D.Double p) {
		// Uses Line's isLower without the range check, and super.translate returns a plain Line
		// through p: a value of a·x+b·y+c equal to -d·|n| is cancelled by c + d·|n|.
		double d = distance(p);
		if(super.isLower(p.x, p.y)){
			// 上に移動
			return super.translate(-d);
		}else{
			// 下に移動
			return super.translate(d);
		}
	}
	
	/**
	 * 線分の交点を求める
	 * 
	 * <p>ax+by+c=0
	 * <br>dx+ey+f=0
	 * <br>上の２直線が平行でなければ必ず交点を持つ
	 * 
	 * @param line 交点を求める相手の直線
	 * @return 交点
	 */
	@Override
	public Point2D.Double intersectionPoint(Line line) {
		// The infinite-line intersection is kept only inside this band; the segment overload also
		// requires the other segment's band.
		Point2D.Double p = super.intersectionPoint(line);
		if(p == null){
			return null;
		}else if(checkRange(p.x, p.y)){
			// 範囲内
			return p;
		}else{
			// 範囲内の交点なし
			return null;
		}
	}
	public Point2D.Double intersectionPoint(LineSegment lineSegment) {
		Point2D.Double p = super.intersectionPoint(lineSegment);
		if(p == null){
			return null;
		}else if(checkRange(p.x, p.y) && lineSegment.checkRange(p.x, p.y)){
			// 範囲内
			return p;
		}else{
			// 範囲内の交点なし
			return null;
		}
	}
	
	
	/**
	 * 交点から指定した距離A上の座標を始点に背Aだけ移動した点を取得
	 * 
	 * <p>tが大きい=始点から見ると終点側に移動
	 * <br>tが小さい=始点から見るとx軸側に移動
	 * <br>始点=Line.getStartPointで与えられる場所を交点として利用
	 * 
	 * @param t 距離
	 * @return 移動した点
	 */
	public Point2D pointOverLine(double t){
		// (-b, a)/len is the unit direction along the line, so the point moves t from the start,
		// with the sign set by the band order and by a; for (0,0)-(10,0), t=3 gives (3,0).
		double len = Math.sqrt(a*a + b*b);
		Point2D.Float p0 = startPoint;
		double aa = (a*t)/len;
		double bb = (b*t)/len;
		Point2D.Float p;
		if(startLine == uppperLine){
			// 始点側のほうが上
			if(a >= 0){
				// 始点側の直線の にそった場所
				p = new Point2D.Float((float)(-bb + p0.x), (float)(aa + p0.y));
			}else{
				// 終点側に沿った座標
				p = new Point2D.Float((float)(bb + p0.x), (float)(-aa + p0.y));
			}
		}else{
			// 終点側のほうが上
			if(a >= 0){
				// 終点側の直線の にそった場所
				p = new Point2D.Float((float)(bb + p0.x), (float)(-aa + p0.y));
			}else{
				// 始点側に沿った座標
				p = new Point2D.Float((float)(-bb + p0.x), (float)(aa + p0.y));
			}
		}
		
		return p;
	}

	@Override
	public boolean isLower(long x, long y) {
		// These overrides return false outside the band before running the side or on-line test.
		return checkRange(x, y) && super.isLower(x, y);
	}
	@Override
	public boolean isLower(double x, double y) {
		return checkRange(x, y) && super.isLower(x, y);
	}
	@Override
	public boolean isUpper(long x, long y) {
		return checkRange(x, y) && super.isUpper(x, y);
	}
	@Override
	public boolean isUpper(double x, double y) {
		return checkRange(x, y) && super.isUpper(x, y);
	}
	@Override
	public boolean isOver(long x, long y) {
		return checkRange(x, y)  && super.isOver(x, y);
	}
	@Override
	public boolean isOver(double x, double y) {
		return checkRange(x, y)  && super.isOver(x, y);
	}
	/**
	 * 座標が両端外側の直線に挟まれた範囲内に入っているか判断
	 * 
	 * @param x 点のx
	 * @param y 点のy
	 * @return 範囲内ならTrue
	 */
	protected boolean checkRange(double x, double y){
		double a1 = uppperLine.getCoefficientX();
		double b1 = uppperLine.getCoefficientY();
		double c1 = uppperLine.getConstantTerm();
		double a2 = lowerLine.getCoefficientX();
		double b2 = lowerLine.getCoefficientY();
		double c2 = lowerLine.getConstantTerm();
		// Points on either perpendicular count as inside; for (0,0)-(10,0), (5,3) passes, while
		// (11,0) gives -1 on lowerLine and fails.
		return a1*x + b1*y + c1 <= NEAR_ZERO
				&& a2*x + b2*y + c2 >= -NEAR_ZERO;
	}
	/**
	 * 座標が上側の直線より上にあるかを判定
	 * @param x
	 * @param y
	 * @return
	 */
	protected boolean checkUpperLine(double x, double y){
		double a = uppperLine.getCoefficientX();
		double b = uppperLine.getCoefficientY();
		double c = uppperLine.getConstantTerm();
		// Each method is one half of checkRange, with the same tolerance.
		return a*x + b*y + c <= NEAR_ZERO;
	}
	/**
	 * 座標が下側の直線より下にあるかを判定
	 * @param x
	 * @param y
	 * @return
	 */
	protected boolean checkLowerLine(double x, double y){
		double a = lowerLine.getCoefficientX();
		double b = lowerLine.getCoefficientY();
		double c = lowerLine.getConstantTerm();
		return a*x + b*y + c >= -NEAR_ZERO;
	}
	
	
	public Line getUppperLine(){
		return uppperLine;
	}
	public Line getLowerLine(){
		return lowerLine;
	}


	
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}if(obj instanceof LineSegment == false){
			return false;
		}
		// Equal coefficients are not enough; both Float endpoints must match too.
		boolean e = super.equals(obj);
		if(!e){
			return false;
		}
		LineSegment lineSegment = (LineSegment)obj;
		return e
				&& lineSegment.startPoint.equals(this.startPoint)
				&& lineSegment.endPoint.equals(this.endPoint);
	}
	@Override
	public String toString() {
		return "line-segment[" + super.toString()
				+ ", uppper-line=" + uppperLine.toString()
				+ ", lower-line=" + lowerLine.toString()
				+ "]";
	}
}
