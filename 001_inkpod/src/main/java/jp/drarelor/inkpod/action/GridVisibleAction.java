/*
 * Toggles grid visibility through the frame and publishes the edit panel's current grid visibility
 * as the action's "selected" value.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class GridVisibleAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public GridVisibleAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        putValue("selected", frame.getEditPanel().isGridVisible());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Flips the frame's own visibility flag, so one press hides a shown grid and the next
        // shows it again.
        frame.setGridVisible(!frame.isGridVisible());
    }
}
