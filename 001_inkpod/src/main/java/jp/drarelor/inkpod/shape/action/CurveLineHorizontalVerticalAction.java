/*
 * Binds CurveLineChangeTypeAction to CurveLineType.HORIZONTAL_VERTICAL; applying the type and the
 * selected state are inherited.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.CurveLineType;

public class CurveLineHorizontalVerticalAction
		extends CurveLineChangeTypeAction {

	public CurveLineHorizontalVerticalAction(InkpodFrame frame) {
		super(frame, CurveLineType.HORIZONTAL_VERTICAL);
	}
}
