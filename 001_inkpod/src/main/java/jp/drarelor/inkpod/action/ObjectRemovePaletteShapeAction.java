/*
 * Removes the shapes selected in the frame's style list from the object-shape palette. updateState
 * enables the action only while that list has a selection, and actionPerformed checks again before
 * acting. All removals run inside one EditorTransaction begun on the current map model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.AbstractStatefulAction;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 選択された形状をパレットから削除するアクション
 */
public class ObjectRemovePaletteShapeAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame ウインドウフレーム
	 */
	public ObjectRemovePaletteShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void updateState() {
		this.setEnabled(!frame.getStyleList().isSelectionEmpty());
	}
	
	public void actionPerformed(ActionEvent e) {
		if (frame.getStyleList().isSelectionEmpty())
			return;

		List<ObjectShape<?>> shapeList = frame.getStyleList().getSelectedShapeList();
		MapModel model = frame.getEditPanel().getModel();
		ObjectShapePaletteEditModel palette = frame.getStyleListModel().getPaletteEditModel();
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (ObjectShape<?> shape : shapeList) {
				palette.removeObjectShape(shape);
			}
		}
		finally {
			// Called in finally so the transaction is ended even when a removal throws partway
			// through the list.
			tx.endEdit();
		}
	}

}
