/*
 * Brings the edit panel's selected object to the front through EditPanel.moveObjectToFront.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class ObjectMoveFrontAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public ObjectMoveFrontAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        // Only the presence of a selected object is checked; its type does not matter.
        setEnabled(frame.getEditPanel().getSelectedObject() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().moveObjectToFront();
    }

}
