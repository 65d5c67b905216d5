/*
 * Opens the file referenced by the selected node through InkpodFrame.openFileObject. updateState
 * enables the action only when the map model has a persistence resource and the single selected
 * object is a NodeObject whose hasFile is true. actionPerformed repeats the node and hasFile
 * checks but not the persistence-resource check.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class OpenReferenceFileAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public OpenReferenceFileAction(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MapObject object = frame.getEditPanel().getSingleSelectedObject();

        // instanceof is false for null, so a missing selection skips the whole block.
        if (object instanceof NodeObject) {
            NodeObject nodeObject = (NodeObject) object;
            if (object != null && nodeObject.hasFile()) {
                frame.openFileObject(nodeObject);
            }
        }
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        MapObject object = model.getSingleSelectedObject();
        // A model without a persistence resource disables the action before the selection is
        // looked at.
        if (model.getPersistenceResource() == null) {
            setEnabled(false);
            return;
        }
        if (object instanceof NodeObject) {
            NodeObject nodeObject = (NodeObject) object;
            setEnabled(object != null && nodeObject.hasFile());
        } else {
            setEnabled(false);
        }
    }

}
