/*
 * Arrow shape chooser that differs from ArrowShapePropertyEditor only in the list renderer it
 * creates.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Dimension;

import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.editor.ArrowShapeTypeListCellRenderer;

/**
 * 矢印形状を選択するエディタ（向きが逆）
 * 
 */
public class ReverseArrowShapePropertyEditor extends ArrowShapePropertyEditor {

	/** コンストラクタ */
	public ReverseArrowShapePropertyEditor(Object object) {
		super(object);
	}

	@Override
	protected ListCellRenderer createListCellRenderer() {
		// The renderer's cells are 50 by 20, with its flag argument set to true.
		return new ArrowShapeTypeListCellRenderer(new Dimension(50, 20), true);
	}
}
