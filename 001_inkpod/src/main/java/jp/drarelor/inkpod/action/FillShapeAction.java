/*
 * Sets the "fill" property of the selected map objects from the shape tool panel's fill combo box,
 * mirroring how the gradient action handles "gradient". getValue takes the combo's Boolean
 * selection, and apply hands that value to MapObjectUtils.setShapeProperty for IDefaultObjectShape
 * shapes in the selection.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.pi.shape.IDefaultObjectShape;
import jp.drarelor.widget.DialogUtils;

public class FillShapeAction extends AbstractShapePropertyAction<Boolean> {

    public FillShapeAction(InkpodFrame frame) {
        super(frame);
    }

    protected Boolean getValue(MapEditorTab tab) {
        return tab.getShapeToolPanel().getFillShapeComboBox().getSelectedItem();
    }

    @Override
    void apply(EditPanel editPanel, MapModel model, Boolean fill) {
        try {
            MapObjectUtils.setShapeProperty(
                model,
                model.getSelectedObjectList(),
                IDefaultObjectShape.class,
                "fill",
                fill
            );
        } catch (Exception e) {
            // Failures of the property write are shown in an exception dialog on the frame's
            // window rather than propagated.
            DialogUtils.showExceptionDialog(getFrame().getJFrame(), e);
        }
    }


}
