/*
 * Keeps the children of a menu, tool bar or popup definition in order, and keeps each child's
 * parent link in step with the list. Every add, set and remove asks getOwnerConfig, which climbs
 * the parent links to the root holding the registered config. It then fires the matching config
 * event with the index used; outside a config nothing fires. clone makes a deep, unregistered
 * copy.
 */
package jp.drarelor.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item with ordered children. Changes to the children are reported to the
 * {@link ApplicationConfig} the container belongs to, so that built Swing widgets follow them.
 */
public abstract class WidgetContainer<T extends WidgetItem> extends WidgetItem {
    private List<T> children = new ArrayList<T>();
    /** Set on root containers registered in a config. */
    private ApplicationConfig ownerConfig;

    public WidgetContainer(String id) {
        super(null, id);
    }

    public WidgetContainer(String type, String id) {
        super(type, id);
    }

    /**
     * Lets getChildren and getChildrenByActionID return arrays of the concrete child type.
     */
    protected abstract T[] newChildTypeArray(int size);

    @Override
    public boolean isLeaf() { return false; }

    @Override
    protected ApplicationConfig getOwnerConfig() {
        // Only a root holds the config; other containers ask their parent, as leaf items do.
        if (isRoot()) {
            return ownerConfig;
        }
        return super.getOwnerConfig();
    }

    /**
     * Package-private, so only code in this package registers a root.
     */
    void setOwnerConfig(ApplicationConfig config) {
        this.ownerConfig = config;
    }

    public void add(T item) {
        // Appending is an insert at the current size, so the event carries the new last index.
        add(children.size(), item);
    }

    public void add(int index, T item) {
        children.add(index, item);
        item.parent = this;
        ApplicationConfig config = getOwnerConfig();
        if (config != null) {
            config.fireItemAppended(this, item, index);
        }
    }

    public void set(int index, T item) {
        T old = children.set(index, item);
        // The replaced child is detached before the event is fired.
        old.parent = null;
        item.parent = this;
        ApplicationConfig config = getOwnerConfig();
        if (config != null) {
            config.fireItemChanged(this, old, item, index);
        }
    }

    public T get(int index) {
        return children.get(index);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int indexOf(T item) {
        return children.indexOf(item);
    }

    public T[] getChildren() {
        return children.toArray(newChildTypeArray(children.size()));
    }

    /** The first child bound to the action id, or null. */
    public T getChildByActionID(String id) {
        for (T child : children) {
            // A null id matches children whose id is null, such as separators.
            if (id == null ? child.getId() == null : id.equals(child.getId())) {
                return child;
            }
        }
        return null;
    }

    public T[] getChildrenByActionID(String id) {
        List<T> list = new ArrayList<T>();
        for (T child : children) {
            if (id == null ? child.getId() == null : id.equals(child.getId())) {
                list.add(child);
            }
        }
        return list.toArray(newChildTypeArray(list.size()));
    }

    public T removeItem(int index) {
        T item = children.remove(index);
        item.parent = null;
        ApplicationConfig config = getOwnerConfig();
        if (config != null) {
            config.fireItemRemoved(this, item, index);
        }
        return item;
    }

    public boolean removeItem(T item) {
        int index = children.indexOf(item);
        if (index < 0) {
            return false;
        }
        removeItem(index);
        return true;
    }

    /** Removes every child; returns whether there was any. */
    public boolean removeAll() {
        boolean had = !children.isEmpty();
        // Removing from the end leaves the remaining indices unchanged, so with three children the
        // events carry indices 2, 1 and 0.
        while (!children.isEmpty()) {
            removeItem(children.size() - 1);
        }
        return had;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        WidgetContainer<T> copy = (WidgetContainer<T>) super.clone();
        // The copy belongs to no config, so changes to it fire nothing until it is registered.
        copy.ownerConfig = null;
        copy.children = new ArrayList<T>();
        for (T child : children) {
            // Each child copy is re-parented to the new container, not the original.
            T childCopy = (T) child.clone();
            childCopy.parent = copy;
            copy.children.add(childCopy);
        }
        return copy;
    }
}
