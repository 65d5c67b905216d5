/*
 * Sets the shared node-option action to SYMMETRIC_POINT, so it writes that option to the focused
 * node and shows as checked when the node already has it.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;

/**
 * 選択した結び目を左右のハンドルが方向も大きさも対称になるアクション。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeSymmetricPointAction extends BezierCurvesNodePointOptionAction {

    public BezierCurvesNodeSymmetricPointAction(InkpodFrame frame) {
        super(frame);
        setOption(PBezierCurvesNodeShape.SYMMETRIC_POINT);
    }

}
