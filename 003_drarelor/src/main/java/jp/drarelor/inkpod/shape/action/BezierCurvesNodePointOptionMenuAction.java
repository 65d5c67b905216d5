/*
 * Enables a menu entry only while the edit panel's focused handle is a Bezier PointHandle. It
 * never sets a checked state, and actionPerformed has an empty body.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 結び目のタイプを選択するメニューのアクション。
 * 実行時の処理はなく、有効状態の更新のみを行う。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodePointOptionMenuAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public BezierCurvesNodePointOptionMenuAction(InkpodFrame frame) {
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
        if (handle instanceof BezierCurvesNodeShapeHandle.PointHandle) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

}
