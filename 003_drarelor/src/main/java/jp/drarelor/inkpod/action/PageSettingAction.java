/*
 * Opens the application printer's page setup dialog for the main frame. updateState changes
 * nothing, so the action keeps whatever enabled state it already has.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 印刷ページ設定アクション
 */
public class PageSettingAction extends AbstractStatefulAction {

	/** フレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public PageSettingAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * アクションの状態更新処理。
	 */
	public void updateState() {
		// 常時Enabled
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getApplication().getPrinter().showPageDialog(frame);
	}
	
}
