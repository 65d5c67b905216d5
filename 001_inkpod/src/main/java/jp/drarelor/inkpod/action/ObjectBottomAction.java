/*
 * Aligns the selected objects to the bottommost coordinate by calling
 * MapModel.alignObjectToBottom, which takes no arguments and acts on the model's own selection.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 最下位座標に揃える
 */
public class ObjectBottomAction extends AbstractStatefulAction {
    
    private InkpodFrame frame = null;
    
    public ObjectBottomAction(InkpodFrame frame) {
        this.frame = frame;
    }
    
    public void updateState() {
        // Enabled only with two or more selected objects, since a single object has nothing to
        // line up with.
        this.setEnabled(
                frame.getEditPanel().getModel().getSelectedObjectList().size() > 1);
    }
    
    public void actionPerformed(ActionEvent e) {
        MapModel model = frame.getEditPanel().getModel();
        model.alignObjectToBottom();
    }
}
