/*
 * Lets a ReloadPluginListener veto a plugin reload: cancel only moves the flag from false to true,
 * and isCanceled reads it back.
 */
package jp.drarelor.inkpod.pi.event;

import java.util.EventObject;

/**
 * プラグインのリロードに関するイベントです。
 *
 */
public class ReloadPluginEvent extends EventObject {

	private boolean canceled;
	
	public ReloadPluginEvent(final Object source) {
		super(source);
	}
	
	/**
	 * このイベントをキャンセルします。
	 */
	public void cancel() {
		canceled = true;
	}
	
	/**
	 * このイベントがキャンセルされたかどうかを取得します。
	 * @return	イベントがキャンセルされている場合はtrue
	 */
	public boolean isCanceled() {
		return canceled;
	}
}
