/*
 * Edits the style-palette shapes selected in the frame's style list through a modal property
 * editor dialog. updateState tracks whether the list has a selection. actionPerformed rechecks
 * that, collects the selected shapes and hands them, with the current map model, to the dialog.
 * Embedded resources are reloaded into the edit panel only when the dialog closes with OK and
 * reports a change.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ObjectPropertiesEditorDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

public class EditPaletteShapeAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public EditPaletteShapeAction(final InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        setEnabled(!frame.getStyleList().isSelectionEmpty());
    }

    public void actionPerformed(final ActionEvent event) {
        if (frame.getStyleList().isSelectionEmpty()) {
            return;
        }

        final List<ObjectShape<? extends MapObject>> shapeList =
                frame.getStyleList().getSelectedShapeList();
        // An empty shape list is also treated as nothing to edit.
        if (shapeList.isEmpty()) {
            return;
        }

        final MapModel model = frame.getEditPanel().getModel();
        final ObjectPropertiesEditorDialog dialog =
                new ObjectPropertiesEditorDialog(frame.getJFrame());
        try {
            // If introspection of the shapes fails, the error is shown and the dialog is never
            // displayed.
            dialog.setTargetShapeList(model, shapeList);
        } catch (final ObjectIntrospectorException e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
            return;
        }

        // Called before showDialog so the disabled properties are already in place when the dialog
        // appears.
        dialog.disableNoFormatProperties();

        dialog.setModal(true);
        dialog.showDialog();
        // The dialog is modal, so this check reads its final state after it closes. A cancelled or
        // unchanged dialog skips the reload.
        if (dialog.isOK() && dialog.isModified()) {
            frame.getEditPanel().loadEmbededResource(model, null);
        }
    }
}
