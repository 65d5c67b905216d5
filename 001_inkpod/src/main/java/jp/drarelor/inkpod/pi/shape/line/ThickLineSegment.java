package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

/**
 * 太さを持った線分を表します。
 */
public class ThickLineSegment extends LineSegment {
	/**
	 * 上側の境界となる線分。
	 */
	private LineSegment uppperLineSegment;

	/**
	 * 下側の境界となる線分。
	 */
	private LineSegment lowerLineSegment;
	
	/**
	 * 線分の太さ。-1 until the constructor sets it, so that a width of 0 still builds the edges.
	 */
	private int lineWidth = -1;
	
	/**
	 * 線分を表すオブジェクトを作成します。
	 * 
	 * @param p1 始点
	 * @param p2 終点
	 */
	public ThickLineSegment(Point2D p1, Point2D p2) {
		this(p1, p2, 1);
	}
	/**
	 * 線分を表すオブジェクトを作成します。
	 * 
	 * @param p1 始点
	 * @param p2 終点
	 * @param width 線分の太さ
	 */
	public ThickLineSegment(Point2D p1, Point2D p2, int width) {
		super(p1, p2);
		setLineWidth(width);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 */
	@Override
	protected int initHashCode() {
		int hashCode = super.initHashCode();
		hashCode = hashCode * 31 + lineWidth;
		return hashCode;
	}

	/**
	 * 線分の太さを設定します。
	 * 
	 * @param lineWidth 線分の太さ。単位はピクセル。
	 */
	public void setLineWidth(int lineWidth) {
		// An unchanged width skips rebuilding the edges.
		if (this.lineWidth != lineWidth) {
			// The edges lie half the width to each side, e.g. width 3 puts them 1.5 pixels from
			// the centre line.
			double d = lineWidth / 2.0;
			this.uppperLineSegment = translate(d);
			this.lowerLineSegment = translate(-d);
			this.lineWidth = lineWidth;
			// The hash code depends on lineWidth, so it is marked to be computed again.
			this.initHashCode = false;
		}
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
		return lowerLineSegment.isLower(x, y);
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
		return uppperLineSegment.isUpper(x, y);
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
		// A point is on the thick segment when it lies between the two edge segments and within
		// their end boundaries.
		return uppperLineSegment.isLower(x, y) && lowerLineSegment.isUpper(x, y);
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
		return uppperLineSegment.isLower(x, y) && lowerLineSegment.isUpper(x, y);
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
		if (!(obj instanceof ThickLineSegment)) {
			return false;
		}
		boolean e = super.equals(obj);
		ThickLineSegment lineSegment = (ThickLineSegment) obj;
		return (e && lineSegment.lineWidth == lineWidth);
	}

}
