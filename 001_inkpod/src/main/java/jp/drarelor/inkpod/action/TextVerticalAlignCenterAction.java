/*
 * Sets centre vertical text alignment through the edit panel; enabled only while the edit panel
 * reports a selected object, and setTextVerticalAlign decides which objects change.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.widget.AbstractStatefulAction;

public class TextVerticalAlignCenterAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	public TextVerticalAlignCenterAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void updateState() {
		setEnabled(frame.getEditPanel().getSelectedObject() != null);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getEditPanel().setTextVerticalAlign(VerticalAlign.CENTER);
	}
	
}
