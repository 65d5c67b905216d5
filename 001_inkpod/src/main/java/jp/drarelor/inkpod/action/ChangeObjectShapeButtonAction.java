/*
 * Button action bound to one object shape type, which is set after construction through
 * setShapeType. updateState marks the button selected only when the selection has exactly one
 * shape name for that type's object class and that name matches. It enables the button only when
 * the selected objects are all of that one class. actionPerformed changes the shape of the
 * matching selected objects inside an editor transaction and then refreshes the state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

/**
 * オブジェクト図形変更ボタン用アクション
 */
public class ChangeObjectShapeButtonAction extends AbstractStatefulAction {
    private InkpodFrame frame;
    /**
     * Must be set through setShapeType before updateState or actionPerformed, since both
     * dereference it.
     */
    private ObjectShapeType<? extends MapObject> shapeType;
    
    public ChangeObjectShapeButtonAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        Set<Class<? extends MapObject>> classes = model.getSelectedObjectTypeSet();
        Set<String> shapeTypeNames = model.getSelectedObjectShapeNames(shapeType.getSupportObjectType());
        // With two or more distinct shape names, or none, the button is shown unselected.
        if (shapeTypeNames.size() == 1) {
            putValue("selected", shapeTypeNames.contains(shapeType.getName()));
        } else {
            putValue("selected", false);    
        }
        // A selection spanning two object classes gives size 2, which disables the button.
        setEnabled(classes.size() == 1 && classes.contains(shapeType.getSupportObjectType()));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        changeShape(shapeType);
    }
    
    private <T extends MapObject<T>> void changeShape(ObjectShapeType<T> shapeType) {
        MapModel model = frame.getEditPanel().getModel();
        EditPanel editPanel = frame.getEditPanel();
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            List<MapObject> objectList = new ArrayList<MapObject>();
            for (MapObject object: model.getSelectedObjectList()) {
                // Exact class comparison, so subclasses of the supported type are not collected.
                if (object.getClass() == shapeType.getSupportObjectType()) {
                    objectList.add(object);
                }
            }
            if (objectList.size() > 0) {
                editPanel.changeObjectShape(objectList, shapeType);
            }
            // Refreshes the selected flag after the change, while the transaction is still open.
            updateState();
        } catch (Exception e) {
            // An exception from the change is shown in a dialog instead of propagating, and the
            // transaction still ends.
            DialogUtils.showExceptionDialog(e);
        } finally {
            tx.endEdit();
        }
    }

    public void setShapeType(ObjectShapeType<? extends MapObject> shapeType) {
        this.shapeType = shapeType;
    }

}
