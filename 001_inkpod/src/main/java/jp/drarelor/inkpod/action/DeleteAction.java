/*
 * Deletes through the edit panel's deleteObject, which works from the panel's own state, then
 * calls doValidation on the same panel.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * マップデータの要素の削除
 * @see jp.drarelor.inkpod.editor.EditPanel#deleteObject()
 */
public class DeleteAction extends AbstractObjectAction {
    private InkpodFrame parent;
    
    public DeleteAction(InkpodFrame parent) {
        super(parent);
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Validation runs after the deletion, so it works on the model once the elements are gone.
        parent.getEditPanel().deleteObject();
        parent.getEditPanel().doValidation();
    }
}
