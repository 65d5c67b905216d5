package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

/**
 * 形状を表す型の線分を表します。
 *
 */
public interface ShapeLine {
	/**
	 * 指定された直線と当該線分の交点を取得します。
	 * 
	 * @param line 直線
	 * @return 指定された直線と当該線分の交点。
	 */
	Point2D.Double[] intersectionPoints(Line line);

	/**
	 * 指定された線分と当該線分の交点を取得します。
	 * 
	 * @param lineSegment 線分
	 * @return 指定された線分と当該線分の交点。
	 */
	Point2D.Double[] intersectionPoints(LineSegment lineSegment);

	/**
	 * 指定された座標が，当該線分の範囲内にあるかどうかを確認します。
	 * 
	 * @param p 点の座標
	 * @return 指定された座標が，当該線分の範囲内にある場合は true、そうでない場合は false 。
	 */
	boolean isOver(Point2D p);
}
