/*
 * Creates a new node beside the single selected node. updateState enables the action only while
 * exactly one node is selected and the edit panel's selected layer is unlocked and visible during
 * editing. actionPerformed passes that node to the edit panel's addSiblingNodeObject.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 選択したノードの兄弟ノードを新規作成するアクション
 */
public class NewSiblingNodeObjectAction extends AbstractStatefulAction {

	/** メインフレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public NewSiblingNodeObjectAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * アクションの状態更新処理。
	 */
	public void updateState() {
		EditPanel editPanel = frame.getEditPanel();
		MapObject selectedObject = editPanel.getModel().getSingleSelectedObject();
		MapLayer layer = editPanel.getSelectedLayer();
		// A null or non-node selection disables the action, and so does a locked layer or one
		// hidden while editing.
		setEnabled(selectedObject != null && (selectedObject instanceof NodeObject) &&
				!layer.isLocked() && layer.getVisibility().isVisibleInEditing());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		EditPanel editPanel = frame.getEditPanel();
		MapObject selectedObject = editPanel.getSingleSelectedObject();
		if (selectedObject == null) {
			return;
		}
		// Only the selection is checked again here, not the layer lock or visibility; those rely
		// on the enabled state set by updateState.
		if (!(selectedObject instanceof NodeObject)) {
			return;
		}
		editPanel.addSiblingNodeObject((NodeObject) selectedObject);
	}
	
}
