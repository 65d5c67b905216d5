/*
 * Moves every selected map object to the layer currently selected in the edit panel. The action is
 * enabled while the selection list is non-empty.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 選択オブジェクトを現在のレイヤーに移動するアクション。
 *
 */
public class MoveToCurrentLayerAction extends AbstractStatefulAction {
	/** ベースとなるUIフレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ。
	 * @param frame ベースとなるUIフレーム
	 */
	public MoveToCurrentLayerAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void updateState() {
		// Only the selection is checked; the target layer's editability is not part of the
		// condition.
		setEnabled(!this.frame.getEditPanel().getModel().getSelectedObjectList().isEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    MapModel model = this.frame.getEditPanel().getModel();
		MapLayer layer = this.frame.getEditPanel().getSelectedLayer();
		// The whole selected list is passed in one call, so all selected objects move together.
		this.frame.getEditPanel().moveLayer(model.getSelectedObjectList(), layer);
	}
}
