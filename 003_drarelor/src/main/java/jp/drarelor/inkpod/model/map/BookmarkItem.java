/*
 * Describes one bookmark: an identified, serializable entry that holds a label and a reference to
 * the bookmarked node. Implementations may refuse property listener registration with
 * UnsupportedOperationException.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;

public interface BookmarkItem extends IdentifiedObject, Serializable, Cloneable {
    
    public abstract void addPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException;
    
    public abstract void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) throws UnsupportedOperationException;
    
    public abstract void removePropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException;
    
    public abstract void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) throws UnsupportedOperationException;

    public String getLabel();
    
    public void setLabel(String label);
    
    public NodeObjectReference getObjectReference();
    
    public Object clone();
    
    /**
     * DefaultBookmarkModel.copy duplicates another model's items through this method, not through
     * clone.
     */
    public BookmarkItem copy();
    
}
