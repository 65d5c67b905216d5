/*
 * A shape-palette combo box for node shapes. It fixes the object type to NodeObject and sizes its
 * dropdown as a four-column grid of 140x32 previews.
 */
package jp.drarelor.inkpod.editor.palette;

import javax.swing.Action;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * オブジェクトデフォルト形状選択ComboBox。
 */
public class ObjectNodeShapeStylePaletteComboBox
		extends ObjectShapePaletteComboBox<ObjectShapeStylePaletteDropdownList> {
	private static final int CELL_WIDTH = 140;
	private static final int CELL_HEIGHT = 32;

	/**
	 * コンストラクタ。
	 */
	public ObjectNodeShapeStylePaletteComboBox(Action action) {
		super(action);
	}
	
	@Override
	protected ObjectShapeStylePaletteDropdownList createList() {
		ObjectShapeStylePaletteDropdownList list = new ObjectShapeStylePaletteDropdownList(this);
		
		// プレビュー用セルのサイズを設定する。
		list.setMaxCellWidth(CELL_WIDTH);
		list.setMaxCellHeight(CELL_HEIGHT);
		// With 4 columns the dropdown's preferred width is 4 × 140 = 560 plus the list's left and
		// right insets.
		list.setColumnCount(4);
		
		return list;
	}

	@Override
	protected int getMinimumListItemWidth() {
		// Follows the list's current max cell width, which is 140 unless setMaxCellWidth is called
		// on the list later.
		return getList().getMaxCellWidth();
	}
	
	@Override
	protected Class<? extends MapObject> getMapObjectType() {
		return NodeObject.class;
	}
}
