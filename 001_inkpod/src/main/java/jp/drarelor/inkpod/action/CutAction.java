/*
 * Cuts the selection: it posts an ObjectCopyWorker for the selected objects, then removes that
 * same list from the model; an empty selection does nothing.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.datatransfer.ObjectCopyWorker;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * 切り取り(削除)
 */
public class CutAction extends AbstractObjectAction {
    private InkpodFrame frame;
    
    public CutAction(InkpodFrame frame) {
        super(frame);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        
        List<MapObject> objectList = model.getSelectedObjectList();
        if(objectList.size() == 0){
            return;
        }
        
        ObjectCopyWorker worker = new ObjectCopyWorker(frame, model, objectList, editPanel.getEditPanelFrame().getEditorConfiguration());
        // The worker is built and posted before the objects leave the model, and it receives the
        // same list that is then removed.
        frame.postWorker(worker);
        model.removeObject(objectList);
    }
}
