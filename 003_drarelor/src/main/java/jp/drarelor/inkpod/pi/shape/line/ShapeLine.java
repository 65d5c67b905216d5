package jp.drarelor.inkpod.pi.shape.line;

import java.awt.geom.Point2D;

/**
 * Shared view of shapes that can meet a Line or LineSegment at several points.
 */
public interface ShapeLine {

	/**
	 * 複数の交点を持つ場合（図形の場合）の交点を取得
	 * 
	 * @param line
	 * @return
	 */
	abstract Point2D[] intersectionPoints(Line line);

	/**
	 * 複数の交点を持つ場合（図形の場合）の交点を取得
	 * 
	 * @param lineSegment
	 * @return
	 */
	abstract Point2D[] intersectionPoints(LineSegment lineSegment);

	/**
	 * 点が線上にあるか判定
	 * 
	 * @param p
	 * @return
	 */
	abstract boolean isOver(Point2D p);

}
