/*
 * Opens the property editor for the selected object through the frame's edit panel;
 * AbstractObjectAction handles enabling.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;

public class EditObjectAction extends AbstractObjectAction {

    private InkpodFrame parent;

    public EditObjectAction(final InkpodFrame parent) {
        super(parent);
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e) {
        parent.getEditPanel().editObjectProperties();
    }
}
