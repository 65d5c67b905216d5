/*
 * Toggles the fix-point flag of the polyline shape behind the focused handle in the edit panel.
 * updateState enables the action for any focused handle whose target is an IPolylineRelationShape
 * and mirrors the flag into "selected". actionPerformed repeats those checks before flipping the
 * flag.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.pi.shape.IPolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.PolylineRelationShapeHandle;
import jp.drarelor.widget.AbstractStatefulAction;

public class PolylineFixPointAction
		extends AbstractStatefulAction {

	private static final long serialVersionUID = 1L;
	private InkpodFrame frame;
	
	public PolylineFixPointAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	protected EditPanel getEditPanel() {
		return frame.getEditPanel();
	}

	@Override
	public void updateState() {
		Handle handle = getEditPanel().getFocusedHandle();
		PObjectShape shape = null;
		if (handle != null) {
			shape = handle.getTargetShape();
		}
		setEnabled(shape != null && (shape instanceof IPolylineRelationShape));
		// The selected value comes from the shape only when the handle is a
		// PolylineRelationShapeHandle; other handle kinds show unselected, even while the action
		// is enabled.
		if (handle instanceof PolylineRelationShapeHandle) {
			IPolylineRelationShape polyline = (IPolylineRelationShape)shape;
			putValue("selected", polyline.isFixPoint());
		} else {
			putValue("selected", false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Handle handle = getEditPanel().getFocusedHandle();
		if (handle == null) {
			return;
		}
		PObjectShape shape = handle.getTargetShape();
		if (!(shape instanceof IPolylineRelationShape)) {
			return;
		}
		IPolylineRelationShape polyline = (IPolylineRelationShape)shape;
		// Each call inverts the current flag, so true becomes false and false becomes true.
		polyline.setFixPoint(!polyline.isFixPoint());
	}

}
