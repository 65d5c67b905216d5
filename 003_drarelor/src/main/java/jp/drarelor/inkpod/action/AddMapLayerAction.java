/*
 * Action that asks the frame's layer group for a new layer. updateState is empty, so this class
 * never changes its enabled state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class AddMapLayerAction extends AbstractStatefulAction {

	private InkpodFrame frame;

	public AddMapLayerAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
	}

    @Override
	public void actionPerformed(ActionEvent e) {
        frame.getLayerGroup().newLayer();
	}

}
