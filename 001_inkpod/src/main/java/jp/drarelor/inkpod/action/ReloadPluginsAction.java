/*
 * Action that asks the application, reached through the owning frame, to reload its plugins; it
 * keeps no state besides the frame.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;

public class ReloadPluginsAction extends AbstractAction {

	private InkpodFrame frame;

	public ReloadPluginsAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getApplication().reloadPlugins();
	}
}
