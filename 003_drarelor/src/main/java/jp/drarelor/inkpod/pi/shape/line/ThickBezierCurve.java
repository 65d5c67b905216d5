/*
 * BezierCurve variant whose pieces are ThickLineSegment objects carrying a line width, which
 * setLineWidth pushes to every piece.
 */
package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

public class ThickBezierCurve extends BezierCurve {
	private int lineWidth;
	public ThickBezierCurve(Point2D[] p, int pointCount, int lineWidth) {
		super(p, pointCount);
		this.lineWidth = lineWidth;
	}

	@Override
	protected void createLines() {
		lines = new LineSegment[pointCount-1];
		// pointCount points give pointCount-1 pieces, and each piece starts at the very
		// Point2D.Float object that ended the previous one.
		Point2D.Float p2 = new Point2D.Float(x[0], y[0]);
		for(int i = 0; i < pointCount-1; i++){
			// 始点生成
			Point2D.Float p1 = p2;
			// 終点生成
			p2 = new Point2D.Float(x[i+1], y[i+1]);
			// 曲線を分割した線分を登録
			lines[i] = new ThickLineSegment(p1, p2, lineWidth);
		}
	}
	
	public void setLineWidth(int lineWidth){
		// 配列の作成など
		init();
		
		// init runs first; pieces change only when the width differs, and each must be a
		// ThickLineSegment for the cast.
		if(this.lineWidth != lineWidth){
			// 線幅を変更
			this.lineWidth = lineWidth;
			for(int i = 0; i < pointCount-1; i++){
				((ThickLineSegment)lines[i]).setLineWidth(lineWidth);
			}
		}
	}
}
