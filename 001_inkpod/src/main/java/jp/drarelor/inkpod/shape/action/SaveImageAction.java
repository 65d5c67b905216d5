/*
 * Lets the plugin-interface SaveImageAction be built from either a public PInkpodFrame or an
 * internal InkpodFrame, converting the internal frame through getPublicInterface.
 */
package jp.drarelor.inkpod.shape.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.PInkpodFrame;

public class SaveImageAction
		extends jp.drarelor.inkpod.pi.shape.action.SaveImageAction {

	public SaveImageAction(PInkpodFrame frame) {
		super(frame);
	}

	public SaveImageAction(InkpodFrame frame) {
		super(frame.getPublicInterface());
	}

}
