/*
 * Aligns the selected objects to the top through the map model's alignObjectToTop, then gives
 * keyboard focus back to the edit panel.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * オブジェクト一括整列オペレーション（上）アクション
 */
public class ObjectTopAction extends AbstractStatefulAction {

	/** フレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame アプリケーションフレーム
	 */
	public ObjectTopAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * アクションの状態更新処理
	 */
	public void updateState() {
		// Alignment needs at least two selected objects; with zero or one, the action is disabled.
		setEnabled(frame.getEditPanel().getModel().getSelectedObjectList().size() > 1);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		model.alignObjectToTop();
		frame.getEditPanel().requestFocus();
	}
}
