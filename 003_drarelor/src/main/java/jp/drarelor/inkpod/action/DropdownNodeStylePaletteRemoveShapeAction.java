/*
 * Deletes each shape selected in the node style palette dropdown of the current tab. updateState
 * enables the action when at least one shape is selected, and actionPerformed removes them one by
 * one from the palette list inside an editor transaction on the map model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteComboBoxComponent;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteListComponent;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class DropdownNodeStylePaletteRemoveShapeAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public DropdownNodeStylePaletteRemoveShapeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    protected ObjectShapePaletteComboBoxComponent getComboBox() {
        MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return null;
        }
        return tab.getNodeShapeStylePaletteComboBox();
    }

    public void updateState() {
        ObjectShapePaletteComboBoxComponent comboBox = this.getComboBox();
        // With no tab selected the enabled state is left as it was rather than reset.
        if (comboBox == null) {
            return;
        }

        setEnabled(comboBox.getDropdownList().getSelectedShapeList().size() > 0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ObjectShapePaletteComboBoxComponent comboBox = this.getComboBox();
        // Returns quietly when no tab is selected.
        if (comboBox == null) {
            return;
        }

        List<ObjectShape<? extends MapObject>> shapeList = comboBox.getDropdownList().getSelectedShapeList();
        ObjectShapePaletteListComponent paletteList = comboBox.getDropdownList();

        EditorTransaction tx = EditorTransaction.begin(this.frame.getEditPanel().getModel() );
        try {
            for (ObjectShape<? extends MapObject> shape : shapeList) {
                paletteList.removeShape(shape);
            }
        } finally {
            // Ended in finally, so the transaction is closed even if a removeShape call throws
            // partway through the list.
            tx.endEdit();
        }
    }

}
