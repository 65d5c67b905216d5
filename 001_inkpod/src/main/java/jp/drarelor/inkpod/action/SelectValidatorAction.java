/*
 * Opens the validator list dialog over the application's validator collection and the current map
 * model, centred on the frame's window. Once setVisible returns, the edit panel runs validation
 * again and the frame refreshes its UI status.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ValidatorListDialog;

public class SelectValidatorAction extends AbstractAction {

	private InkpodFrame frame;
	
	public SelectValidatorAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ValidatorListDialog dialog = new ValidatorListDialog(frame.getJFrame(), frame.getApplication().getModelValidatorCollection(), frame.getEditPanel().getModel());
		dialog.setLocationRelativeTo(frame.getJFrame());
		dialog.setVisible(true);
		frame.getEditPanel().doValidation();
		frame.updateUIStatus();
	}

}
