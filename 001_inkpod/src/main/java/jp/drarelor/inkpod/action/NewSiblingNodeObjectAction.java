/*
 * Adds a sibling beside the selected node through EditPanel.addSiblingNodeObject. The action is
 * enabled only when the model's single selected object is a NodeObject.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class NewSiblingNodeObjectAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public NewSiblingNodeObjectAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapObject obj = frame.getEditPanel().getModel().getSingleSelectedObject();
        setEnabled((obj != null && (obj instanceof NodeObject)));
    }

    public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapObject selected = editPanel.getSingleSelectedObject();
        // Unlike the child action, an empty selection does nothing here, since a sibling needs an
        // existing node to sit beside.
        if (selected != null) {
            if (selected instanceof NodeObject) {
                editPanel.addSiblingNodeObject((NodeObject)selected);
            } else {
                return;
            }
        }
    }
}
