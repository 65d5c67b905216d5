package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

/**
 * 星形シェイプの外部インターフェース。
 */
public interface PAbstractStarShape extends PAbstractRectangleShape {

	/**
	 * 頂点数を取得する。
	 *
	 * @return 頂点数
	 */
	int getPointCount();

	/**
	 * 頂点数を設定する。
	 *
	 * @param pointCount 頂点数
	 */
	void setPointCount(final int pointCount);

	/**
	 * 頂点サイズ比率を取得する。
	 *
	 * @return 頂点サイズ比率
	 */
	double getPointSizeRatio();

	/**
	 * 頂点サイズ比率を設定する。
	 *
	 * @param pointSizeRatio 頂点サイズ比率
	 */
	void setPointSizeRatio(final double pointSizeRatio);
}
