/*
 * Removes the polyline point whose handle has focus. updateState enables the action only for a
 * focused PolylinePointHandle. actionPerformed passes that handle's index straight to the target
 * shape's removePoint.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.PolylinePointHandle;
import jp.drarelor.widget.AbstractStatefulAction;

public class PolylineRemovePointAction extends AbstractStatefulAction {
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
        setEnabled(handle != null && handle instanceof PolylinePointHandle);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Handle handle = getEditPanel().getFocusedHandle();
        if (handle == null) {
            return;
        }
        // Any focused handle that is not a PolylinePointHandle is ignored, matching the condition
        // that updateState uses to enable the action.
        if (!(handle instanceof PolylinePointHandle)) {
            return;
        }
        PolylinePointHandle<PolylineRelationShape> pointHandle =
            (PolylinePointHandle<PolylineRelationShape>)handle;
        PolylineRelationShape shape = pointHandle.getTargetShape();
        // This action runs no point-count check and opens no EditorTransaction before removing the
        // point.
        shape.removePoint(pointHandle.getIndex());
    }

}
