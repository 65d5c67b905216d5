/*
 * Listener that asks the frame's current edit panel to scale up one step, as its scaleUp method
 * defines.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class ScaleUpActionListener implements ActionListener {

	private InkpodFrame parent;
	
	public ScaleUpActionListener(InkpodFrame parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		parent.getEditPanel().scaleUp();
	}
}
