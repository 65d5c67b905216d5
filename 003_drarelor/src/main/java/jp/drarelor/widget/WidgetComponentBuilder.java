package jp.drarelor.widget;

import java.awt.Component;

import javax.swing.Action;

/**
 * Builds the Swing component of one widget item in place of the default one.
 */
public interface WidgetComponentBuilder {
    /**
     * Returns the component used for the item. The action is the item's own.
     */
    Component buildComponent(Action action, WidgetItem widgetItem);
}
