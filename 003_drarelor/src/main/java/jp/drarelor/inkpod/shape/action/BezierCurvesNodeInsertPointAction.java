/*
 * Splits the focused Bezier segment at the spot where its segment handle was last clicked, adding
 * a node there. updateState enables the action only while the edit panel's focused handle is a
 * SegmentHandle. actionPerformed takes that handle's segment index and click point, maps the point
 * back through the shape's rotation and splits the segment inside an editor transaction with
 * auto-reshaping.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.model.AutoReshaper;
import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 線分ハンドル上のクリック位置を結び目として追加するアクション。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeInsertPointAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public BezierCurvesNodeInsertPointAction(InkpodFrame frame) {
        this.frame = frame;
    }

    protected EditPanel getEditPanel() {
        return frame.getEditPanel();
    }
    
    @Override
    public void updateState() {
        Handle handle = getEditPanel().getFocusedHandle();
        setEnabled(handle != null && handle instanceof BezierCurvesNodeShapeHandle.SegmentHandle);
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
            int index = segHandle.getIndex();
            BezierCurvesNodeShape shape = segHandle.getTargetShape();
            Point2D p = segHandle.getLastClickedPoint();
            // The click point is cloned first, so the inverse rotation on the next line changes
            // the copy and leaves the handle's stored point as it was.
            p = (Point2D) p.clone();
            // This maps the click out of the rotated on-screen frame through the inverse of the
            // shape's rotation before the split uses it.
            shape.getRotationTransform().transformInverse(p);
            MapModel model = getEditPanel().getModel();
            EditorTransaction tx = EditorTransaction.begin(model);
            // The AutoReshaper is built before the edit and applied in finally, and the
            // transaction is ended there too. Both steps therefore run even if splitSegment
            // throws. After a split the handle is switched into point-editing mode.
            AutoReshaper autoReshape = new AutoReshaper(shape.getObject());
            try {
                shape.splitSegment(index, p);
                shape.getHandle().setEditingPoint(true);
            } finally {
                autoReshape.autoReshape();
                tx.endEdit();
            }
        }
    }

}
