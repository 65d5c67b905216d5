package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 新規パレット項目を作成（オブジェクトから）
 */
public class ObjectAddPaletteShapeAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public ObjectAddPaletteShapeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    /**
     * Enabled only for a single selected node or relation.
     */
    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        MapObject obj = model.getSingleSelectedObject();
        this.setEnabled(
            (obj != null) && (
                (obj instanceof NodeObject) || (obj instanceof RelationObject)
            )
        );
    }

    public void actionPerformed(ActionEvent e) {
        MapModel model = frame.getEditPanel().getModel();
        MapObject obj = model.getSingleSelectedObject();
        // Relies on updateState having kept the action disabled for any other selection.
        frame.getEditPanel().addPaletteShape(obj);
    }
}
