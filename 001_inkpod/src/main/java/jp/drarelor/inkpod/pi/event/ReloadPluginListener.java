package jp.drarelor.inkpod.pi.event;

import java.util.EventListener;

/**
 * プラグインリロード時に発行されるイベントのリスナです。
 *
 */
public interface ReloadPluginListener extends EventListener {

	/**
	 * リロードが実行されているときに呼ばれます。
	 * リロードの実行内容についてはイベントを通して取得することができます。
	 * @param e	発生したイベントオブジェクト
	 */
	void reloading(final ReloadPluginEvent e);
}
