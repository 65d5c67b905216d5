/*
 * Concrete RightAngleChangeTypeAction fixed to RightAngleLineType.HORIZONTAL; applying the type
 * and the selected state come from the base.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;

public class RightAngleHorizontalAction
		extends RightAngleChangeTypeAction {

	private static final long serialVersionUID = 1L;

	public RightAngleHorizontalAction(InkpodFrame frame) {
		super(frame, RightAngleLineType.HORIZONTAL);
	}
}
