/*
 * Specialises the shared shape-change action for relation objects: the target type is
 * RelationObject, and the new shape type is whatever the tab's relation shape combo box has
 * selected, which may be null.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * 関係の一括形状変更
 *
 */
public class ChangeRelationObjectShapeAction extends AbstractChangeObjectShapeAction {
    public ChangeRelationObjectShapeAction(InkpodFrame frame) {
        super(frame);
    }

    @Override
    protected Class<?> getMapObjectType() {
        return RelationObject.class;
    }

    @Override
    protected ObjectShapeType<?> getSelectedObjectShapeType(MapEditorTab tabPanel) {
        return (ObjectShapeType)tabPanel.getRelationShapeTypeComboBox().getSelectedItem();
    }
}
