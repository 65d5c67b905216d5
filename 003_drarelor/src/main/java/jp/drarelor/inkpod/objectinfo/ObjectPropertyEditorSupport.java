/*
 * Holds one property's value, its target object or objects, and its enabled, editable, undefined
 * and modal flags for a property editor. The value, editable, enabled and undefined setters fire
 * PropertyChangeEvents through a shared listener list, with a source that defaults to this
 * instance but can be set by a constructor or setSource. A "value" event is always sent, while the
 * other flags only notify listeners when their value actually changes. This base editor has no
 * custom component, so registActivatedHandler only attaches click listeners when a subclass turns
 * on supportsCustomEditor and supplies getCustomEditor.
 */
package jp.drarelor.inkpod.objectinfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class ObjectPropertyEditorSupport implements ObjectPropertyEditor2 {
	private EventListenerList listenerList;
	private Object source;
	private Object object = null;
	private Object[] objects = null;
	private Object value = null;
	private boolean enabled = true;
	private boolean editabled = true;
	private boolean undefined = false;
	private boolean modal = false;

	public ObjectPropertyEditorSupport() {
		listenerList = new EventListenerList();
		source = this;
		object = null;
	}

	public ObjectPropertyEditorSupport(Object object) {
		listenerList = new EventListenerList();
		source = this;
		this.object = object;
	}

	public ObjectPropertyEditorSupport(Object object, Object source) {
		listenerList = new EventListenerList();
		this.source = source;
		this.object = object;
	}

	protected void setSource(Object source) {
		this.source = source;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listenerList.add(PropertyChangeListener.class, listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listenerList.remove(PropertyChangeListener.class, listener);
	}

	/**
	 * Sends an event with a null property name and null old and new values, so listeners that
	 * branch on the property name, such as the text field controller in
	 * ObjectPropertyGroupEditorSupport, match none of their cases.
	 */
	protected void firePropertyChangeEvent() {
		PropertyChangeEvent event =
			new PropertyChangeEvent(source, null, null, null);
		PropertyChangeListener[] listeners =
			listenerList.getListeners(PropertyChangeListener.class);
		for (PropertyChangeListener l : listeners) {
			l.propertyChange(event);
		}
	}

	protected void firePropertyChangeEvent(String name) {
		firePropertyChangeEvent(name, null, null);
	}

	/**
	 * The name must be non-null because name.equals is called on it. Example: setEnabled(true)
	 * while enabled is already true compares Boolean.TRUE with Boolean.TRUE, so no event is sent,
	 * whereas setValue with an equal value still fires.
	 */
	protected void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		// プロパティのvalue以外の変更でoldValueとnewValueに違いが無い場合、
		// イベントの発行を行わない
		if (name.equals("value") || !compareValue(oldValue, newValue)) {
			PropertyChangeEvent event =
				new PropertyChangeEvent(source, name, oldValue, newValue);
			PropertyChangeListener[] listeners =
				listenerList.getListeners(PropertyChangeListener.class);
			for (PropertyChangeListener l : listeners) {
				l.propertyChange(event);
			}
		}
	}

	public Object getSource() {
		return source;
	}

	@Override
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public Object[] getObjects() {
		return objects;
	}

	@Override
	public void setObjects(Object[] objects) {
		// Copies the array, so later changes to the caller's array do not reach this editor; a
		// null argument throws NullPointerException at objects.length.
		this.objects = new Object[objects.length];
		System.arraycopy(objects, 0, this.objects, 0, objects.length);
	}

	@Override
	public Component getCustomEditor() {
		return null;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		Object oldValue = this.value;
		this.value = value;
		firePropertyChangeEvent("value", oldValue, value);
	}

	/**
	 * Null-safe equality: two nulls or the same reference are equal, one null is unequal, and
	 * anything else is decided by v1.equals(v2).
	 */
	private boolean compareValue(Object v1, Object v2) {
		if (v1 == v2) {
			return true;
		}
		if (v1 == null || v2 == null) {
			return false;
		}
		return v1.equals(v2);
	}

	@Override
	public boolean isPaintable() {
		return false;
	}

	@Override
	public void paintValue(Graphics g, Rectangle box) {
	}

	/**
	 * Does nothing here, so typed text never changes the value unless a subclass overrides this.
	 */
	@Override
	public void setAsText(String text) {
	}

	/**
	 * Returns null for a null value rather than the string "null".
	 */
	@Override
	public String getAsText() {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	@Override
	public boolean supportsCustomEditor() {
		return false;
	}

	@Override
	public void setEditable(boolean editabled) {
		boolean oldValue = this.editabled;
		this.editabled = editabled;
		firePropertyChangeEvent("editabled", oldValue, editabled);
	}

	@Override
	public boolean isEditabled() {
		return editabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		boolean oldValue = this.enabled;
		this.enabled = enabled;
		firePropertyChangeEvent("enabled", oldValue, enabled);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setUndefined(boolean undefined) {
		boolean oldValue = this.undefined;
		this.undefined = undefined;
		firePropertyChangeEvent("undefined", oldValue, undefined);
	}

	@Override
	public boolean isUndefined() {
		return undefined;
	}

	/**
	 * Unlike the other flags, this setter fires no property change event.
	 */
	@Override
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	@Override
	public boolean isModal() {
		return modal;
	}

	/**
	 * Unless supportsCustomEditor returns true this returns at once. Otherwise a left click on the
	 * custom component or on any component nested inside it runs the handler.
	 */
	@Override
	public void registActivatedHandler(final Runnable handler) {
		if (!supportsCustomEditor()) {
			return;
		}
		MouseListener listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					handler.run();
				}
			}
		};
		registActivateListener(getCustomEditor(), listener);
	}

	/**
	 * Registers on all descendants first, then on c itself. The call at the next line resolves to
	 * the Container overload because of the static type, so it does not recurse into this method.
	 */
	private void registActivateListener(Component c, MouseListener listener) {
		if (c instanceof Container) {
			Container container = (Container)c;
			registActivateListener(container, listener);
		}
		c.addMouseListener(listener);
	}

	private void registActivateListener(Container container, MouseListener listener) {
		// コンテナに含まれる子要素にリスナーを登録
		// (コンテナ自体への登録は呼び出し元で行うので、ここでは登録しない)
		Component[] components = container.getComponents();
		for (int i=0;i<components.length;i++) {
			// Each nested container gets the listener once here and then has its own children
			// walked, so every level of the component tree is covered.
			components[i].addMouseListener(listener);
			// 子要素がさらにコンテナの場合、そのコンテナについても再帰的に登録
			if (components[i] instanceof Container) {
				registActivateListener((Container)components[i], listener);
			}
		}
	}
}
