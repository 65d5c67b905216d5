/*
 * Opens a modal property editor for the shapes selected in the frame's template list. The selected
 * shapes are turned into map objects, passed through toFlatObjectList, and turned back into shapes
 * before they reach the dialog. Unlike the style palette action, nothing is reloaded after the
 * dialog closes.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ObjectPropertiesEditorDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

public class EditTemplatePaletteShapeAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public EditTemplatePaletteShapeAction(final InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        setEnabled(!frame.getTemplateList().isSelectionEmpty());
    }

    public void actionPerformed(final ActionEvent event) {
        if (frame.getTemplateList().isSelectionEmpty()) {
            return;
        }

        final List<ObjectShape<? extends MapObject>> shapeList =
                frame.getTemplateList().getSelectedShapeList();
        // An empty list after the selection check is treated as nothing to edit.
        if (shapeList.isEmpty()) {
            return;
        }

        final MapModel model = frame.getEditPanel().getModel();
        final ObjectPropertiesEditorDialog dialog =
                new ObjectPropertiesEditorDialog(frame.getJFrame());
        try {
            // The order follows the types. toObjectList comes first because toFlatObjectList works
            // on objects, and toShapeList maps the result back to the shape list that
            // setTargetShapeList takes.
            dialog.setTargetShapeList(model, MapObjectUtils.toShapeList(
                    MapObjectUtils.toFlatObjectList(
                            MapObjectUtils.toObjectList(shapeList))));
        } catch (final ObjectIntrospectorException e) {
            // On an introspection failure the error is shown and the dialog is not opened.
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
            return;
        }

        dialog.setModal(true);
        // The dialog's OK or modified state is not read here.
        dialog.showDialog();
    }
}
