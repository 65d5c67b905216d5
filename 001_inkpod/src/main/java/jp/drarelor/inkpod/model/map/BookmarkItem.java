/*
 * Contract for one bookmark entry: an identified, serializable object with a label, a reference to
 * a node object, and property change listener registration. Implementations may reject the
 * listener methods with UnsupportedOperationException, as their throws clauses allow.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;

/**
 * しおり項目の一つ。
 */
public interface BookmarkItem extends IdentifiedObject, Serializable, Cloneable {
	/** プロパティー変更リスナの登録 */
	public void addPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException;
	/** プロパティー変更リスナの登録 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) throws UnsupportedOperationException;

	/** プロパティー変更リスナの解除 */
	public void removePropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException;
	/** プロパティー変更リスナの解除 */
	public void removeChangeListener(String propertyName, PropertyChangeListener listener) throws UnsupportedOperationException;
	
	public String getLabel();

	public void setLabel(String name);

	public NodeObjectReference getObjectReference();

	/**
	 * Declared public so items can be cloned through this interface, as DefaultBookmarkModel.copy
	 * does.
	 */
	public Object clone();
}
