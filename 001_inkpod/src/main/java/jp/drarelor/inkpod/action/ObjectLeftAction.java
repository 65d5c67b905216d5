/*
 * Aligns the selected objects to the left edge through MapModel.alignObjectToLeft, and is enabled
 * only while more than one object is selected.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * オブジェクトを左端へ整列させるアクションです。
 * 
 */
@SuppressWarnings("serial")
public class ObjectLeftAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public ObjectLeftAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        // With zero or one selected object the action is disabled; two is the smallest count that
        // enables it.
        setEnabled(frame.getEditPanel().getModel().getSelectedObjectList().size() > 1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MapModel model = frame.getEditPanel().getModel();
        model.alignObjectToLeft();
    }

}
