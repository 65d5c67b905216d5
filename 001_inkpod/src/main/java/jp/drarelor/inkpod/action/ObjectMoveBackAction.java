/*
 * Sends the edit panel's selected object to the back through EditPanel.moveObjectToBack.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class ObjectMoveBackAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public ObjectMoveBackAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        // Only the presence of a selected object is checked; its type does not matter.
        setEnabled(frame.getEditPanel().getSelectedObject() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().moveObjectToBack();
    }

}
