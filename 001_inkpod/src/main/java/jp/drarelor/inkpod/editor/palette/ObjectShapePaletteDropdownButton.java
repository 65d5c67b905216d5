/*
 * A dropdown button whose popup is a palette list. Setting the popup turns the list into a
 * wrapping grid with a 1px black border.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.DropdownListButton;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクト形状パレット用ドロップダウン形式ボタン。
 */
public class ObjectShapePaletteDropdownButton
		extends DropdownListButton<ObjectShape<? extends MapObject>, ObjectShapePaletteList> {

	/**
	 * コンストラクタ。
	 */
	public ObjectShapePaletteDropdownButton(Action action) {
		super(action);
	}
	
	@Override
	public void setPopupComponent(ObjectShapePaletteList list) {
		// The parent's setup runs first, and the grid and border settings below then apply on top
		// of it.
		super.setPopupComponent(list);
			
		// リストをグリッド表示するよう設定する。
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, a visible row count of 0 makes JList fit as many cells per row as
		// the list's width allows.
		list.setVisibleRowCount(0);

		// 枠線用Borderをセットする。
		list.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
	}
}
