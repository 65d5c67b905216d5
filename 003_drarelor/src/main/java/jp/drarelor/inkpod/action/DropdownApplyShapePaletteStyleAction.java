/*
 * Applies a shape style picked in a palette group combo box to each object currently selected in
 * the map model. Subclasses choose the combo box through getComboBox; updateState enables the
 * action only while the map selection is non-empty.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public abstract class DropdownApplyShapePaletteStyleAction extends AbstractStatefulAction {

    protected InkpodFrame frame;

    public DropdownApplyShapePaletteStyleAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        setEnabled(!this.frame.getEditPanel().getModel().getSelectedObjectList().isEmpty());
    }

    protected abstract ObjectShapePaletteGroupListComboBox getComboBox();

    @Override
    public void actionPerformed(ActionEvent ev) {
        ObjectShapePaletteGroupListComboBox comboBox = this.getComboBox();
        final ObjectShape<?> shape = (ObjectShape<?>) comboBox.getList().getSelectedValue();
        // Nothing is picked in the palette list, so no transaction is opened.
        if (shape == null) {
            return;
        }

        MapModel model = this.frame.getEditPanel().getModel();
        EditorTransaction tx = EditorTransaction.begin(model );
        try {
            this.frame.getEditPanel().applyPaletteStyle(shape, model.getSelectedObjectList(), false);
        } finally {
            // Runs in finally so the transaction is ended even if applying the style throws.
            tx.endEdit();
        }
    }

}
