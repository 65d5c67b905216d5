/*
 * Removes every shape selected in the selected tab's relation style palette combo box. The shapes
 * are taken out of the relation style palette model of the frame's edit panel. updateState enables
 * the action while the selection is non-empty, and actionPerformed performs all removals inside
 * one EditorTransaction.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.palette.ObjectRelationShapeStylePaletteComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * リレーションシェイプ編集パレットからリレーションシェイプを<br>
 * 削除するアクション。
 *
 */
public class DropdownRelationStylePaletteRemoveShapeAction extends AbstractStatefulAction {
	private InkpodFrame frame;

	/**
	 * コンストラクタ。
	 * <br><br>
	 * @param frame Inkpod フレーム
	 */
	public DropdownRelationStylePaletteRemoveShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	protected ObjectRelationShapeStylePaletteComboBox getComboBox() {
		MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
	    if (tab == null) { return null; }
	    return tab.getRelationShapeStylePaletteComboBox();
	}
	
	/**
	 * With no tab selected, this returns without touching the enabled state, so the last state set
	 * stays.
	 */
	public void updateState() {
		ObjectRelationShapeStylePaletteComboBox comboBox = this.getComboBox();
	    if (comboBox == null) { return; }
	    this.setEnabled(
	    		comboBox.getList().
	    		getSelectedShapeList().size() > 0);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		List<ObjectShape<? extends MapObject>> shapeList = null;
		ObjectRelationShapeStylePaletteComboBox comboBox = this.getComboBox();
	    if (comboBox == null) { return; }
	    shapeList = 
	    		comboBox.getList().
	    		getSelectedShapeList();
		
	    // One transaction spans the whole loop, so all removals fall between a single begin and
	    // endEdit.
	    EditorTransaction tx = EditorTransaction.begin(this.frame.getEditPanel().getModel());
	    try {
			// The palette model comes from the frame's edit panel model, while the selection comes
			// from the selected tab's combo box.
			ObjectShapePaletteEditModel paletteEditModel = 
					 this.frame.getEditPanel().getModel().getRelationStylePaletteModel();
			for (ObjectShape<? extends MapObject> shape: shapeList) {
				paletteEditModel.removeObjectShape(shape);
			}
	    } finally {
	    	// endEdit runs in finally, so the transaction is closed even if a removal throws.
	    	tx.endEdit();
	    }
	}
}
