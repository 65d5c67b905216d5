package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * 星型シェイプのインターフェース
 */
public interface IStarShape extends IAbstractRectangleShape {
	/**
	 * 頂点数を取得する
	 */
	public abstract int getPointCount();
	/**
	 * 頂点数を設定する
	 */
	public abstract void setPointCount(int pointCount);
	/**
	 * 頂点の大きさ比率(0 - 1.0)を取得する
	 */
	public abstract double getPointSizeRatio();
	/**
	 * 頂点の大きさを比率(0 - 1.0)で設定する
	 */
	public abstract void setPointSizeRatio(double pointSizeRatio);
}
