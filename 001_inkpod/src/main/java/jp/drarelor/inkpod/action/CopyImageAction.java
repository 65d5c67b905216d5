/*
 * Follows the plain copy flow but calls setCopyImage(true) on the ObjectCopyWorker before posting
 * it; an empty selection returns without creating a worker.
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
 * 画像コピーアクション
 */
public class CopyImageAction extends AbstractObjectAction {
    private InkpodFrame frame;
    
    public CopyImageAction(InkpodFrame parent) {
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
        // The flag is set before postWorker, so it is already in place when the frame receives the
        // worker.
        worker.setCopyImage(true);
        frame.postWorker(worker);
    }

}
