package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

/**
 * 太さを持った2次元の ベジェ曲線を表します。
 *
 */
public class ThickBezierCurve extends BezierCurve {
	/**
	 * 線分の太さ
	 */
	private int lineWidth;
	
	/**
	 * ベジェ曲線を表すオブジェクトを作成します。
	 * 
	 * @param p 制御点のx, y座標
	 */
	public ThickBezierCurve(Point2D[] p, int pointCount, int lineWidth) {
		super(p, pointCount);
		this.lineWidth = lineWidth;
	}
	
	/**
	 * 当該ベジェ曲線における 線分ごとのオブジェクトを作成します。
	 * <p>
	 * 当該処理においては {@link ThickLineSegment} オブジェクトが生成されます。
	 * </p>
	 */
	@Override
	protected void createLines() {
		// n control points give n-1 segments; pointCount must be at least 1.
		lines = new LineSegment[pointCount - 1];
		for (int i = 0; i < pointCount - 1; i++) {
			lines[i] = new ThickLineSegment(
				new Point2D.Double(x[i], y[i]),
				new Point2D.Double(x[i+1], y[i+1]),
				lineWidth
			);
		}
	}

	/**
	 * 当該曲線の 線での表示の際の線分の太さを設定します。
	 * 
	 * @param lineWidth 線分の太さ
	 */
	public void setLineWidth(int lineWidth) {
		// init() runs first so that lines exist before their widths are changed.
		init();
		if (this.lineWidth != lineWidth) {
			for (int i = 0; i < pointCount - 1; i++) {
				((ThickLineSegment)lines[i]).setLineWidth(lineWidth);
			}
			this.lineWidth = lineWidth;
		}
	}
}
