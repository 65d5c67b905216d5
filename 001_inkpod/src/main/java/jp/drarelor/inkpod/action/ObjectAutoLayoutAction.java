/*
 * Toggles auto layout on the single selected node and publishes that node's current flag as the
 * action's "selected" value.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class ObjectAutoLayoutAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public ObjectAutoLayoutAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        MapObject obj = model.getSingleSelectedObject();
        if (obj != null && (obj instanceof NodeObject)) {
            NodeObject nodeObj = (NodeObject)obj;
            putValue("selected", nodeObj.isAutoLayout());
            this.setEnabled(true);
        } else {
            // Any other selection, either none or a non-node, clears "selected" and disables the
            // action, so no checked state is left over from a previous node.
            putValue("selected", false);
            this.setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = frame.getEditPanel().getModel();
        MapObject obj = model.getSingleSelectedObject();
        if (obj != null && (obj instanceof NodeObject)) {
            NodeObject nodeObj = (NodeObject)obj;
            // The flag is flipped through the edit panel rather than on the node directly. For
            // example, a node with auto layout on is set to off.
            editPanel.setAutoLayout(nodeObj, !nodeObj.isAutoLayout());
        }
    }


}
