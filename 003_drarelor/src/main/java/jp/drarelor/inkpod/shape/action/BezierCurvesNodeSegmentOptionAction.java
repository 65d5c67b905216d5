/*
 * Base class for actions that set the option of the focused Bezier segment, such as LINE_SEGMENT
 * or CURVE_SEGMENT. Each subclass fixes its value through setOption. updateState enables the
 * action only for a focused SegmentHandle and checks it when that segment's current option
 * matches. actionPerformed writes the value inside an editor transaction with auto-reshaping and
 * then switches the handle into point-editing mode.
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

/**
 * 結び目間に線分を直線にするか曲線にするかを指定するアクション。
 */
@SuppressWarnings("serial")
public abstract class BezierCurvesNodeSegmentOptionAction extends AbstractStatefulAction {

    private InkpodFrame frame;
    /**
     * This is the segment option written by actionPerformed and compared by updateState. It stays
     * 0 until setOption is called.
     */
    private int option;

    public BezierCurvesNodeSegmentOptionAction(InkpodFrame frame) {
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
        if (handle instanceof BezierCurvesNodeShapeHandle.SegmentHandle) {
            BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.SegmentHandle segHandle = 
                    (BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.SegmentHandle)handle;
            BezierCurvesNodeShape shape = segHandle.getTargetShape();
            int index = segHandle.getIndex();
            // The option is read from the segment at the handle's index. For example, a segment
            // holding LINE_SEGMENT checks the line action, while the curve action stays unchecked
            // unless CURVE_SEGMENT has the same value.
            int option = shape.getSegmentOption(index);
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
        if (handle instanceof BezierCurvesNodeShapeHandle.SegmentHandle) {
            BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.SegmentHandle segHandle = 
                    (BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>.SegmentHandle)handle;
            BezierCurvesNodeShape shape = segHandle.getTargetShape();
            int index = segHandle.getIndex();
            EditorTransaction tx = EditorTransaction.begin(frame.getEditPanel().getModel());
            // The reshaper is created before the option change and applied in finally, and endEdit
            // also runs there, so both happen even if setSegmentOption throws.
            AutoReshaper autoReshape = new AutoReshaper(shape.getObject());
            try {
                shape.setSegmentOption(index, option);
                // The handle is put into point-editing mode after a segment change. The
                // node-option actions do not do this.
                shape.getHandle().setEditingPoint(true);
            } finally {
                autoReshape.autoReshape();
                tx.endEdit();
            }
        }
    }

}
