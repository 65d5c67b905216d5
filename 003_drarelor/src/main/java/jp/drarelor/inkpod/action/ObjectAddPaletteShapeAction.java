/*
 * Registers the style of the single selected node or relation in a palette. Nodes go to the
 * model's node style palette groups and relations to the relation style groups. When the chosen
 * list has no groups, nothing happens. With exactly one group, that group is used directly; with
 * more, the user picks one in a dialog, and cancelling aborts. The chosen palette edit model and
 * the object are then passed to the edit panel's addPaletteShape.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.palette.SelectPaletteGroupDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 選択オブジェクト用のスタイルをパレットに新規に登録するアクション
 */
public class ObjectAddPaletteShapeAction extends AbstractStatefulAction {

	/** メインフレーム */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public ObjectAddPaletteShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * アクションの状態更新処理。
	 */
	public void updateState() {
		MapModel model = frame.getEditPanel().getModel();
		MapObject<?> selectedObject = model.getSingleSelectedObject();
		// Enabled only for a single selected node or relation, the two kinds actionPerformed can
		// route to a palette list.
		setEnabled(selectedObject != null && 
				((selectedObject instanceof NodeObject) || (selectedObject instanceof RelationObject)));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		MapObject<?> selectedObject = model.getSingleSelectedObject();
		if (selectedObject == null) {
			return;
		}
		ObjectShapePaletteGroupListEditModel paletteGroupListEditModel;
		ObjectShapePaletteGroupList paletteGroupList;
		// The edit model and group list are picked by object kind, and any other kind returns
		// before a dialog is built.
		if (selectedObject instanceof NodeObject) {
			
			paletteGroupListEditModel = model.getNodeStylePaletteGroupListEditModel();
			paletteGroupList = model.getNodeStylePaletteGroupListEditModel().getPaletteGroupList();
		} else if (selectedObject instanceof RelationObject) {
			paletteGroupListEditModel = model.getRelationStylePaletteGroupListEditModel();
			paletteGroupList = model.getRelationStylePaletteGroupListEditModel().getPaletteGroupList();
			
		} else {
			return;
		}
		
		SelectPaletteGroupDialog dialog = new SelectPaletteGroupDialog(frame.getJFrame());
		int size = (paletteGroupList).getListModel().size();
		if (size == 0) {
			return;
		}
		ObjectShapePaletteEditModel paletteEditModel;
		// Example: a list with one group skips the dialog and uses index 0. With three groups, the
		// dialog asks, and the palette it returns is resolved through the model against that same
		// list.
		if (size == 1) {
			paletteEditModel = paletteGroupListEditModel.getPaletteEditModel(0);
		} else {
			dialog.setTitle("パレット・グループの選択");
			if (!dialog.showDialog(null, "追加先のパレット・グループを選択してください", paletteGroupList)) {
				return;
			}
			paletteEditModel = model.getPaletteEditModel(paletteGroupList, dialog.getSelectedPalette());
		}

		frame.getEditPanel().addPaletteShape(paletteEditModel, selectedObject);
	}
	
}
