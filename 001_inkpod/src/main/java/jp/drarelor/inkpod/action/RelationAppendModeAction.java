/*
 * Switches the edit panel's relation-append mode: each click ends the mode if it is on and starts
 * it if it is off.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class RelationAppendModeAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	public RelationAppendModeAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	public void updateState() {
		// Stores the current mode under the "selected" key, so this property follows the edit
		// panel's state each time updateState runs.
		putValue("selected", frame.getEditPanel().isRelationAppendMode());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (frame.getEditPanel().isRelationAppendMode()) {
			frame.getEditPanel().endRelationAppendMode();
		} else {
			frame.getEditPanel().startRelationAppendMode();
		}
	}

}
