/*
 * Forwards every action event to the edit panel's text editing for the selected object; the
 * listener does no selection check of its own.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

public class EditObjectTextActionListener implements ActionListener {

    private InkpodFrame parent;

    public EditObjectTextActionListener(final InkpodFrame parent) {
        this.parent = parent;
    }

    public void actionPerformed(final ActionEvent e) {
        parent.getEditPanel().editObjectText();
    }
}
