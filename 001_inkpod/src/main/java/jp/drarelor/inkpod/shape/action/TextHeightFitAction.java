/*
 * Runs the inherited plugin-interface text height fit inside an EditorTransaction on the frame's
 * edit model. Each constructor hands super the public PInkpodFrame and keeps the internal
 * InkpodFrame for starting the transaction.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.impl.PInkpodFrameImpl;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

public class TextHeightFitAction
		extends jp.drarelor.inkpod.pi.shape.action.TextHeightFitAction {

	private InkpodFrame frame;
	
	public TextHeightFitAction(PInkpodFrame frame) {
		super(frame);
		// Assumes the proxy wraps a PInkpodFrameImpl; its inner object is the internal frame.
		this.frame = PluginProxyInterfaceUtils.unwrap(frame, PInkpodFrameImpl.class).getInnerObject();
	}

	public TextHeightFitAction(InkpodFrame frame) {
		super(frame.getPublicInterface());
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorTransaction tx = EditorTransaction.begin(frame.getEditPanel().getModel());
		try {
			// Wrapped in try/finally so endEdit follows the inherited fit even if it throws.
			super.actionPerformed(e);
		} finally {
			tx.endEdit();
		}
	}
	
}
