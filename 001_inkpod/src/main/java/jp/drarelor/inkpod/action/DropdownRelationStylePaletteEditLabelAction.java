/*
 * Relation-style variant of the label-editing action. It gives the base class the lead-selected
 * shape of the selected tab's relation style palette combo box. It yields null when no tab is
 * selected or no shape is selected, and a null disables the action.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.palette.ObjectRelationShapeStylePaletteComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * リレーションスタイルパレットコンボボックスの編集 (ラベル文字列の変更) アクション。
 *
 */
public class DropdownRelationStylePaletteEditLabelAction extends DropdownStylePaletteEditLabelAction {

	/**
	 * コンストラクタ。
	 * <br><br>
	 * @param frame フレーム
	 */
	public DropdownRelationStylePaletteEditLabelAction(InkpodFrame frame) {
		super(frame);
	}

	/**
	 * リレーションスタイルパレットコンボボックスを取得。
	 * <br><br>
	 * @return リレーションスタイルパレットコンボボックス、なければ null.
	 */
    protected ObjectRelationShapeStylePaletteComboBox getComboBox() {
    	// The combo box follows whichever tab is selected at call time, so updateState and
    	// actionPerformed both see the current tab.
    	MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) { return null; }
        return tab.getRelationShapeStylePaletteComboBox();
    }
    
	/**
	 * 現在選択されているリレーションスタイルパレット中のシェイプを取得する。
	 * <br><br>
	 * @return シェイプ、選択していなければ null.
	 */
	@Override
    protected ObjectShape<? extends MapObject> getSelectedShape() {
    	ObjectRelationShapeStylePaletteComboBox comboBox = this.getComboBox();
    	if (comboBox == null) { return null; }
    	// Only the lead selection is returned, so a single shape is relabelled even when several
    	// are selected.
    	return (ObjectShape<? extends MapObject>) 
    			comboBox.getList().
    			getLeadSelectionShape();
    }

}
