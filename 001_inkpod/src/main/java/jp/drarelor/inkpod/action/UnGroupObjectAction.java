/*
 * Action that breaks the edit panel's selected group back into its members.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class UnGroupObjectAction extends AbstractStatefulAction {
    private InkpodFrame frame;
    public UnGroupObjectAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().ungroupObject();
    }
    public void updateState() {
        MapObject selObject = frame.getEditPanel().getSelectedObject();
        // Enabled only for a selected GroupObject that is not temporary. No selection, a non-group
        // object or a temporary group all leave it disabled.
        setEnabled(selObject != null && (selObject instanceof GroupObject) && !((GroupObject)selObject).isTemporary());
    }
}
