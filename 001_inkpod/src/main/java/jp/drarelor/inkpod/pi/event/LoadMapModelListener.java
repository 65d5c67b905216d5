package jp.drarelor.inkpod.pi.event;

import java.util.EventListener;

/**
 * マップモデル読み込み処理ハンドラ
 *
 */
public interface LoadMapModelListener extends EventListener {
	
	/**
	 * リソース読み込み処理を呼び出します。
	 * @param event リソース読み込みイベント
	 */
	void loadMapModel(final LoadMapModelEvent event);

}
