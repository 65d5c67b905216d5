package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

/**
 * 太さを持った円弧を表します。
 *
 */
public class ThickArc extends Arc
{
	/**
	 * 線の太さ。
	 */
	private double lineWidth;

	/**
	 * 円弧を表すオブジェクトを作成します。
	 * 
	 * @param center 当該円弧を内包する楕円の中心の座標
	 * @param width 当該円弧を内包する楕円の横方向の半径
	 * @param height 当該円弧を内包する楕円の縦方向の半径
	 * @param start 当該円弧の始点の角度(ラジアン)
	 * @param end 当該円弧の終点の角度(ラジアン)
	 * @param lineWidth 線の太さ
	 */
	public ThickArc(Point2D.Double center, double width, double height, double start, double end, double lineWidth) {
		super(center, width, height, start, end);
		this.lineWidth = lineWidth;
		this.hashCode = hashCode * 31 + Double.valueOf(lineWidth).hashCode();
	}

	/**
	 * 円弧を表すオブジェクトを作成します。
	 * 
	 * @param center 当該円弧を内包する楕円の中心の座標
	 * @param width 当該円弧を内包する楕円の横方向の半径
	 * @param height 当該円弧を内包する楕円の縦方向の半径
	 * @param startPoint 当該円弧の始点の座標
	 * @param endPoint 当該円弧の終点の座標
	 * @param lineWidth 線の太さ
	 */
	public ThickArc(Point2D.Double center, double width, double height, Point2D.Double startPoint, Point2D.Double endPoint, double lineWidth) {
		super(center, width, height, startPoint, endPoint);
		this.lineWidth = lineWidth;
		this.hashCode = hashCode * 31 + Double.valueOf(lineWidth).hashCode();
	}

	/**
	 * 指定された座標が当該円弧上に存在するかどうかを確認します。
	 * 
	 * @param p 点の座標
	 * @return 指定された座標が当該円弧を示す線分の上にある場合は true、そうでない場合は false 。
	 */
	@Override
	public boolean isOver(Point2D p) {
		double px = p.getX();
		double py = p.getY();
		px -= center.x;
		py -= center.y;
		double halfWidth = lineWidth / 2;
		double w1 = width + halfWidth;
		double h1 = height + halfWidth;
		double w2 = width - halfWidth;
		double h2 = height - halfWidth;
		double z1 = (px * px) / (w1*w1) + (py * py) / (h1 * h1);
		double z2 = (px * px) / (w2*w2) + (py * py) / (h2 * h2);
		double r = Math.atan2(py, px);
		double pi2 = Math.PI * 2;

		// The point must lie between the outer ellipse (semi-axes widened by half the line width)
		// and the inner one (narrowed by half the line width).
		return (1.0 <= z2 && z1 <= 1.0 && (
			(start <= r && r <= end) ||
			(start <= r - pi2 && r - pi2 <= end) ||
			(start <= r + pi2 && r + pi2 <= end)
		));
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
		if (!(obj instanceof ThickArc)) {
			return false;
		}
		boolean e = super.equals(obj);
		if (!e) {
			return false;
		}
		ThickArc arc = (ThickArc) obj;
		return (e && arc.lineWidth == lineWidth);
	}
}
