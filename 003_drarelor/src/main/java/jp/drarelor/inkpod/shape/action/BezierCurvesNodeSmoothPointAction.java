/*
 * Sets the shared node-option action to SMOOTH_POINT, so it writes that option to the focused node
 * and shows as checked when the node already has it.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;

/**
 * 選択した結び目を左右のハンドルが平行になって滑らかな曲線になるアクション。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeSmoothPointAction extends BezierCurvesNodePointOptionAction {

    public BezierCurvesNodeSmoothPointAction(InkpodFrame frame) {
        super(frame);
        setOption(PBezierCurvesNodeShape.SMOOTH_POINT);
    }

}
