package jp.drarelor.widget;

import javax.swing.Action;

/**
 * Makes the Action of an {@link ActionDef} for one action target object.
 */
public interface ActionFactory {
    /**
     * An implementation may throw NoSuchMethodException when the action class has no constructor
     * that fits the target.
     */
    Action getAction(ActionDef actionDef, Object actionTarget)
            throws WidgetException, NoSuchMethodException;
}
