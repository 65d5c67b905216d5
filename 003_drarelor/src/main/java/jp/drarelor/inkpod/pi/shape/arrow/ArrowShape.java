package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A positioned arrow head. update() must be called before getShape(), getFillShape() or the head
 * points hold values.
 */
public interface ArrowShape {

	/**
	 * 矢印形のタイプを取得する
	 * @return 矢印形のタイプ
	 */
	ArrowShapeType getArrowShapeType();

	/**
	 * 矢印の形状を指定点に合わせて再計算する。
	 * @param point 矢印の先端座標
	 * @param guidePoint 始点座標
	 * @param width 線幅
	 * @param scale 実寸倍率
	 */
	void update(Point2D point, Point2D guidePoint, int width, double scale);

	/**
	 * 矢印の形状を取得する。必要なら、先にupdate()を使って画素情報を更新しておく必要がある。
	 * @return 領域の形状
	 */
	Shape getShape();

	/**
	 * 領域の中身が塗りつぶされた領域の形状を取得する。不要なら、nullを返す。
	 * 必要なら、先にupdate()を使って画素情報を更新しておく必要がある。
	 * @return 領域の中身が塗りつぶされた領域の形状
	 */
	Shape getFillShape();

	/**
	 * 領域を取得する
	 * @return 領域
	 */
	Rectangle2D getBounds();

	/**
	 * 矢印の長さを取得する
	 * @return 矢印の長さ
	 */
	long getArrowLength();

	/**
	 * 矢印の幅を取得する
	 * @return 矢印の幅
	 */
	long getArrowWidth();

	/**
	 * 矢印の先端座標を取得する
	 * @return 矢印の先端座標
	 */
	Point2D getHeadPoint();

	/**
	 * 矢印の先端座標を取得する
	 * @return 矢印の先端座標
	 */
	Point2D getInnerHeadPoint();
}
