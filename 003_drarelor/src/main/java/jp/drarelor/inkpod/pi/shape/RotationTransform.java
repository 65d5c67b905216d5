package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;

/**
 * Rotation transforms can be chained through a parent, and the concatenated methods combine this
 * rotation with every parent rotation.
 */
public interface RotationTransform extends ShapeTransform {

	/**
	 * 親回転変換を取得します
	 * @return 親回転変換
	 */
	public RotationTransform getParent();

	/**
	 * 指定されたAffineTransform変換を元に、回転変換を取得します。
	 * @return 回転変換
	 */
	public AffineTransform getTransform(AffineTransform transform);

	/**
	 * 回転中心点からの回転角を設定します。
	 * @param point	回転中心点からのポイント
	 */
	public void updateTransform(Point2D point);

	/**
	 * 親回転変換を加味した回転中心点を取得します。
	 * @return 回転中心点
	 */
	public Point2D getRotationCenterPoint();

	/**
	 * 回転角を取得します
	 * @return 回転角
	 */
	public double getRotation();

	/**
	 * 反転を許可するかどうかを返します。
	 * @return 反転を許可する場合は真、しない場合は偽
	 */
	public boolean isFlip();

	/**
	 * 親回転変換を連結した回転角を取得します。
	 * @return 回転角
	 */
	public double getConcatenatedRotation();

	/**
	 * 描画時の変換を取得します。
	 * @param offset	オフセット
	 * @return Graphics2Dに設定する変換
	 */
	public AffineTransform getRenderingTransform(Point2D offset);

	/**
	 * 描画に使う変形を取得します。
	 *
	 * @param configuration EditorViewConfiguration
	 * @return AffineTransform
	 */
	public AffineTransform getRenderingTransform(EditorViewConfiguration configuration);

	/**
	 * 矩形情報を変形します。
	 * @param bounds	矩形情報
	 * @return	変形後の矩形情報
	 */
	public Rectangle2D transformBounds(Rectangle2D bounds);

	/**
	 * 矩形情報を変形します。
	 * @param bounds	矩形情報
	 * @return	変形後の矩形情報
	 */
	public Rectangle2D transformBounds(Rectangle2D bounds, Rectangle2D resultBounds);

}
