package jp.drarelor.inkpod.gui;

import java.util.EventListener;

/**
 * ポップアップウィンドウイベントのリスナです.
 * 
 * 
 * 
 * 
 */
public interface PopupWindowListener extends EventListener {
	/**
	 * ポップアップウィンドウが不可視になるときに呼ばれます.
	 * 
	 * @param event ポップアップウィンドウイベント.
	 */
	public void popupWindowBecomeInvisible(PopupWindowEvent event);

	/**
	 * ポップアップウィンドウが可視になるときに呼ばれます.
	 * 
	 * @param event ポップアップウィンドウイベント.
	 */
	public void popupWindowBecomeVisible(PopupWindowEvent event);
}
