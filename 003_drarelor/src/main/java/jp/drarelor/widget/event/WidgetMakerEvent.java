/*
 * Describes one change reported by a widget maker: getType tells which case applies, and only the
 * fields set by that case's constructor are non-null, so a rebuild event carries no id, item or
 * component and an action change carries only an id.
 */
package jp.drarelor.widget.event;

import java.awt.Component;
import java.util.EventObject;

import jp.drarelor.widget.WidgetItem;

/**
 * An event of an ApplicationWidgetMaker. Types: 0 widgets rebuilt, 1 appended, 2 removed,
 * 3 changed, 4 action changed, 5 component registered, 6 component unregistered.
 */
public class WidgetMakerEvent extends EventObject {
    /**
     * The type codes run from 0 to 6; the general constructor stores whatever int it is given
     * without checking it against them.
     */
    public static final int RESTRUCTED = 0;
    public static final int APPENDED = 1;
    public static final int REMOVED = 2;
    public static final int CHANGED = 3;
    public static final int ACTION_CHANGED = 4;
    public static final int COMPONENT_REGISTERED = 5;
    public static final int COMPONENT_UNREGISTERED = 6;

    private int type;
    private String actionId;
    private WidgetItem widgetItem;
    private Component component;

    /** The widgets were rebuilt. */
    public WidgetMakerEvent(Object source) {
        super(source);
        this.type = RESTRUCTED;
    }

    /** The action of the id changed. */
    public WidgetMakerEvent(Object source, String actionId) {
        super(source);
        this.type = ACTION_CHANGED;
        this.actionId = actionId;
    }

    public WidgetMakerEvent(Object source, int type, WidgetItem widgetItem, Component component) {
        super(source);
        this.type = type;
        this.widgetItem = widgetItem;
        this.component = component;
        // The action id follows the item's own id, so an event built with a null item has a null
        // id too.
        this.actionId = widgetItem == null ? null : widgetItem.getId();
    }

    public int getType() { return type; }
    public String getActionId() { return actionId; }
    public WidgetItem getWidgetItem() { return widgetItem; }
    public Component getComponent() { return component; }
}
