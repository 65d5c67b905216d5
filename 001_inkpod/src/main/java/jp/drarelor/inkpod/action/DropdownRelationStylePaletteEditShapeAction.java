/*
 * Relation-style variant of the shape-editing action. The base class opens the properties dialog
 * on the lead-selected shape, which this class finds in the selected tab's relation style palette
 * combo box.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.palette.ObjectRelationShapeStylePaletteComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * リレーションスタイルパレットコンボボックスでのシェイプ編集のアクション。
 *
 */
public class DropdownRelationStylePaletteEditShapeAction 
		extends DropdownStylePaletteEditShapeAction {

	/**
	 * コンストラクタ。
	 * <br><br>
	 * @param frame フレーム
	 */
	public DropdownRelationStylePaletteEditShapeAction(InkpodFrame frame) {
		super(frame);
	}

    /**
     * Returns null when no tab is selected; getSelectedShape passes that on, so the action is
     * disabled.
     */
    protected ObjectRelationShapeStylePaletteComboBox getComboBox() {
    	MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) { return null; }
        return tab.getRelationShapeStylePaletteComboBox();
    }
    
	@Override
    protected ObjectShape<? extends MapObject> getSelectedShape() {
    	ObjectRelationShapeStylePaletteComboBox comboBox = this.getComboBox();
    	if (comboBox == null) { return null; }
    	// Only the lead shape is returned, and any other selected shapes are not edited.
    	return (ObjectShape<? extends MapObject>) 
    			comboBox.getList().
    			getLeadSelectionShape();
    }

}
