/*
 * Action that asks the edit panel to undo. Its enabled state follows the undo flag of whichever
 * model the panel holds when updateState runs.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public class UndoAction extends AbstractStatefulAction {
    private InkpodFrame parent;
    public UndoAction(InkpodFrame parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        parent.getEditPanel().undo();
    }

    public void updateState() {
        MapModel model = parent.getEditPanel().getModel();
        setEnabled(model.isCanUndo());
    }

}
