/*
 * Maps typed Key objects to rendering values and reports changes to property-change listeners
 * under each key's name. A static table shared by every instance turns stored names back into
 * Keys. Values written through put or putValue are validated and announced. A missing entry reads
 * as the key's default through getValue but as null through get.
 */
package jp.drarelor.inkpod.renderer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RendererPolicies implements Map<RendererPolicies.Key, Object> {

	/**
	 * Describes one option: its name, the values it accepts, its default and its string form.
	 * isPersistent is not read in this class.
	 */
	public static abstract class Key {
		public Key() {
		}

		public abstract boolean isCompatibleValue(Object value);

		public abstract String getName();

		public abstract String valueToString(Object value);

		public abstract Object stringToValue(String str);

		public abstract boolean isPersistent();

		public abstract Object getDefaultValue();

	}

	/**
	 * A later key with the same name replaces the earlier one in this shared table.
	 */
	private static Map<String, Key> keyMap = new HashMap<String, Key>();

	public static void addKey(Key key) {
		keyMap.put(key.getName(), key);
	}

	public static Key getKey(String name) {

		return keyMap.get(name);
	}

	private Map<Key, Object> policiesMap;
	private PropertyChangeSupport propertyChangeSupport;

	public RendererPolicies() {
		policiesMap = new HashMap<Key, Object>();
		propertyChangeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Copies through HashMap.putAll, so these values skip isCompatibleValue and fire no events.
	 */
	public RendererPolicies(Map<Key, Object> map) {
		this();
		policiesMap.putAll(map);
	}

	public RendererPolicies(RendererPolicies policies) {
		this();
		policiesMap.putAll(policies);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String name,
			PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(name, listener);
	}

	public void removePropertyChangeListener(String name,
			PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(name, listener);
	}

	@Override
	public void clear() {
		// Removes every entry without firing any property change.
		policiesMap.clear();
	}

	public boolean containsKey(Key key) {
		return policiesMap.containsKey(key);
	}

	@Override
    public boolean containsKey(Object key) {
		// A key that is not a Key throws ClassCastException instead of returning false.
		return containsKey((Key) key);
	}

	@Override
    public boolean containsValue(Object value) {
		return policiesMap.containsValue(value);
	}

	@Override
	public Set<Entry<Key, Object>> entrySet() {
		return Collections.unmodifiableMap(policiesMap).entrySet();
	}

	/**
	 * Falls back to the key's default both when nothing is stored and when null is stored.
	 */
	public Object getValue(Key key) {
		Object value = policiesMap.get(key);
		if (value == null) {
			return key.getDefaultValue();
		}
		return value;
	}

	@Override
	public boolean isEmpty() {
		return policiesMap.isEmpty();
	}

	@Override
	public Set<Key> keySet() {
		return Collections.unmodifiableMap(policiesMap).keySet();
	}

	public Object putValue(Key key, Object value) {
		if (!key.isCompatibleValue(value)) {
			throw new IllegalArgumentException("Illegal value");
		}
		Object oldValue = policiesMap.put(key, value);
		// When the key had no entry, listeners see the default as the old value.
		// PropertyChangeSupport skips the event when the old and new values are equal and
		// non-null.
		if (oldValue == null) {
			oldValue = key.getDefaultValue();
		}
		propertyChangeSupport.firePropertyChange(key.getName(), oldValue, value);
		return oldValue;
	}

	@Override
	public Object put(Key key, Object value) {
		return putValue(key, value);
	}

	public Object removeValue(Key key) {
		Object oldValue = policiesMap.remove(key);
		if (oldValue == null) {
			oldValue = key.getDefaultValue();
		}
		// The reported new value is the default, because reading the key now yields it.
		propertyChangeSupport.firePropertyChange(key.getName(), oldValue, key
				.getDefaultValue());
		return oldValue;
	}

	@Override
    public Object remove(Object key) {
		return removeValue((Key) key);
	}

	@Override
    public Object get(Object key) {
		return policiesMap.get(key);
	}

	@Override
	public void putAll(Map map) {
		// Another RendererPolicies is copied directly, without validation or events. Any other map
		// goes entry by entry through putValue, so each value is checked and announced.
		if (map instanceof RendererPolicies) {
			policiesMap.putAll(((RendererPolicies) map).policiesMap);
		} else {
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry entry = (Entry) it.next();
				Key key = (Key) entry.getKey();
				Object value = entry.getValue();
				putValue(key, value);
			}
		}
	}

	@Override
	public int size() {
		return policiesMap.size();
	}

	@Override
	public Collection<Object> values() {
		return Collections.unmodifiableMap(policiesMap).values();
	}

}
