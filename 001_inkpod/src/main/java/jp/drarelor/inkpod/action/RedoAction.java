/*
 * Redoes an edit through EditPanel.redo, and is enabled according to the model's isCanRedo flag.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public class RedoAction extends AbstractStatefulAction {
    
    private InkpodFrame parent;
    
    public RedoAction(InkpodFrame parent) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        parent.getEditPanel().redo();
    }

    public void updateState() {
        MapModel model = parent.getEditPanel().getModel();
        // The enabled state follows the model only when updateState runs; nothing in this class
        // refreshes it after redo.
        setEnabled(model.isCanRedo());
    }

}
