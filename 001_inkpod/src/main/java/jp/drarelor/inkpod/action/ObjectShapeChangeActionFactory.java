/*
 * Builds ObjectShapeChangeAction instances through the default factory and binds each one to the
 * single shape type given at construction, labelling it with that type's text and icon.
 */
package jp.drarelor.inkpod.action;

import java.awt.Component;

import javax.swing.Action;

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.WidgetException;

/**
 * ObjectShape を反映する ObjectShapeChangeAction を生成する ActionFactory
 * @see ObjectShapeChangeAction
 *
 */
public class ObjectShapeChangeActionFactory extends DefaultActionFactory {
    private ObjectShapeType<? extends DrawObject> shapeType;

    /**
     * @param shapeType
     */
    public ObjectShapeChangeActionFactory(final ObjectShapeType<? extends DrawObject> shapeType) {
        super(ObjectShapeChangeAction.class);
        this.shapeType = shapeType;
    }

    @Override
    public Action getAction(final ActionDef actionDef, final Object actionTarget,
                            final Component component) throws WidgetException, NoSuchMethodException {
        // The cast holds because the superclass was given ObjectShapeChangeAction as the class to
        // create.
        ObjectShapeChangeAction action =
                (ObjectShapeChangeAction) super.getAction(actionDef, actionTarget, component);

        // Set before returning so the action's state updates and its execution have a shape type
        // to use.
        action.setShapeType(shapeType);

        action.putValue(Action.NAME, shapeType.getLabelText());
        action.putValue(Action.SMALL_ICON, shapeType.getIcon());
        // Uses the same icon for both the small and large sizes.
        action.putValue(Action.LARGE_ICON_KEY, shapeType.getIcon());
        return action;
    }
}
