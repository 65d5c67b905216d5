/*
 * Action that shows a version dialog. The dialog is built once, owned by the frame's window, when
 * the action is constructed, and building it may throw IOException.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.VersionDialog;

public class VersionAction extends AbstractAction {
    private VersionDialog dialog;
    public VersionAction(InkpodFrame frame) throws IOException {
        dialog = new VersionDialog(frame.getJFrame());
    }

    public void actionPerformed(ActionEvent e) {
        dialog.showMessage();
    }
}
