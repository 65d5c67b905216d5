/*
 * Toggles the frame's left pane: each call hides it when it is shown and shows it when it is
 * hidden. updateState copies the current visibility into the selected property.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class ShowLeftPaneAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	public ShowLeftPaneAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void updateState() {
		putValue("selected", frame.isShowLeftPane());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (frame.isShowLeftPane()) {
			frame.hideLeftPane();
		} else {
			frame.showLeftPane();
		}
	}
}
