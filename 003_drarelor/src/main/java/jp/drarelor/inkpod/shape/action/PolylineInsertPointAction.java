/*
 * Inserts a point into a polyline relation shape where its handle was last clicked. updateState
 * enables the action for any focused PolylineRelationShapeHandle. actionPerformed un-rotates a
 * copy of the click point, asks the handle which line contains it and adds the point at that
 * index.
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

public class PolylineInsertPointAction extends AbstractStatefulAction {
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
        setEnabled(handle != null &&
                handle instanceof PolylineRelationShapeHandle);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Handle handle = getEditPanel().getFocusedHandle();
        if (handle == null) {
            return;
        }
        if (handle instanceof PolylineRelationShapeHandle) {
            PolylineRelationShapeHandle<PolylineRelationShape> bodyHandle =
                (PolylineRelationShapeHandle<PolylineRelationShape>)handle;
            PolylineRelationShape shape = bodyHandle.getTargetShape();
            Point2D p = bodyHandle.getLastClickedPoint();
            // The click point is cloned so that the inverse rotation below changes the copy and
            // not the point held by the handle.
            p = (Point2D)p.clone();
            shape.getRotationTransform().transformInverse(p);
            // The line lookup uses the un-rotated point, so it matches in the shape's own frame
            // and not the rotated on-screen frame.
            int index = bodyHandle.indexOfLine(p);
            // A negative index means no line contained the click, and nothing is added.
            if (index >= 0) {
                // This change is not wrapped in an EditorTransaction or AutoReshaper, unlike the
                // Bezier node actions.
                shape.addPoint(index, p);
            }
        }
    }    

}
