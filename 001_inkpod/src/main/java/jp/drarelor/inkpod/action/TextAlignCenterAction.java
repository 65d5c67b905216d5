/*
 * Sets centre horizontal text alignment through the edit panel; enabled only while the edit panel
 * reports a selected object, and setTextHorizontalAlign decides which objects change.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.widget.AbstractStatefulAction;

public class TextAlignCenterAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	public TextAlignCenterAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void updateState() {
		setEnabled(frame.getEditPanel().getSelectedObject() != null);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getEditPanel().setTextHorizontalAlign(HorizontalAlign.CENTER);
	}
}
