/*
 * Creates a template palette entry from the whole current selection, not just one object.
 * updateState enables the action whenever the model reports a selected object. actionPerformed
 * passes the full selected object list to EditPanel.addTemplatePaletteShape.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 新規テンプレートパレット項目を作成（オブジェクトから）
 */
public class ObjectAddTemplatePaletteShapeAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public ObjectAddTemplatePaletteShapeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        MapObject obj = model.getSelectedObject();
        this.setEnabled((obj != null));
    }

    public void actionPerformed(ActionEvent e) {
        MapModel model = frame.getEditPanel().getModel();
        frame.getEditPanel().addTemplatePaletteShape(model.getSelectedObjectList());
    }
}
