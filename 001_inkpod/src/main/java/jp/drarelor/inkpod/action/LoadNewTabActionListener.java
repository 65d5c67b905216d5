/*
 * Always calls the frame's load(true), the variant that LoadAction picks when Ctrl is held.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class LoadNewTabActionListener implements ActionListener {

    private InkpodFrame parent;

    public LoadNewTabActionListener(InkpodFrame parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent event) {
        this.parent.load(true);
    }
}
