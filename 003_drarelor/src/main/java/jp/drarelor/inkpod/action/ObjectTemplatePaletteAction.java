/*
 * Pastes the object held by the template chosen in the selected editor tab's object shape template
 * dropdown into the edit panel. It returns quietly when no tab is selected or the dropdown has no
 * selected item. updateState never changes the enabled state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * オブジェクト・テンプレート更新アクション
 */
public class ObjectTemplatePaletteAction extends AbstractStatefulAction {

	/** フレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public ObjectTemplatePaletteAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * アクションの状態更新処理
	 */
	public void updateState() {
		// 常時Enabled
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MapEditorTab tab = frame.getTabManager().getSelectedTab();
		if (tab == null) {
			return;
		}
		// The selected item is cast to ObjectShape, so the dropdown must hold ObjectShape items.
		// getMapObject supplies the object that pasteObject receives.
		ObjectShape<?> shape = (ObjectShape<?>) tab.getObjectShapeTemplateDropdownButton().getSelectedItem();
		if (shape == null) {
			return;
		}
		MapObject<?> object = shape.getMapObject();
		EditPanel editPanel = frame.getEditPanel();
		editPanel.pasteObject(object);
	}
	
}
