/*
 * Base for actions that apply an arrow shape chosen in a combo box to the selected relation
 * objects of the current map tab. Subclasses supply the combo box and how a shape stores the
 * chosen name. updateState passes the tab's relation shape type to that combo box. It disables the
 * action only when there is no tab, no relation type, or a selected relation type that lacks the
 * chosen arrow shape. actionPerformed applies the name to each matching relation shape inside one
 * editor transaction.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.ArrowShapeTypeComboBox;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.ObjectShapeTypeComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.RelationObjectShape;
import jp.drarelor.inkpod.shape.RelationObjectShapeType;
import jp.drarelor.widget.AbstractStatefulAction;

public abstract class ChangeArrowShapeAction extends AbstractStatefulAction {

	private InkpodFrame frame;

	public ChangeArrowShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		MapEditorTab tab = frame.getTabManager().getSelectedTab();
		if (tab == null) {
			setEnabled(false);
			return;
		}

		// The combo box is fetched before the null checks so the selected relation type can be
		// passed to it below.
		ArrowShapeTypeComboBox arrowShapeTypeComboBox = getArrowShapeTypeComboBox(tab);

		// 関係オブジェクトの種別をコンボボックスから取得する。
		ObjectShapeTypeComboBox shapeTypeComboBox = tab.getRelationShapeTypeComboBox();
		RelationObjectShapeType shapeType = (RelationObjectShapeType)shapeTypeComboBox.getSelectedItem();
		if (shapeType == null) {
			setEnabled(false);
			return;
		}

		setEnabled(true);

		// 矢印コンボボックスに関係オブジェクトの種別をセットする。
		arrowShapeTypeComboBox.setShapeType(shapeType);

		// 選択されたオブジェクトがなければ、そのまま抜ける。
		MapModel model = tab.getMapModel();
		List<MapObject> selectedObjectList = model.getSelectedObjectList();
		// With nothing selected the action stays enabled, since the combo box still reflects the
		// current relation type.
		if (selectedObjectList.isEmpty()) {
			setEnabled(true);
			return;
		}

		// 選択中の関係オブジェクトの種別がすべてこの矢印種別を持つ場合のみ有効にする。
		ArrowShapeType arrowShapeType = arrowShapeTypeComboBox.getSelectedItem();
		if (arrowShapeType != null) {
			String arrowShapeTypeName = arrowShapeType.getName();
			boolean arrowShapeEnabled = true;
			// Only relation types are counted, so a selection of non-relation objects alone (count
			// 0) leaves the action enabled.
			int shapeTypeCount = 0;
			Set<ObjectShapeType> types = model.getSelectedObjectShapeTypeSet();
			for (ObjectShapeType type : types) {
				if (!(type instanceof RelationObjectShapeType)) {
					continue;
				} else {
					shapeTypeCount++;
				}

				ArrowShapeTypeTable arrowShapeTypeTable =
					((RelationObjectShapeType)type).getArrowShapeTypeTable();
				// The first relation type lacking the name disables the action. For example, if
				// types A and B are selected and only A knows arrow "X", the action is disabled.
				if (arrowShapeTypeTable.getArrowShapeType(arrowShapeTypeName) == null) {
					arrowShapeEnabled = false;
					break;
				}
			}

			setEnabled(shapeTypeCount == 0 || arrowShapeEnabled);

		} else {
			// With no arrow chosen the action stays enabled, and actionPerformed then passes a
			// null name to the setter.
			setEnabled(true);
		}
	}

	public void actionPerformed(ActionEvent e) {
		MapEditorTab tab = frame.getTabManager().getSelectedTab();
		// The model comes from the edit panel, while the combo box comes from the tab manager's
		// selected tab.
		MapModel model = frame.getEditPanel().getModel();
		List<MapObject> selectedObjectList = model.getSelectedObjectList();

		ArrowShapeTypeComboBox arrowShapeTypeComboBox = getArrowShapeTypeComboBox(tab);

		ArrowShapeType arrowShapeType = arrowShapeTypeComboBox.getSelectedItem();
		String arrowShapeTypeName = null;
		if (arrowShapeType != null) {
			arrowShapeTypeName = arrowShapeType.getName();
		}

		// An empty selection returns before any transaction is begun.
		if (selectedObjectList.isEmpty()) {
			return;
		}

		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			// Each object yielded by ObjectListFlattener is checked; only RelationObjectShape
			// shapes are changed, and the rest are skipped.
			for (MapObject object : new ObjectListFlattener(selectedObjectList)) {
				ObjectShape shape = object.getShape();
				if (shape instanceof RelationObjectShape) {
	    			ArrowShapeTypeTable typeTable =
    					((RelationObjectShapeType)shape.getObjectShapeType()).getArrowShapeTypeTable();
	    			// A shape whose type does not know the chosen name is skipped rather than
	    			// failing the whole action; a null name skips this check.
	    			if (arrowShapeTypeName != null &&
	    				typeTable.getArrowShapeType(arrowShapeTypeName) == null) {
	    				continue;
	    			}

	    			setArrowShapeType((RelationObjectShape)shape, arrowShapeTypeName);
				}
			}

		} finally {
			// endEdit and the focus request run even if a subclass setter throws.
			tx.endEdit();
			frame.getEditPanel().requestFocus();
		}
	}

	protected abstract void setArrowShapeType(RelationObjectShape shape, String arrowShapeTypeName);

	protected abstract ArrowShapeTypeComboBox getArrowShapeTypeComboBox(MapEditorTab tab);
}
