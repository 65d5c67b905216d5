/*
 * Scrolls the frame's edit panel back to its home position when the listener fires; it keeps no
 * other state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class HomeActionListener implements ActionListener {

    private InkpodFrame parent;

    public HomeActionListener(InkpodFrame parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        this.parent.getEditPanel().scrollToHomePosition();
    }
}
