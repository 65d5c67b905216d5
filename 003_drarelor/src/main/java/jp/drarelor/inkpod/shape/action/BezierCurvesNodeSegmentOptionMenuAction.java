/*
 * Enables a menu entry only while the edit panel's focused handle is a Bezier SegmentHandle. It
 * never sets a checked state, and running it does nothing because actionPerformed is empty.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 結び目間に線分を直線にするか曲線にするかを選択するメニューのアクション。
 * 実行時の処理はなく、有効状態の更新のみを行う。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeSegmentOptionMenuAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public BezierCurvesNodeSegmentOptionMenuAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        Handle handle = (frame.getEditPanel()).getFocusedHandle();
        // A null focus disables the entry before the type test, so updateState never reaches the
        // instanceof check with null.
        if (handle == null) {
            setEnabled(false);
            return;
        }
        if (handle instanceof BezierCurvesNodeShapeHandle.SegmentHandle) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

}
