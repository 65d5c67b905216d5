/*
 * Deletes the edit panel's selected layer after the user confirms in a yes/no dialog. The dialog
 * appears over the layer group's body component and warns that the layer's objects are deleted
 * too. Layers flagged unremovable keep the action disabled and are also rejected at the start of
 * actionPerformed.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * マップのレイヤー削除アクション
 */
public class RemoveMapLayerAction extends AbstractStatefulAction {

	/** フレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public RemoveMapLayerAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * アクションの状態更新処理
	 */
	public void updateState() {
		MapLayer layer = frame.getEditPanel().getSelectedLayer();
		setEnabled(layer != null && !layer.isUnremovabled());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MapLayer layer = frame.getEditPanel().getSelectedLayer();
		if (layer.isUnremovabled()) {
			return; // 削除不可のレイヤーはここでブロック
		}
		int confirm = JOptionPane.showConfirmDialog(
				frame.getLayerGroup().getBodyComponent(),
				"レイヤー\"" + layer.getLabel() + "\"を削除しますか？\r\nこのレイヤに属するオブジェクトも削除されます。",
				"確認", JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, leaves the layer in place.
		if (confirm == JOptionPane.YES_OPTION) {
			frame.getEditPanel().getLayerEditModel().removeLayer(layer);
		}
	}
}
