package jp.drarelor.widget.event;

import java.util.EventObject;

import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.WidgetItem;

/**
 * A change to an ApplicationConfig: a reload, an item appended, removed or replaced under a
 * parent item, or an action definition set.
 */
public class ApplicationConfigEvent extends EventObject {
    private WidgetItem parentWidgetItem;
    private WidgetItem widgetItem;
    /**
     * Set only for replacements. It is null for appends and removals.
     */
    private WidgetItem oldWidgetItem;
    /**
     * -1 for reloads and action events, which have no position.
     */
    private int index = -1;
    private ActionDef actionDef;

    /** A reload. */
    public ApplicationConfigEvent(Object source) {
        // All item fields stay null and the index stays -1.
        super(source);
    }

    /** An action definition set. */
    public ApplicationConfigEvent(Object source, ActionDef actionDef) {
        super(source);
        this.actionDef = actionDef;
    }

    /** An item appended or removed at the index of its parent. */
    public ApplicationConfigEvent(Object source, WidgetItem parentWidgetItem, WidgetItem widgetItem,
            int index) {
        // No old item: null marks an append or a removal.
        this(source, parentWidgetItem, null, widgetItem, index);
    }

    /** An item replaced at the index of its parent. */
    public ApplicationConfigEvent(Object source, WidgetItem parentWidgetItem, WidgetItem oldWidgetItem,
            WidgetItem widgetItem, int index) {
        super(source);
        this.parentWidgetItem = parentWidgetItem;
        this.oldWidgetItem = oldWidgetItem;
        this.widgetItem = widgetItem;
        this.index = index;
    }

    public WidgetItem getParentWidgetItem() { return parentWidgetItem; }
    public WidgetItem getWidgetItem() { return widgetItem; }
    public WidgetItem getOldWidgetItem() { return oldWidgetItem; }
    public int getIndex() { return index; }
    public ActionDef getActionDef() { return actionDef; }
}
