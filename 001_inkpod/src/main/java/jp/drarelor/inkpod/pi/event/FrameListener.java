package jp.drarelor.inkpod.pi.event;

import java.util.EventListener;

/**
 * フレームのイベントリスナです。
 *
 */
public interface FrameListener extends EventListener {
	
	/**
	 * フレームが開かれた時に呼び出されます。
	 * @param event	イベント
	 */
	void frameOpened(final FrameEvent event);
	
	/**
	 * フレームが閉じられた時に呼び出されます。
	 * @param event	イベント
	 */
	void frameClosed(final FrameEvent event);
	
}
