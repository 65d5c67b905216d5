package jp.drarelor.inkpod;

import jp.drarelor.inkpod.extension.Extension;

/**
 * Inkpod プラグインのエントリーポイントを示すインターフェース。
 */
public interface Plugin {

	/**
	 * プラグインの初期化処理。
	 * @param application
	 */
	public void init(Object application);

	/**
	 * ターゲットアプリケーションのクラス。
	 * @return
	 */
	public Class getTargetApplicationClass();
	
	/**
	 * 拡張オブジェクトの提供。
	 * @return
	 */
	public Extension[] getExtensions();
	
	/**
	 * 終了時の処理
	 */
	public void dispose();
}
