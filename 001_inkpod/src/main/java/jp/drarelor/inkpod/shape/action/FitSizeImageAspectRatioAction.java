/*
 * Runs the inherited plugin-interface resize inside an EditorTransaction on the frame's edit
 * model. Each constructor hands super the public PInkpodFrame and keeps the internal InkpodFrame
 * here for starting the transaction.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.impl.PInkpodFrameImpl;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

/**
 * 画像の縦横比に合わせてサイズを変更する
 *
 */
public class FitSizeImageAspectRatioAction
		extends jp.drarelor.inkpod.pi.shape.action.FitSizeImageAspectRatioAction {

	private InkpodFrame frame;
	
	public FitSizeImageAspectRatioAction(PInkpodFrame frame) {
		super(frame);
		// Unwrapping assumes the proxy is backed by PInkpodFrameImpl, whose inner object is the
		// internal InkpodFrame.
		this.frame = PluginProxyInterfaceUtils.unwrap(frame, PInkpodFrameImpl.class).getInnerObject();
	}

	public FitSizeImageAspectRatioAction(InkpodFrame frame) {
		super(frame.getPublicInterface());
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorTransaction tx = EditorTransaction.begin(frame.getEditPanel().getModel());
		try {
			// The inherited action does the resize; the finally ends the edit even if it throws.
			super.actionPerformed(e);
		} finally {
			tx.endEdit();
		}
	}

}
