/*
 * Deletes the lead-selected shape from the template palette dropdown of the selected map editor
 * tab. updateState enables the action only while that dropdown's popup list has a selection.
 * actionPerformed reads the lead shape and removes it from the model's template palette inside an
 * editor transaction.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class DropdownTemplatePaletteRemoveShapeAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public DropdownTemplatePaletteRemoveShapeAction(final InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        final MapEditorTab tab = frame.getTabManager().getSelectedTab();
        // With no selected tab, the enabled state is left as it was.
        if (tab == null) {
            return;
        }

        setEnabled(!tab.getObjectShapeTemplateDropdownButton().getPopupComponent().isSelectionEmpty());
    }

    public void actionPerformed(final ActionEvent e) {
        final MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }

        final ObjectShape<?> shape =
                tab.getObjectShapeTemplateDropdownButton().getPopupComponent().getLeadSelectionShape();
        // A null lead shape means there is nothing to remove.
        if (shape == null) {
            return;
        }

        final MapModel model = frame.getEditPanel().getModel();
        final ObjectShapePaletteEditModel paletteEditModel = model.getTemplatePaletteModel();

        // The removal runs between begin and endEdit so it is recorded as one edit on the model.
        // endEdit sits in finally, so the transaction is closed even if removeObjectShape throws.
        final EditorTransaction tx = EditorTransaction.begin(model);
        try {
            paletteEditModel.removeObjectShape(shape);
        } finally {
            tx.endEdit();
        }
    }
}
