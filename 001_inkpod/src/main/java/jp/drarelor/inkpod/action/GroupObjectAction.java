/*
 * Groups objects through EditPanel.groupObject. The action is enabled only while the edit panel's
 * selected object is a GroupObject marked temporary.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class GroupObjectAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public GroupObjectAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().groupObject();
    }

    public void updateState() {
        MapObject obj = frame.getEditPanel().getSelectedObject();
        // A single plain object or a non-temporary group leaves the action disabled.
        setEnabled((obj != null && (obj instanceof GroupObject) && ((GroupObject)obj).isTemporary()));
    }


    
}
