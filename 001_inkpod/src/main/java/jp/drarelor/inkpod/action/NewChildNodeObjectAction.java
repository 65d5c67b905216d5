/*
 * Adds a node. With a single selected node it adds a child of that node. With nothing selected it
 * creates, adds and starts editing a new node.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class NewChildNodeObjectAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public NewChildNodeObjectAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapObject obj = frame.getEditPanel().getModel().getSingleSelectedObject();
        // Because && binds tighter than ||, this reads as (node selected) || (nothing selected),
        // so a selected non-node object disables the action.
        setEnabled((obj != null && (obj instanceof NodeObject) || obj == null));
    }

    public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapObject selected = editPanel.getSingleSelectedObject();
        if (selected != null) {
            if (selected instanceof NodeObject) {
                editPanel.addChildNodeObject((NodeObject)selected);
            } else {
                // A non-node selection does nothing, matching the disabled state that updateState
                // sets.
                return;
            }
        } else {
            // With no selection the node is created, added, scrolled into view and opened for text
            // editing, in that order, so editing starts on an added, visible object.
            MapObject obj = editPanel.createNodeObject();
            editPanel.addObject(obj);
            editPanel.scrollToObject(obj);
            editPanel.editObjectText(obj);
        }
    }
}
