/*
 * Deletes the polyline vertex whose point handle has focus in the edit panel. The action is
 * enabled only while the focused handle is a PolylinePointHandle. actionPerformed repeats that
 * check, so it returns without change if the focus has moved since updateState.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.PolylinePointHandle;
import jp.drarelor.widget.AbstractStatefulAction;

public class PolylineRemovePointAction
		extends AbstractStatefulAction {

	private static final long serialVersionUID = 1L;
	private InkpodFrame frame;
	
	public PolylineRemovePointAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	protected EditPanel getEditPanel() {
		return frame.getEditPanel();
	}

	@Override
	public void updateState() {
		Handle handle = getEditPanel().getFocusedHandle();
		setEnabled(handle != null && (handle instanceof PolylinePointHandle));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Handle handle = getEditPanel().getFocusedHandle();
		if (handle == null) {
			return;
		}
		if (!(handle instanceof PolylinePointHandle)) {
			return;
		}
		PolylinePointHandle pointHandle = (PolylinePointHandle)handle;
		PolylineRelationShape shape = pointHandle.getTargetShape();
		// The handle's own index chooses which point is removed from its target shape.
		shape.removePoint(pointHandle.getIndex());
	}

}
