/*
 * Duplicates the selected map object through the frame's edit panel; enabling comes from
 * AbstractObjectAction.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;

public class DuplicateAction extends AbstractObjectAction {

    private InkpodFrame parent;

    public DuplicateAction(final InkpodFrame parent) {
        super(parent);
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e) {
        parent.getEditPanel().duplicateObject();
        // Runs after duplicateObject so the panel is validated in its post-duplicate state.
        parent.getEditPanel().doValidation();
    }
}
