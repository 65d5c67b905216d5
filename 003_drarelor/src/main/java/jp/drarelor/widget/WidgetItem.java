package jp.drarelor.widget;

/**
 * One element of a menu bar, tool bar or popup definition in an {@link ApplicationConfig}. The id
 * names the action the item is bound to (for root items, the id of the bar itself); the target id
 * names the action target object registered in the {@link ApplicationWidgetMaker} (null for the
 * default target).
 */
public class WidgetItem implements Cloneable {
    public static final String SEPARATOR = "separator"; //$NON-NLS-1$

    private String type;
    private String id;
    private String targetId;
    private WidgetComponentBuilder componentBuilder;
    /** The container holding this item; null for a root or a detached item. */
    WidgetContainer<?> parent;

    /**
     * Type and id may be null. A root made by WidgetContainer(String) has no type.
     */
    public WidgetItem(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }

    public WidgetComponentBuilder getComponentBuilder() { return componentBuilder; }
    public void setComponentBuilder(WidgetComponentBuilder componentBuilder) {
        this.componentBuilder = componentBuilder;
    }

    public boolean isSeparator() {
        // A null type is not a separator.
        return SEPARATOR.equals(type);
    }

    /** Root items are the menu bars, tool bars and popups themselves. */
    public boolean isRoot() { return false; }

    public boolean isLeaf() { return true; }

    public WidgetContainer<?> getParent() { return parent; }

    /**
     * The config that holds the root this item hangs under, or null when it is not in one.
     */
    protected ApplicationConfig getOwnerConfig() {
        // Walks up to the root, which holds the config. A detached item gets null.
        return parent == null ? null : parent.getOwnerConfig();
    }

    /** A copy detached from any parent; containers copy their children too. */
    @Override
    public Object clone() {
        try {
            // Shallow: the type, id, target id and component builder are shared with the copy.
            WidgetItem item = (WidgetItem) super.clone();
            item.parent = null;
            return item;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    @Override
    public String toString() {
        // A menu separator prints as MenuItem[separator:null].
        return getClass().getSimpleName() + "[" + type + ":" + id + "]";
    }
}
