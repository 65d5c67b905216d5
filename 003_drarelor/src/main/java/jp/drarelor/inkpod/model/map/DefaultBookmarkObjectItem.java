/*
 * A bookmark entry holding a numeric id, a label and a reference to a node object, and reporting
 * label changes to registered property listeners. Copies are shallow clones that get their own
 * empty listener registry, so listeners on the source are not carried over, and the node reference
 * is shared between source and copy. Because the registry is transient, deserialization rebuilds
 * it before reading the fields. Only setLabel fires an event; setId and setObjectReference change
 * state silently.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;

public class DefaultBookmarkObjectItem implements BookmarkItem {

    private static final long serialVersionUID = 1L;

    private long id;

    private String label = "";

    private NodeObjectReference objectReference;

    /**
     * Transient, so it is never written out; readObject and clone each create a new one bound to
     * the right instance.
     */
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public DefaultBookmarkObjectItem() {

    }

    /**
     * Takes id, label and node reference from any BookmarkItem; the reference is shared, not
     * duplicated, and no listeners are taken over.
     */
    public DefaultBookmarkObjectItem(BookmarkItem src) {
        this.id = src.getId();
        this.label = src.getLabel();
        this.objectReference = src.getObjectReference();
    }

    /**
     * The id stays 0 until setId is called.
     */
    public DefaultBookmarkObjectItem(NodeObjectReference objectReference, String label) {
        this.objectReference = objectReference;
        this.label = label;
    }

    /* (非 Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        try {
            DefaultBookmarkObjectItem item = (DefaultBookmarkObjectItem) super.clone();
            // Without this the clone would share the source's support object, whose event source
            // is the original, so its listeners would mix with the clone's.
            item.propertyChangeSupport = new PropertyChangeSupport(item);
            return item;
        } catch (CloneNotSupportedException e) {
            // Cloneableなオブジェクトなので発生しない
            throw new Error(e);
        }
    }

    @Override
    public BookmarkItem copy() {
        return (BookmarkItem) clone();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Field initializers do not run when an instance is deserialized, so without this line
     * propertyChangeSupport would be null and every listener method would throw
     * NullPointerException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        propertyChangeSupport = new PropertyChangeSupport(this);

        in.defaultReadObject();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
            throws UnsupportedOperationException {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
            throws UnsupportedOperationException {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void setId(long id) {
        this.id = id;

    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        String oldValue = this.label;
        this.label = label;
        // PropertyChangeSupport sends nothing when old and new labels are equal and non-null, so
        // setting the same text twice notifies once.
        propertyChangeSupport.firePropertyChange("label", oldValue, label);

    }

    @Override
    public NodeObjectReference getObjectReference() {
        return objectReference;
    }

    public void setObjectReference(NodeObjectReference objectReference) {
        this.objectReference = objectReference;
    }

}
