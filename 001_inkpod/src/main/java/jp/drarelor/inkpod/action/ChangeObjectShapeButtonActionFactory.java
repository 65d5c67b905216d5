/*
 * Creates ChangeObjectShapeButtonAction instances through the default factory and binds each one
 * to the shape type given at construction, copying its label text and icon into the action.
 */
package jp.drarelor.inkpod.action;

import javax.swing.Action;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.WidgetException;

/**
 * オブジェクト図形選択ボタン用アクションファクトリ
 */
public class ChangeObjectShapeButtonActionFactory extends DefaultActionFactory {
    /**
     * The same shape type is shared by every action this factory creates.
     */
    private ObjectShapeType<? extends MapObject> shapeType;

    public ChangeObjectShapeButtonActionFactory(ObjectShapeType<? extends MapObject> shapeType) {
        super(ChangeObjectShapeButtonAction.class);
        this.shapeType = shapeType;
    }

    @Override
    public Action getAction(ActionDef actionDef, Object actionTarget) throws WidgetException,
            NoSuchMethodException {
        // The cast relies on the action class passed to the superclass constructor.
        ChangeObjectShapeButtonAction action = (ChangeObjectShapeButtonAction)super.getAction(actionDef, actionTarget);
        // Set before the action is returned, because its updateState dereferences the shape type.
        action.setShapeType(shapeType);
        action.putValue(Action.NAME, shapeType.getLabelText());
        // One icon serves as both the small and the large icon.
        action.putValue(Action.SMALL_ICON, shapeType.getIcon());
        action.putValue(Action.LARGE_ICON_KEY, shapeType.getIcon());
        return action;
    }

}
