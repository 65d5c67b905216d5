/*
 * Binds CurveLineChangeTypeAction to CurveLineType.VERTICAL_VERTICAL; applying the type and the
 * selected state are inherited.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.CurveLineType;

public class CurveLineVerticalVerticalAction
		extends CurveLineChangeTypeAction {

	public CurveLineVerticalVerticalAction(InkpodFrame frame) {
		super(frame, CurveLineType.VERTICAL_VERTICAL);
	}
}
