/*
 * Listener that asks the frame's current edit panel to scale down one step, as its scaleDown
 * method defines.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class ScaleDownActionListener implements ActionListener {

	private InkpodFrame parent;
	
	public ScaleDownActionListener(InkpodFrame parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		parent.getEditPanel().scaleDown();
	}
}
