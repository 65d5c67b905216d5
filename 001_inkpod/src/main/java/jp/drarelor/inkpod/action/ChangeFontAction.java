/*
 * Enables the font change only while the edit panel model has a selected object, and leaves the
 * change itself to the edit panel's changeObjectFont.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * フォント変更
 *
 */
public class ChangeFontAction extends AbstractStatefulAction {
    private InkpodFrame frame;

    public ChangeFontAction(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void updateState() {
        setEnabled(frame.getEditPanel().getModel().getSelectedObject() != null);
    }

    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().changeObjectFont();
    }
}
