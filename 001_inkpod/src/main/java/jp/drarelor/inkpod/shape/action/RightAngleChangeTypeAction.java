/*
 * Abstract base for actions that set one RightAngleLineType on every selected shape implementing
 * IRightAngleRelationShape. actionPerformed applies the type inside an EditorTransaction on the
 * frame's model. updateState scans the same selection and marks the action selected only when
 * every right-angle shape already uses exactly this type. Concrete subclasses only pass the type
 * to the constructor.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.pi.shape.IRightAngleRelationShape;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public abstract class RightAngleChangeTypeAction
		extends AbstractStatefulAction {

	private static final long serialVersionUID = 1L;
	private InkpodFrame frame;
	/**
	 * The type written by actionPerformed and compared in updateState; it is fixed at
	 * construction.
	 */
	private RightAngleLineType rightAngleLineType;
	
	public RightAngleChangeTypeAction(InkpodFrame frame, RightAngleLineType rightAngleLineType) {
		this.frame = frame;
		this.rightAngleLineType = rightAngleLineType;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		List<MapObject> selectedObjectList = model.getSelectedObjectList();
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			Iterator<MapObject> it = new FlatObjectListIterator(selectedObjectList);
			while (it.hasNext()) {
				MapObject object = it.next();
				// Shapes without right-angle support are skipped and left as they are.
				if (object.getShape() instanceof IRightAngleRelationShape) {
					IRightAngleRelationShape shape = (IRightAngleRelationShape)object.getShape();
					shape.setRightAngleLineType(rightAngleLineType);
				}
			}
		} finally {
			// Placed in finally so the edit is ended even if a setter throws.
			tx.endEdit();
		}
	}

	@Override
	public void updateState() {
		MapModel model = frame.getEditPanel().getModel();
		List<MapObject> selectedObjectList = model.getSelectedObjectList();
		Set<RightAngleLineType> lineTypeSet = new HashSet<>();
		for (MapObject object : new ObjectListFlattener(selectedObjectList)) {
			ObjectShape shape = object.getShape();
			if (shape instanceof IRightAngleRelationShape) {
				IRightAngleRelationShape rightAngleShape = (IRightAngleRelationShape)shape;
				lineTypeSet.add(rightAngleShape.getRightAngleLineType());
			}
		}
		// 選択中の線種が一つに揃っている場合のみ選択状態にする
		if (lineTypeSet.size() == 0 || lineTypeSet.size() > 1) {
			putValue("selected", false);
		} else {
			// Example: if the selection holds two right-angle shapes that are both VERTICAL, plus
			// shapes of other kinds, the set is {VERTICAL}, so the VERTICAL instance shows
			// selected and the HORIZONTAL one does not. With one VERTICAL shape and one HORIZONTAL
			// shape, the set has two entries and no instance is selected.
			RightAngleLineType lineType = lineTypeSet.iterator().next();
			putValue("selected", (lineType == this.rightAngleLineType));
		}
	}

}
