/*
 * Opens a modal properties dialog on the single palette shape a subclass returns from
 * getSelectedShape, and reloads the editor's embedded resources when the user confirms a change.
 * updateState enables the action only while such a shape exists.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ObjectPropertiesEditorDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

public abstract class DropdownStylePaletteEditShapeAction extends AbstractStatefulAction {

    protected InkpodFrame frame;

    public DropdownStylePaletteEditShapeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    protected abstract ObjectShape<? extends MapObject> getSelectedShape();

    public void updateState() {
        setEnabled(this.getSelectedShape() != null);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ObjectShape<? extends MapObject> shape = getSelectedShape();
        if (shape == null) {
            return;
        }

        MapModel model = this.frame.getEditPanel().getModel();
        ObjectPropertiesEditorDialog dialog = new ObjectPropertiesEditorDialog(this.frame.getJFrame(),
                true);
        try {
            // The dialog takes a list, so the one shape is wrapped in a new single-element list.
            List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>();
            shapeList.add(shape);
            dialog.setTargetShapeList(model, shapeList);
        } catch (ObjectIntrospectorException ex) {
            // An introspection failure is reported to the user and the dialog is never shown.
            DialogUtils.showExceptionDialog(this.frame.getJFrame(), ex);
            return;
        }
        dialog.disableNoFormatProperties();
        dialog.setModal(true);
        dialog.showDialog();

        // A reload happens only when the dialog was confirmed and something actually changed;
        // cancelling, or confirming unchanged values, does nothing.
        if (dialog.isOK() && dialog.isModified()) {
            this.frame.getEditPanel().loadEmbededResource(model, null);
        }
    }

}
