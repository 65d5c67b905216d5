/*
 * A shape-palette combo box for relation shapes. It fixes the object type to RelationObject and
 * sizes its dropdown as a two-column grid of 100x25 previews.
 */
package jp.drarelor.inkpod.editor.palette;

import javax.swing.Action;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * オブジェクトデフォルト形状選択ComboBox。
 */
public class ObjectRelationShapeStylePaletteComboBox
		extends ObjectShapePaletteComboBox<ObjectShapeStylePaletteDropdownList> {
	private static final int CELL_WIDTH = 100;
	private static final int CELL_HEIGHT = 25;

	/**
	 * コンストラクタ。
	 */
	public ObjectRelationShapeStylePaletteComboBox(Action action) {
		super(action);
	}
	
	@Override
	protected ObjectShapeStylePaletteDropdownList createList() {
		ObjectShapeStylePaletteDropdownList list = new ObjectShapeStylePaletteDropdownList(this);
		
		// プレビュー用セルのサイズを設定する。
		list.setMaxCellWidth(CELL_WIDTH);
		list.setMaxCellHeight(CELL_HEIGHT);
		// With 2 columns the dropdown's preferred width is 2 × 100 = 200 plus the list's left and
		// right insets.
		list.setColumnCount(2);
		
		return list;
	}

	@Override
	protected int getMinimumListItemWidth() {
		// Returns the constant, so a later setMaxCellWidth on the list does not change it, unlike
		// the node variant.
		return CELL_WIDTH;
	}
	
	@Override
	protected Class<? extends MapObject> getMapObjectType() {
		return RelationObject.class;
	}
}
