/*
 * Applies one configured shape type to the selected map objects and reflects that shape as a
 * toggle state. ObjectShapeChangeActionFactory supplies the shape type through setShapeType, which
 * must run before updateState or actionPerformed, since both dereference it. updateState marks the
 * action selected when the selected objects of the supported type all share this shape. It enables
 * the action when any object of that type is selected. actionPerformed collects the matching
 * objects and changes their shape inside one editor transaction.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.AbstractStatefulAction;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.DialogUtils;

/**
 * オブジェクトの形状を変更するアクション．
 *
 */
public class ObjectShapeChangeAction extends AbstractStatefulAction {
    private InkpodFrame frame;
    private ObjectShapeType<? extends DrawObject> shapeType;

    /**
     * @param frame
     */
    public ObjectShapeChangeAction(final InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        Set<Class<? extends DrawObject>> classes =
                model.getSelectedObjectTypeSet();
        Set<Class<? extends ObjectShape>> shapeClasses = model
                .getSelectedObjectShapeSet(shapeType.getSupportObjectType());

        // Selected only when exactly one shape class is in use; if two matching objects have
        // different shapes, the set has two entries and the toggle shows unselected.
        if (shapeClasses.size() == 1) {
            this.putValue("selected", shapeClasses.contains(shapeType
                    .getShapeTypeClass()));
        } else {
            this.putValue("selected", false);
        }
        this.setEnabled(classes.contains(shapeType.getSupportObjectType()));
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        changeShape(shapeType);
    }

    @SuppressWarnings("unchecked")
    private <T extends DrawObject<T>> void changeShape(
            final ObjectShapeType<T> shapeType) {
        MapModel model = frame.getEditPanel().getModel();
        EditPanel editPanel = frame.getEditPanel();
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            List<DrawObject> objectList = new ArrayList<>();
            for (DrawObject object : model.getSelectedObjectList()) {
                // Uses an exact class comparison, so subclasses of the supported type are skipped.
                if (object.getClass() == shapeType.getSupportObjectType()) {
                    objectList.add(object);
                }
            }
            if (objectList.size() > 0) {
                editPanel.changeObjectShape(objectList, shapeType);
            }
            updateState();
        } catch (Exception e) {
            DialogUtils.showExceptionDialog(e);
        } finally {
            // Ends the edit in finally so the transaction closes even after an exception has been
            // shown in the dialog.
            tx.endEdit();
        }
    }

    /**
     * @param shapeType セットする shapeType
     */
    public void setShapeType(final ObjectShapeType<? extends DrawObject> shapeType) {
        this.shapeType = shapeType;
    }
}
