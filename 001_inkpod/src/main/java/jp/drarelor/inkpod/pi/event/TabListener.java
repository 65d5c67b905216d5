package jp.drarelor.inkpod.pi.event;

import java.util.EventListener;

/**
 * タブイベントを処理するリスナです。
 *
 */
public interface TabListener extends EventListener {
	
	/**
	 * タブが生成された時に呼ばれます。
	 * @param event	タブイベント
	 */
	void tabCreated(final TabEvent event);

	/**
	 * タブが閉じられた時に呼ばれます。
	 * @param event	タブイベント
	 */
	void tabClosed(final TabEvent event);
	
	/**
	 * マップモデルがロードされた時に呼ばれます。
	 * (新規として作成された場合もこのメソッドが呼ばれます)
	 * @param event	タブイベント
	 */
	void modelLoaded(final TabEvent event);
	
	/**
	 * マップモデルがアンロードされる直前に呼ばれます。
	 * @param event	タブイベント
	 */
	void modelUnloading(final TabEvent event);
}
