package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;

/** 回転処理の実装のためのインターフェース。
 */
public interface RotationTransform extends ShapeTransform {

	/**
	 * 親となる座標変換を返す。
	 * 
	 * @return
	 * @see getConcatenatedTransform()
	 */
	RotationTransform getParent();
	
	/**
	 * この座標変換をdstに格納して返す。
	 * @param dst
	 * @return
	 */
	AffineTransform getTransform(AffineTransform dst);
	
	/**
	 * この座標変換の値を更新する。
	 * 
	 * @param src 新しい位置が示された座標。
	 */
	void updateTransform(Point2D src);

	/**
	 * 回転の中心位置を取得する。
	 * @return
	 */
	Point2D getRotationCenterPoint();

	/**
	 * この座標変換の回転量を返す。この値はこの座標変換による回転量だけを表し、親座標変換は
	 * 加味しない。
	 * @return
	 */
	double getRotation();

	/**
	 * 反転を許可するかどうかを返します。
	 * @return 反転を許可する場合は真、しない場合は偽
	 */
	public boolean isFlip();
	
	/** この座標変換に親の座標変換、およびすべての親の座標変換による回転量を加えた回転量を返す。
	 * @return
	 * @see getRotation()
	 */
	double getConcatenatedRotation();
	
	/**
	 * 描画に使用する変換処理を返す。
	 * @param rotationCenterPoint
	 * @return
	 */
	AffineTransform getRenderingTransform(Point2D rotationCenterPoint);
	
	/**
	 * 描画に使用する変換処理を返す。
	 * @param viewConfig
	 * @return
	 */
	AffineTransform getRenderingTransform(EditorViewConfiguration viewConfig);
	
	/**
	 * 矩形boundsを、この座標変換を用いて変形した矩形を包含する最小の矩形をdstに格納して返す。
	 * @param bounds 形状を表す長方形
	 * @param dst 変形した矩形を包含する最小の矩形を格納する矩形
	 * @return dst
	 */
	Rectangle2D transformBounds(Rectangle2D bounds, Rectangle2D dst);
	
	/**
	 * 矩形boundsを、この座標変換を用いて変形した矩形を包含する最小の矩形を返す。
	 * 
	 * @param bounds
	 * @return
	 */
	Rectangle2D transformBounds(Rectangle2D bounds);
}
