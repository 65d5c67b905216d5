/*
 * Opens a preference dialog built from the frame and its settings object; a new dialog is created
 * on each invocation.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.PreferenceDialog;

public class SetupPreferenceAction extends AbstractAction {

	private InkpodFrame frame;
	
	public SetupPreferenceAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PreferenceDialog preferenceDialog = new PreferenceDialog(frame, frame.getSettings());
		preferenceDialog.showDialog();
	}

}
