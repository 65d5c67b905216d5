/*
 * Copies the edit panel's selected objects by posting an ObjectCopyWorker built from the model,
 * the selection and the editor configuration; an empty selection returns without posting anything.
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
 * コピーアクション
 */
public class CopyAction extends AbstractObjectAction {
    /**
     * The same frame given to the superclass, kept here to reach the edit panel and to post the
     * worker.
     */
    private InkpodFrame frame;
    
    public CopyAction(InkpodFrame parent) {
        super(parent);
        frame = parent;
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
        frame.postWorker(worker);
    }

}
