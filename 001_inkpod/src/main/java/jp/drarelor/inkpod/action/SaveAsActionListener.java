/*
 * Listener that triggers the frame's save-as with a null argument; what null means is decided by
 * InkpodFrame.saveAs.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class SaveAsActionListener implements ActionListener {

	private InkpodFrame parent;

	public SaveAsActionListener(InkpodFrame parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		parent.saveAs(null);
	}
}
