package jp.drarelor.inkpod.gui;

import java.util.EventObject;

/**
 * ポップアップウィンドウイベントです.
 * 
 * @see PopupWindowListener
 * 
 * 
 */
public class PopupWindowEvent extends EventObject {

	/**
	 * 
	 * コンストラクタ.
	 * 
	 * @param source イベント発生源.
	 */
	public PopupWindowEvent(PopupWindow source) {
		super(source);
	}

}
