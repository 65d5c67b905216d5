/*
 * Binds CurveLineChangeTypeAction to CurveLineType.HORIZONTAL_HORIZONTAL; applying the type and
 * the selected state are inherited.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.CurveLineType;

public class CurveLineHorizontalHorizontalAction
		extends CurveLineChangeTypeAction {

	public CurveLineHorizontalHorizontalAction(InkpodFrame frame) {
		super(frame, CurveLineType.HORIZONTAL_HORIZONTAL);
	}
}
