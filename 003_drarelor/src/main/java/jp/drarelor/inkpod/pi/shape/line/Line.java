package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;

/**
 * The line is stored as ax + by + c = 0; equals and hashCode compare the raw coefficients, so the
 * same line with scaled coefficients is a different key.
 */
public class Line implements ShapeLine{
	// ax + by + c = 0
	protected double a, b, c;
	
	/**
	 * 線分を直線に変換
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public Line(double x1, double y1, double x2, double y2){
		// 2点が分かれば直線の式と係数は一意に決まる。
		if(y1 > y2){
			// y1を小さい方の点の座標にする
			double tempy = y1;
			y1 = y2;
			y2 = tempy;
			
			double tempx = x1;
			x1 = x2;
			x2 = tempx;
		}
		
		double dx = x2-x1;
		double dy = y2-y1;
		if(dx == 0){
			// 縦の直線
			a = -1;
			b = 0;
		}else if(dy == 0){
			// 横の直線
			b = -1;
			a = 0;
		}else if(Math.abs(dx) > Math.abs(dy)){
			// xの変化の方が大きい
			b = -1;
			a = -b*dy/dx;
		}else{
			// yの変化の方が大きい
			if(dx >= 0){
				// x2がx1より大きい
				a = 1;
				b = -a*dx/dy;
			}else{
				// x1の方が大きい
				a = -1;
				b = -a*dx/dy;
			}
		}
		// c makes the first point satisfy the equation.
		c = -(a*x1 + b*y1);
	}
	public Line(Point2D p1, Point2D p2){
		this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}
	protected Line(double a, double b, double c){
		this.a = a;
		this.b = b;
		this.c = c;
	}

	
	
	// hashcode
	protected boolean initHashCode = false;
	protected int hashCode;
	/**
	 * Mixes a, b and c in the way Double.hashCode does, so it stays consistent with equals, which
	 * compares the raw coefficients.
	 */
	protected int initHashCode(){
		int hashCode;
		hashCode = doubleHashCode(a);
		hashCode = hashCode * 31 + doubleHashCode(b);
		hashCode = hashCode * 31 + doubleHashCode(c);
		return hashCode;
	}
	private static int doubleHashCode(double v){
		// Because doubleToLongBits is used, 0.0 and -0.0 hash differently even though == treats
		// them as equal.
		long bits = Double.doubleToLongBits(v);
		return (int)(bits ^ (bits >>> 32));
	}

	
	
	public double getCoefficientX(){
		return a;
	}
	public double getCoefficientY(){
		return b;
	}
	public double getConstantTerm(){
		return c;
	}
	public double getY(double x){
		// A vertical line has no single y, so 0 is returned as a placeholder instead of dividing
		// by zero.
		if(b == 0){
			// 縦の直線
			return 0;
		}else{
			return -(a*x + c)/b;
		}
	}
	public double getX(double y){
		if(a == 0){
			// 横の直線
			return 0;
		}else{
			return -(b*y + c)/a;
		}
	}
	/**
	 * 平行に移動したせんを取得
	 * 
	 * @param d 距離
	 * @return 新しい直線
	 */
	public Line translate(double d){		
		return new Line(a, b, transrateC(d));
	}
	/**
	 * 上の関数と異なり自動の判別で上下どちらかに移動するので
	 * 傾きが分からなくても出来る
	 * 
	 * @param p 移動後の直線がとおる点
	 * @return 新しい直線
	 */
	public Line translate(Point2D p) {
		double d = distance(p);
		if((a*p.getX() + b*p.getY() + c) <= 0){
			// 上に移動
			return translate(-d);
		}else{
			// 下に移動
			return translate(d);
		}
	}
	/**
	 * The shift equals d times the normal's length, so the line moves a true distance d whatever
	 * the coefficients' scale; e.g. a=3, b=4, d=1 lowers c by 5.
	 */
	protected double transrateC(double d) {
		// 法線ベクトル(a, b)の長さ
		double ro = Math.sqrt(a*a + b*b);
		
		// 単位法線ベクトルを利用して距離dの移動ベクトル(ox, oy)を作成すると
		// a*(x+ox) + b*(y+oy) + c = 0;
		// 元が ax + by + c = 0 だったので
		// - (a*ox+b*oy) = c1 の時
		// ax + by + c1 = 0と求まる (cから変化するので c1と置く)
		
		// 上のはまとめられる
		return c - d*ro;
	}
	
