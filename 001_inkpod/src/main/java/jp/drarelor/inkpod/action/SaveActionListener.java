/*
 * Listener that triggers the frame's save with a null argument; what null means is decided by
 * InkpodFrame.save.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class SaveActionListener implements ActionListener {

	private InkpodFrame parent;

	public SaveActionListener(InkpodFrame parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		parent.save(null);
	}
}
