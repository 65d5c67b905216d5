/*
 * Replaces the selection with every object in the model whose layer id matches the id of the edit
 * panel's selected layer. The action is enabled only when a layer is selected and that layer is
 * editable.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * レイヤ選択オブジェクト選択アクション。
 * 選択されたレイヤに登録されているオブジェクトをすべて選択状態にします。
 */
public class SelectLayerObjectAction extends AbstractStatefulAction {

	/** フレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame フレーム
	 */
	public SelectLayerObjectAction(InkpodFrame frame) {
		this.frame = frame;
	}

	/**
	 * アクションの状態更新処理。
	 */
	public void updateState() {
		MapLayer layer = frame.getEditPanel().getSelectedLayer();
		setEnabled(layer != null && layer.isEditable());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		MapLayer layer = frame.getEditPanel().getSelectedLayer();
		// The current single selection is remembered so it can stay the single selected object if
		// it lies in that layer.
		MapObject singleSelectedObject = model.getSingleSelectedObject();
		List<MapObject> objectList = new ArrayList<>();
		for (MapObject object : frame.getEditPanel().getModel().getObjectList()) {
			if (object.getLayerId() == layer.getId()) {
				objectList.add(object);
			}
		}
		// An empty layer leaves the selection unchanged. Otherwise the old single selection is
		// kept only if it is in the collected list. Example: with A selected in layer 2, selecting
		// layer 2 keeps A, but selecting layer 3 sets it to null.
		if (!objectList.isEmpty()) {
			if (!objectList.contains(singleSelectedObject)) {
				singleSelectedObject = null;
			}
			frame.getEditPanel().getModel().setSelectedObjectList(objectList, singleSelectedObject);
		}
	}
}
