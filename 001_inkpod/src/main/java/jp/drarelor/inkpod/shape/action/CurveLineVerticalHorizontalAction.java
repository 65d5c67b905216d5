/*
 * Binds CurveLineChangeTypeAction to CurveLineType.VERTICAL_HORIZONAL; applying the type and the
 * selected state are inherited.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.CurveLineType;

public class CurveLineVerticalHorizontalAction
		extends CurveLineChangeTypeAction{

	public CurveLineVerticalHorizontalAction(InkpodFrame frame) {
		super(frame, CurveLineType.VERTICAL_HORIZONAL);
	}
}
