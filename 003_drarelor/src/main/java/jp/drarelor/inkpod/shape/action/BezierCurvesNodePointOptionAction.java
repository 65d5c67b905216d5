/*
 * Base class for actions that set the option of the focused Bezier node. Each subclass fixes its
 * value through setOption in its constructor. updateState enables the action only for a focused
 * PointHandle and checks it when that node's current option equals this action's value.
 * actionPerformed writes the value to the node inside an editor transaction with auto-reshaping.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.pi.model.AutoReshaper;
import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.widget.AbstractStatefulAction;

@SuppressWarnings("serial")
public abstract class BezierCurvesNodePointOptionAction extends AbstractStatefulAction {

    private InkpodFrame frame;
    /**
     * This is the node option written by actionPerformed and compared by updateState. It stays 0
     * until setOption is called.
     */
    private int option;

    public BezierCurvesNodePointOptionAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void setOption(int option) {
        this.option = option;
    }
    
    protected EditPanel getEditPanel() {
        return frame.getEditPanel();
    }
    
    @Override
    public void updateState() {
        Handle handle = getEditPanel().getFocusedHandle();
        if (handle == null) {
            setEnabled(false);
            putValue(SELECTED_KEY, false);
            return;
        }
        if (handle instanceof BezierCurvesNodeShapeHandle.PointHandle) {
            BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.PointHandle pointHandle = 
                    (BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.PointHandle)handle;
            BezierCurvesNodeShape shape = pointHandle.getTargetShape();
            int index = pointHandle.getIndex();
            // The option is read from the node at the handle's index. For example, a node whose
            // option is SMOOTH_POINT checks the action configured with SMOOTH_POINT.
            int option = shape.getPointOption(index);
            putValue(SELECTED_KEY, (this.option == option));
            setEnabled(true);
        } else {
            setEnabled(false);
            putValue(SELECTED_KEY, false);
        }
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
            int index = pointHandle.getIndex();
            EditorTransaction tx = EditorTransaction.begin(frame.getEditPanel().getModel());
            // The reshaper is built from the shape's object before setPointOption and applied in
            // finally, so the reshape and endEdit happen even if the change throws. Unlike the
            // segment option action, this leaves the handle's point-editing mode unchanged.
            AutoReshaper autoReshape = new AutoReshaper(shape.getObject());
            try {
                shape.setPointOption(index, option);
            } finally {
                autoReshape.autoReshape();
                tx.endEdit();
            }
        }
    }

}
