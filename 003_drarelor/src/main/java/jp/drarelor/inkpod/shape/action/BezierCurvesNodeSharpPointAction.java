/*
 * Sets the shared node-option action to SHARP_POINT, so it writes that option to the focused node
 * and shows as checked when the node has it.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;

/**
 * 選択した結び目を左右のハンドルが独立な角にするアクション。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeSharpPointAction extends BezierCurvesNodePointOptionAction {

    public BezierCurvesNodeSharpPointAction(InkpodFrame frame) {
        super(frame);
        setOption(PBezierCurvesNodeShape.SHARP_POINT);
    }

}
