/*
 * Listener that clears the edit panel's selection and then cancels an in-progress relation append
 * and an in-progress text edit, in that order.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class UnSelectActionListener implements ActionListener {
    private InkpodFrame parent;
    public UnSelectActionListener(InkpodFrame parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        parent.getEditPanel().setSelectedObject(null);
        parent.getEditPanel().cancelAppendingRelation();
        parent.getEditPanel().cancelEdittingText();
    }
}
