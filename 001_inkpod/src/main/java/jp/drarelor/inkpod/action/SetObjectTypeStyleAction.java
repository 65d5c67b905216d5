/*
 * Copies an object-type style by delegating to the edit panel's copyObjectTypeStyle. updateState
 * enables the action only while the map model has a schema and a selected object, so it stays
 * disabled when either is missing.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.AbstractStatefulAction;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * オブジェクトタイプからスタイルを張り付けるアクション
 *
 */
public class SetObjectTypeStyleAction extends AbstractStatefulAction {
    private InkpodFrame frame;
    
    /**
     * @param frame
     */
    public SetObjectTypeStyleAction(final InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        setEnabled(model.getSchema() != null
                && model.getSelectedObject() != null);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        frame.getEditPanel().copyObjectTypeStyle();
    }
}
