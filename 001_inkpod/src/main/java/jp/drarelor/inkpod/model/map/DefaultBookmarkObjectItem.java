/*
 * Bookmark entry that pairs a node object reference with a display label and a numeric id, and
 * reports label changes to property change listeners. Listener support is transient and rebuilt on
 * clone and deserialization, so listeners are never carried into a copy.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;

/**
 * しおり項目。
 *
 */
public class DefaultBookmarkObjectItem implements BookmarkItem {
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Stays empty when the no-argument constructor is used.
	 */
	private String label = "";
	private NodeObjectReference objectReference;
	private transient PropertyChangeSupport propertyChangeSupport;

	public DefaultBookmarkObjectItem() {
		propertyChangeSupport = new PropertyChangeSupport(this);
	}

	public DefaultBookmarkObjectItem(NodeObjectReference objectReference, String label) {
		propertyChangeSupport = new PropertyChangeSupport(this);
		this.objectReference = objectReference;
		this.label = label;
	}

	/**
	 * 複製用メソッド。
	 */
	@Override
	public Object clone() {
		try {
			DefaultBookmarkObjectItem item;

			// super.clone copies the id, the label and the same NodeObjectReference object. Only
			// listener support is replaced, so the copy does not notify the original's listeners.
			item = (DefaultBookmarkObjectItem)super.clone();
			
			item.propertyChangeSupport = new PropertyChangeSupport(item);
			
			return item;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class is Cloneable through BookmarkItem, so the checked
			// exception is turned into an Error.
			throw new Error(e);
		}
	}
	
	/** serialize用 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}
	
	/** serialize用 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Recreated because the field is transient and not in the stream.
		propertyChangeSupport = new PropertyChangeSupport(this);
		in.defaultReadObject();
	}
	
	/** プロパティー変更リスナの登録 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/** プロパティー変更リスナの登録 */
	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) throws UnsupportedOperationException {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	/** プロパティー変更リスナの解除 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/** プロパティー変更リスナの解除 */
	@Override
	public void removeChangeListener(String propertyName, PropertyChangeListener listener) throws UnsupportedOperationException {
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
		
		// Sends a "label" event; PropertyChangeSupport skips it when the old and new values are
		// equal and non-null.
		propertyChangeSupport.firePropertyChange("label", oldValue, label);
	}

	@Override
	public NodeObjectReference getObjectReference() {
		return objectReference;
	}

	
	/**
	 * Not part of BookmarkItem, and it sends no event.
	 */
	public void setObjectReference(NodeObjectReference objectReference) {
		this.objectReference = objectReference;
	}
}
