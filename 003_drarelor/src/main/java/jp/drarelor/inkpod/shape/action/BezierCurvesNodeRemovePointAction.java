/*
 * Removes the node at the focused Bezier PointHandle from its shape. updateState first disables
 * the action when the single selected object is a PBezierCurvesNodeShape with two or fewer points,
 * and otherwise enables it only for a focused PointHandle. actionPerformed repeats a point-count
 * check on the handle's own shape and removes the node inside an editor transaction with
 * auto-reshaping.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.AutoReshaper;
import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 選択した結び目をオブジェクトから取り除くアクション。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeRemovePointAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public BezierCurvesNodeRemovePointAction(InkpodFrame frame) {
        this.frame = frame;
    }

    protected EditPanel getEditPanel() {
        return frame.getEditPanel();
    }
    
    @Override
    public void updateState() {
        MapObject object = getEditPanel().getModel().getSingleSelectedObject();
        if (object == null) {
            // When there is no single selection, this false is overwritten by the handle check
            // below, so enablement then depends only on the focused handle.
            setEnabled(false);
        } else {
            ObjectShape shape = object.getShape();
            if (shape instanceof PBezierCurvesNodeShape) {
                // Two nodes is the floor. For example, a three-node curve can lose one node, and
                // the resulting two-node curve leaves the action disabled.
                if (((PBezierCurvesNodeShape)shape).getPointCount() <= 2) {
                    setEnabled(false);
                    return;
                }
            }
        }
        Handle handle = getEditPanel().getFocusedHandle();
        setEnabled(handle != null && handle instanceof BezierCurvesNodeShapeHandle.PointHandle);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Handle handle = getEditPanel().getFocusedHandle();
        if (handle == null) {
            return;
        }
        if (handle instanceof BezierCurvesNodeShapeHandle.PointHandle) {
            BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.PointHandle pointHandle = 
                    (BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.PointHandle)handle;
            BezierCurvesNodeShape shape = pointHandle.getTargetShape();
            // Shapes with fewer than three points are left untouched at run time as well, whatever
            // state updateState last set.
            if (shape.getPointCount() < 3) {
                return;
            }
            int index = pointHandle.getIndex();
            EditorTransaction tx = EditorTransaction.begin(frame.getEditPanel().getModel());
            // The reshaper is created before removePoint and applied in finally, so the reshape
            // and endEdit run even if the removal throws.
            AutoReshaper reshaper = new AutoReshaper(shape.getObject());
            try {
                shape.removePoint(index);
            } finally {
                reshaper.autoReshape();
                tx.endEdit();
            }
        }
    }
}
