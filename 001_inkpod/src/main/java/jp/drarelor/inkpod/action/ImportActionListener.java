/*
 * Imports a map through the frame and then runs the edit panel's validation, in that order, so
 * validation runs after the import.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class ImportActionListener implements ActionListener {

    private InkpodFrame frame;

    public ImportActionListener(InkpodFrame frame) {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent e) {
        frame.importMap();
        frame.getEditPanel().doValidation();
    }
    
}
