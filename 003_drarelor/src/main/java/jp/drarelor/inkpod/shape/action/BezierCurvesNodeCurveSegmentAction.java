/*
 * Sets the shared segment-option action to CURVE_SEGMENT, so running it writes that option onto
 * the focused segment, and it shows as checked when the segment already has it.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;

/**
 * 選択した線分を直線ではなく曲線(ベジエ)にするアクション。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeCurveSegmentAction extends BezierCurvesNodeSegmentOptionAction {

    public BezierCurvesNodeCurveSegmentAction(InkpodFrame frame) {
        super(frame);
        setOption(PBezierCurvesNodeShape.CURVE_SEGMENT);
    }

}
