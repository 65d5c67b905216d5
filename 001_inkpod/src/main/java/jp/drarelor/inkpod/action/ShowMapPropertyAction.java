/*
 * Shows the property dialog for whatever map model is current when the action fires.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapPropertyDialog;
import jp.drarelor.inkpod.model.map.MapModel;

public class ShowMapPropertyAction extends AbstractAction {

	private InkpodFrame frame;
	/**
	 * Created on the first call and reused afterwards, so later calls show this same dialog loaded
	 * with the model current at that time.
	 */
	private MapPropertyDialog dialog;
	
	public ShowMapPropertyAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		if (dialog == null) {
			dialog = new MapPropertyDialog(frame.getJFrame());
		}
		dialog.showPropertyDialog(model);
	}
}
