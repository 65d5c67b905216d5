/*
 * Applies a layout to the selected node through EditPanel.doLayout. It is enabled for any
 * NodeObject that getSingleSelectedObject returns, even one without a layout configuration.
 * actionPerformed repeats the type check at click time.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class ObjectLayoutAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public ObjectLayoutAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        MapObject object = model.getSingleSelectedObject();
        setEnabled(object != null && object instanceof NodeObject);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = frame.getEditPanel().getModel();
        MapObject object = model.getSingleSelectedObject();

        // The selection may have changed since updateState last ran, so anything other than a node
        // is ignored here.
        if (object != null && object instanceof NodeObject) {
            editPanel.doLayout((NodeObject) object);
        }

    }

}
