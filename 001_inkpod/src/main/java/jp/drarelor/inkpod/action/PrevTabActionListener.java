package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * Moves the frame to the previous tab by handing every action event to InkpodFrame.prevTab,
 * without reading the event.
 */
public class PrevTabActionListener implements ActionListener {
	
	private InkpodFrame frame;
	
	public PrevTabActionListener(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/** (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.prevTab();
	}

}
