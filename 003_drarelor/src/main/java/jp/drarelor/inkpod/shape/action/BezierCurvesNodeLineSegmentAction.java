/*
 * Sets the shared segment-option action to LINE_SEGMENT, so running it makes the focused segment
 * use that option, and it shows as checked when it already does.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;

/**
 * 選択した線分を直線にするアクション。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeLineSegmentAction extends BezierCurvesNodeSegmentOptionAction {

    public BezierCurvesNodeLineSegmentAction(InkpodFrame frame) {
        super(frame);
        setOption(PBezierCurvesNodeShape.LINE_SEGMENT);
    }

}
