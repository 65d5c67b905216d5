/*
 * Hands a PInkpodUI to UIExtensionListener.extendUI; the UI is both the event source and what
 * getInkpodUI returns.
 */
package jp.drarelor.inkpod.pi.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.PInkpodUI;

public class UIExtensionEvent extends EventObject {

	private PInkpodUI ui;
	
	public UIExtensionEvent(final PInkpodUI ui) {
		super(ui);
		this.ui = ui;
	}
	
	/**
	 * UI操作対象のInkpodUIを取得します。
	 * @return	UI操作対象のInkpodUI
	 */
	public PInkpodUI getInkpodUI() {
		return ui;
	}
}
