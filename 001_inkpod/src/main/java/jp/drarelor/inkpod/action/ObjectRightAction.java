/*
 * Aligns the selected objects to the right edge through MapModel.alignObjectToRight, enabled only
 * while more than one object is selected.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * オブジェクトを右端へ整列させるアクションです。
 * 
 */
@SuppressWarnings("serial")
public class ObjectRightAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public ObjectRightAction(InkpodFrame frame) {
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
        model.alignObjectToRight();
    }

}
