package jp.drarelor.inkpod.pi.event;

import java.util.EventListener;

/**
 * UIの拡張を行うリスナです。
 *
 */
public interface UIExtensionListener extends EventListener {
	
	/**
	 * UIを拡張します。
	 * @param event	UI拡張イベント
	 */
	void extendUI(final UIExtensionEvent event);

}
