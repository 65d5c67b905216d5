/*
 * Inserts a new vertex into the polyline at the point where its body handle was last clicked. The
 * action is enabled only while the focused handle is a PolylineRelationShapeHandle, and
 * actionPerformed checks that again.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.PolylineRelationShapeHandle;
import jp.drarelor.widget.AbstractStatefulAction;

public class PolylineInsertPointAction
		extends AbstractStatefulAction {

	private static final long serialVersionUID = 1L;
	private InkpodFrame frame;
	
	public PolylineInsertPointAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	protected EditPanel getEditPanel() {
		return frame.getEditPanel();
	}

	@Override
	public void updateState() {
		Handle handle = getEditPanel().getFocusedHandle();
		setEnabled(handle != null && (handle instanceof PolylineRelationShapeHandle));
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Handle handle = getEditPanel().getFocusedHandle();
		if (handle == null) {
			return;
		}
		if (handle instanceof PolylineRelationShapeHandle) {
			PolylineRelationShapeHandle bodyHandle = (PolylineRelationShapeHandle)handle;
			PolylineRelationShape shape = bodyHandle.getTargetShape();
			Point2D p = bodyHandle.getLastClickedPoint();
			// Work on a copy so that transforming p below leaves the handle's stored click point
			// unchanged.
			p = (Point2D)p.clone();
			// 回転前の座標に戻してから挿入位置を求める
			shape.getRotationTransform().transformInverse(p);
			// The segment index is searched with the unrotated point, the same point that is then
			// inserted.
			int index = bodyHandle.indexOfLine(p);
			// Only a non-negative index from indexOfLine leads to addPoint; otherwise the click
			// changes nothing.
			if (index >= 0) {
				shape.addPoint(index, p);
			}
		}
	}

}
