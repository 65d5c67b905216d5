/*
 * Opens the application printer's print service selection dialog for the main frame. updateState
 * changes nothing, so the enabled state is left as it is.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * プリント・サービス選択アクション
 */
public class SelectPrintServiceAction extends AbstractStatefulAction {

	/** フレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public SelectPrintServiceAction(InkpodFrame frame) {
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
		frame.getApplication().getPrinter().showSelectPrintServiceDialog(frame);
	}
	
}