	/**
	 * この直線に直交するせんを作成
	 * 
	 * @param p 直交するせんがとおる点
	 * @return 新しい直線
	 */
	public Line rotateRightAngle(MapPoint p){
		double na = b;
		double nb = -a;
		
		// The normal's direction is flipped so nb is never positive, keeping the perpendicular
		// lines oriented consistently.
		if(nb > 0){
			// 反転
			na = -na;
			nb = -nb;
		}
		
		double nc = -(na*p.x + nb*p.y);
		return new Line(na, nb, nc);
	}
	/**
	 * この直線に直交するせんを作成
	 * 
	 * @param p 直交するせんがとおる点
	 * @return 新しい直線
	 */
	public Line rotateRightAngle(Point2D p){
		double na = b;
		double nb = -a;
		
		if(nb > 0){
			// 反転
			na = -na;
			nb = -nb;
		}
		
		double nc = -(na*p.getX() + nb*p.getY());
		return new Line(na, nb, nc);
	}
	/**
	 * この直線に直交するせんを作成
	 * 
	 * @param p 直交するせんがとおる点
	 * @return 新しい直線
	 */
	public Line rotateRightAngle(Point2D.Double p){
		double na = b;
		double nb = -a;
		
		if(nb > 0){
			// 反転
			na = -na;
			nb = -nb;
		}
		
		double nc = -(na*p.x + nb*p.y);
		return new Line(na, nb, nc);
	}

	/**
	 * 座標が直線の上にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param p 点
	 * @return 上ならtrue
	 */
	public boolean isUpper(MapPoint p) {
		return isUpper(p.x,p.y);
	}
	/**
	 * 座標が直線の上にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param x 点のx
	 * @param y 点のy
	 * @return 上ならtrue
	 */
	public boolean isUpper(long x, long y){
		// A point on the line counts as both upper and lower, since both tests include the
		// equality.
		return (a*x + b*y + c) >= 0;
	}
	/**
	 * 座標が直線の上にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param p 点
	 * @return 上ならtrue
	 */
	public boolean isUpper(Point2D p) {
		return isUpper(p.getX(),p.getY());
	}
	/**
	 * 座標が直線の上にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param x 点のx
	 * @param y 点のy
	 * @return 上ならtrue
	 */
	public boolean isUpper(double x, double y){
		return (a*x + b*y + c) >= 0;
	}
	/**
	 * 座標が直線の下にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param p 点
	 * @return 下ならtrue
	 */
	public boolean isLower(MapPoint p) {
		return isLower(p.x,p.y);
	}
	/**
	 * 座標が直線の下にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param x 点のx
	 * @param y 点のy
	 * @return 下ならtrue
	 */
	public boolean isLower(long x, long y){
		return (a*x + b*y + c) <= 0;
	}
	/**
	 * 座標が直線の下にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param p 点
	 * @return 下ならtrue
	 */
	public boolean isLower(Point2D p) {
		return isLower(p.getX(),p.getY());
	}
	/**
	 * 座標が直線の下にあるか判断
	 * 
	 * <p>直線を縦に見て　上＝直線よりy座標がおおきい　とする
	 * 
	 * @param x 点のx
	 * @param y 点のy
	 * @return 下ならtrue
	 */
	public boolean isLower(double x, double y){
		return (a*x + b*y + c) <= 0;
	}
	
	
	/**
	 * 座標が直線上にあるか
	 * 
	 * @param p 点
	 * @return 直線上ならTrue
	 */
	public boolean isOver(MapPoint p) {
		return isOver(p.x,p.y);
	}
	/**
	 * 座標が直線上にあるか
	 * 
	 * @param x 点のx
	 * @param y 点のy
	 * @return 直線上ならTrue
	 */
	public boolean isOver(long x, long y){
		// This is an exact float equality with no tolerance, so computed points rarely satisfy it.
		return (a*x + b*y + c) == 0;
	}
	/**
	 * 座標が直線上にあるか
	 * 
	 * @param p 点
	 * @return 直線上ならTrue
	 */
	@Override
	public boolean isOver(Point2D p) {
		return isOver(p.getX(),p.getY());
	}
	/**
	 * 座標が直線上にあるか
	 * 
	 * @param x 点のx
	 * @param y 点のy
	 * @return 直線上ならTrue
	 */
	public boolean isOver(double x, double y){
		return (a*x + b*y + c) == 0;
	}
	
	
	/**
	 * 点との距離
	 * 
	 * <p>点から直線までの距離は、
	 * <br>直線上の任意の点 T(x1, y1)
	 * と法線ベクトルn = (a, b) を利用すると、
	 * <br>|ab→・n|/|n|
	 * <br>で求められる。
	 * <br>n≠0として
	 * <br>|ab→・n|はn・ab→の絶対値であり
	 * <br>n・ab→ = (a,b)・(p.x-x1,p.y-y1)
	 * <br>= a(p.x-x1)+b(p.y-y1)
	 * <br>= a*p.x + b*p.y -(ax1+by1)
	 * <br>= a*p.x + b*p.y +c (cはax1+by1+c=0を満たす)
	 * <br>
	 * <br>また|n| = Math.sqrt(a*a + b*b)
	 * <br>
	 * <br>よって
	 * <br>点と直線の距離＝
	 * <br>Math.abs(a*p.x + b*p.y + c) / Math.sqrt(a*a + b*b)
	 * <br>で求められる
	 * 
	 * 
	 * @param p 点
	 * @return 距離
	 */
	public double distance(MapPoint p) {
		return Math.abs(a*p.x + b*p.y + c) / Math.sqrt(a*a + b*b);
	}
	/**
	 * 点との距離
	 * 
	 * <p>点から直線までの距離は、
	 * <br>直線上の任意の点 T(x1, y1)
	 * と法線ベクトルn = (a, b) を利用すると、
	 * <br>|ab→・n|/|n|
	 * <br>で求められる。
	 * <br>n≠0として
	 * <br>|ab→・n|はn・ab→の絶対値であり
	 * <br>n・ab→ = (a,b)・(p.x-x1,p.y-y1)
	 * <br>= a(p.x-x1)+b(p.y-y1)
	 * <br>= a*p.x + b*p.y -(ax1+by1)
	 * <br>= a*p.x + b*p.y +c (cはax1+by1+c=0を満たす)
	 * <br>
	 * <br>また|n| = Math.sqrt(a*a + b*b)
	 * <br>
	 * <br>よって
	 * <br>点と直線の距離＝
	 * <br>Math.abs(a*p.x + b*p.y + c) / Math.sqrt(a*a + b*b)
	 * <br>で求められる
	 * 
	 * 
	 * @param p 点
	 * @return 距離
	 */
	public double distance(Point2D.Double p) {
		return Math.abs(a*p.x + b*p.y + c) / Math.sqrt(a*a + b*b);
	}
	/**
	 * 点との距離
	 * 
	 * <p>点から直線までの距離は、
	 * <br>直線上の任意の点 T(x1, y1)
	 * と法線ベクトルn = (a, b) を利用すると、
	 * <br>|ab→・n|/|n|
	 * <br>で求められる。
	 * <br>n≠0として
	 * <br>|ab→・n|はn・ab→の絶対値であり
	 * <br>n・ab→ = (a,b)・(p.x-x1,p.y-y1)
	 * <br>= a(p.x-x1)+b(p.y-y1)
	 * <br>= a*p.x + b*p.y -(ax1+by1)
	 * <br>= a*p.x + b*p.y +c (cはax1+by1+c=0を満たす)
	 * <br>
	 * <br>また|n| = Math.sqrt(a*a + b*b)
	 * <br>
	 * <br>よって
	 * <br>点と直線の距離＝
	 * <br>Math.abs(a*p.x + b*p.y + c) / Math.sqrt(a*a + b*b)
	 * <br>で求められる
	 * 
	 * 
	 * @param p 点
	 * @return 距離
	 */
	public double distance(Point2D p) {
		return Math.abs(a*p.getX() + b*p.getY() + c) / Math.sqrt(a*a + b*b);
	}
	
