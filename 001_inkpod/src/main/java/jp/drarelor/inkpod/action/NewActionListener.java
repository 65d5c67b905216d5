/*
 * Opens another application window: the frame's application creates it, and the listener then
 * makes its JFrame visible.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class NewActionListener implements ActionListener {

    private InkpodFrame frame;

    public NewActionListener(InkpodFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        InkpodFrame newFrame = frame.getApplication().createWindow();
        newFrame.getJFrame().setVisible(true);
    }

}
