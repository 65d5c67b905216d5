/*
 * Copies the current edit panel's selection. It widens the selection with mergeDependenceObjects
 * and posts an ObjectCopyWorker to the frame with the panel's editor configuration. The enabled
 * state comes from AbstractObjectAction.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.datatransfer.ObjectCopyWorker;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;

public class CopyAction extends AbstractObjectAction {

	private InkpodFrame frame;

    public CopyAction(InkpodFrame parent) {
        super(parent);
        this.frame = parent;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();

        List<MapObject> selectedObjectList = model.getSelectedObjectList();
        // An empty selection posts no worker.
        if (selectedObjectList.size() == 0) {
        	return;
        }

        selectedObjectList = model.mergeDependenceObjects(selectedObjectList);
        ObjectCopyWorker worker =
        	new ObjectCopyWorker(frame,
                                 model,
                                 selectedObjectList,
                                 editPanel.getEditPanelFrame().getEditorConfiguration());
        frame.postWorker(worker);
    }
}
