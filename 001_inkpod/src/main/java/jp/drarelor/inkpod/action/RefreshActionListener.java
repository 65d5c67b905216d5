/*
 * Hands every action event to InkpodFrame.refresh without reading the event, so the frame decides
 * what a refresh covers.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class RefreshActionListener implements ActionListener {
	
	private InkpodFrame parent;
	
	public RefreshActionListener(InkpodFrame parent) {
		this.parent = parent;
	}
	
	/** (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		parent.refresh();
	}

}
