/*
 * Asks the frame to switch to its next tab. Which tab comes next is decided by the frame.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class NextTabActionListener implements ActionListener {

    private InkpodFrame frame;

    public NextTabActionListener(InkpodFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.nextTab();
    }
}
