/*
 * Sets the "gradient" property of the selected map objects from the shape tool panel's
 * fill-gradient combo box. getValue reads the combo's Boolean selection for a tab. apply passes a
 * Boolean of that type to MapObjectUtils.setShapeProperty, which targets IDefaultObjectShape
 * shapes in the model's current selection.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.pi.shape.IDefaultObjectShape;
import jp.drarelor.widget.DialogUtils;

public class FillGradientAction extends AbstractShapePropertyAction<Boolean> {

    public FillGradientAction(InkpodFrame frame) {
        super(frame);
    }

    protected Boolean getValue(MapEditorTab tab) {
        return tab.getShapeToolPanel().getFillGradientComboBox().getSelectedItem();
    }

    @Override
    void apply(EditPanel editPanel, MapModel model, Boolean gradient) {
        try {
            MapObjectUtils.setShapeProperty(
                model,
                model.getSelectedObjectList(),
                IDefaultObjectShape.class,
                "gradient",
                gradient
            );
        } catch (Exception e) {
            // Any exception from the property write is reported in a dialog owned by the frame's
            // window instead of escaping the action.
            DialogUtils.showExceptionDialog(getFrame().getJFrame(), e);
        }
    }


}
