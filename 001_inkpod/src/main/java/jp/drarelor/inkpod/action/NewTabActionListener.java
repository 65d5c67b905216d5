/*
 * Creates a new tab in the owning frame each time the listener fires.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class NewTabActionListener implements ActionListener {

    private InkpodFrame parent;

    public NewTabActionListener(InkpodFrame parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        this.parent.createTab();
    }
}
