/*
 * Concrete RightAngleChangeTypeAction fixed to RightAngleLineType.VERTICAL; applying the type and
 * the selected state come from the base.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;

public class RightAngleVerticalAction
		extends RightAngleChangeTypeAction {

	private static final long serialVersionUID = 1L;

	public RightAngleVerticalAction(InkpodFrame frame) {
		super(frame, RightAngleLineType.VERTICAL);
	}
}
