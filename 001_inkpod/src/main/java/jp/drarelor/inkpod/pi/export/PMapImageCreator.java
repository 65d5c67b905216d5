package jp.drarelor.inkpod.pi.export;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * マップモデルを画像化するインターフェイスです。
 *
 */
public interface PMapImageCreator {

	/**
	 * マップモデルのオブジェクト境界を取得します。
	 * @return	オブジェクト境界
	 */
	MapRectangle getObjectBounds();

	/**
	 * モデルを画面に描画した場合の境界を取得します。
	 * @return	オブジェクトのスクリーン境界
	 */
	Rectangle getObjectScreenBounds();
	
	/**
	 * 画像生成時のスケールを設定します。
	 * 取得時にはモデルに設定されたスケールの影響を受けます。
	 * @param scale
	 */
	void setScale(final double scale);

	/**
	 * 画像生成時の背景色を設定します。
	 * nullを設定すると背景の無い透過画像を生成します。
	 * @param color
	 */
	void setBackgroundColor(final Color color);

	/**
	 * オブジェクトをすべて包含する画像を生成します。
	 * もとになっているマップモデルに設定されたスケールによる影響を受けます。
	 * @return	マップの画像
	 */
	Image createMapImage();
	
	/**
	 * 指定されたマップ矩形で切り取った画像を生成します。
	 * もとになっているマップモデルに設定されたスケールによる影響を受けます。
	 * @return	マップの画像
	 */
	Image createMapImage(final MapRectangle mapBounds);

	/**
	 * 指定されたスクリーン矩形で切り取った画像を生成します。
	 * もとになっているマップモデルに設定されたスケールによる影響を受けます。
	 * @return	マップの画像
	 */
	Image createMapImage(final Rectangle screenBounds);
	
	/**
	 * リソースを破棄します。
	 */
	void dispose();
}