	/**
	 * 直線の交点を求める
	 * 
	 * <p>ax+by+c=0
	 * <br>dx+ey+f=0
	 * <br>上の２直線が平行でなければ必ず交点を持つ
	 * 
	 * @param line 交点を求める相手の直線
	 * @return 交点
	 */
	public Point2D.Double intersectionPoint(Line line) {
		// Cramer's rule; parallel lines make the denominator 0, and the resulting Infinity or NaN
		// is caught below.
		double x = (line.b*this.c - this.b*line.c)/(line.a*this.b - this.a*line.b);
		double y = (line.a*this.c - this.a*line.c)/(this.a*line.b - line.a*this.b);
		if(Double.isInfinite(x) || Double.isNaN(x)
				|| Double.isInfinite(y) || Double.isNaN(y)){
			// 直線が平行でa,ｂどちらかが０ 係数がない場合を除く
			return null;
		}else{
			return new Point2D.Double(x, y);
		}
	}
	@Override
	public Point2D.Double[] intersectionPoints(Line line){
		// 交差する直線は必ず交点を持つので交点と同じ
		Point2D.Double p = intersectionPoint(line);
		if(p == null){
			return new Point2D.Double[0];
		}else{
			return new Point2D.Double[]{p};
		}
	}
	@Override
	public Point2D.Double[] intersectionPoints(LineSegment lineSegment) {
		Point2D.Double p = intersectionPoint(lineSegment);
		if(p == null){
			return new Point2D.Double[0];
		}else if(lineSegment.checkRange(p.x, p.y)){
			// 範囲内
			return new Point2D.Double[]{p};
		}else{
			// 範囲内の交点なし
			return new Point2D.Double[0];
		}
	}
	

	@Override
	public int hashCode() {
		// initHashCode is never set to true here, so the value is recomputed on every call.
		if(!initHashCode){
			hashCode = initHashCode();
		}
		return hashCode;
	}

	
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}if(obj instanceof Line == false){
			return false;
		}
		Line line = (Line)obj;
		return line.a == this.a
				&& line.b == this.b
				&& line.c == this.c;
	}
	public String toString(){
		return "line[a="+a+", b="+b+", c="+c+"]";
	}
	
}
