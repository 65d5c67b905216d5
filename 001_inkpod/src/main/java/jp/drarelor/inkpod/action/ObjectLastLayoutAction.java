/*
 * Runs the stored layout again on the selected node by passing it to EditPanel.doLastLayout.
 * updateState enables the action only when getSingleSelectedObject returns a NodeObject that
 * already has a layout configuration. actionPerformed reads the selection again when clicked.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class ObjectLastLayoutAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public ObjectLastLayoutAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        MapObject object = model.getSingleSelectedObject();
        if (object != null && object instanceof NodeObject) {
            NodeObject nodeObject = (NodeObject) object;
            // A node whose getLayoutConfiguration is null has nothing to repeat, so the action
            // stays disabled for it.
            setEnabled(nodeObject.getLayoutConfiguration() != null);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        // Nothing is kept from updateState, so a selection that is null or not a node at click
        // time makes the click do nothing.
        MapObject object = model.getSingleSelectedObject();
        if (object != null && object instanceof NodeObject) {
            editPanel.doLastLayout((NodeObject) object);
        }

    }

}
