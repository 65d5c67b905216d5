/*
 * Sets one fixed CurveLineType on every selected shape that implements ICurveRelationShape, and
 * shows itself as selected when the selection already uses that type. actionPerformed writes the
 * type inside an EditorTransaction on the frame's model. updateState only reads the same selection
 * and sets the "selected" value; it never changes the enabled state. Subclasses differ only in the
 * type they pass to the constructor.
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
import jp.drarelor.inkpod.pi.shape.CurveLineType;
import jp.drarelor.inkpod.pi.shape.ICurveRelationShape;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class CurveLineChangeTypeAction
		extends AbstractStatefulAction {

	private static final long serialVersionUID = 1L;
	private InkpodFrame frame;
	/**
	 * The line type this instance applies and compares against; it is fixed at construction.
	 */
	private CurveLineType curveLineType;
	
	public CurveLineChangeTypeAction(InkpodFrame frame, CurveLineType curveLineType) {
		this.frame = frame;
		this.curveLineType = curveLineType;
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
				// Objects whose shape lacks ICurveRelationShape are skipped, so in a mixed
				// selection only the curve shapes change.
				if (object.getShape() instanceof ICurveRelationShape) {
					ICurveRelationShape shape = (ICurveRelationShape)object.getShape();
					shape.setCurveLineType(curveLineType);
				}
			}
		} finally {
			// Placed in finally so endEdit runs even if a setter throws.
			tx.endEdit();
		}
	}

	@Override
	public void updateState() {
		MapModel model = frame.getEditPanel().getModel();
		List<MapObject> selectedObjectList = model.getSelectedObjectList();
		Set<CurveLineType> lineTypeSet = new HashSet<>();
		for (MapObject object : new ObjectListFlattener(selectedObjectList)) {
			ObjectShape shape = object.getShape();
			if (shape instanceof ICurveRelationShape) {
				ICurveRelationShape curveRelationShape = (ICurveRelationShape)shape;
				lineTypeSet.add(curveRelationShape.getCurveLineType());
			}
		}
		// 選択中の線種が一つに揃っている場合のみ選択状態にする
		if (lineTypeSet.size() == 0 || lineTypeSet.size() > 1) {
			putValue("selected", false);
		} else {
			// Example: if the selection holds two curves that are both HORIZONTAL_VERTICAL, the
			// set has one element, so only the instance built with HORIZONTAL_VERTICAL turns
			// selected. One HORIZONTAL_VERTICAL curve and one VERTICAL_VERTICAL curve give two
			// elements, and every instance shows unselected.
			CurveLineType lineType = lineTypeSet.iterator().next();
			putValue("selected", (lineType == this.curveLineType));
		}
	}

}
