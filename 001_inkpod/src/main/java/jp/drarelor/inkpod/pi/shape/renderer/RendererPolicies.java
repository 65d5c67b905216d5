package jp.drarelor.inkpod.pi.shape.renderer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Rendering policies used as a property list.
 *
 */
public class RendererPolicies implements Map<RendererPolicies.Key, Object> {

    /**
     * Key.
     */
    public static abstract class Key {

        /** Checks whether a value is compatible for a property. */
        public abstract boolean isCompatibleValue(Object value);

        /** Name of the key */
        public abstract String getName();

        /** Get string value for a property. */
        public abstract String valueToString(Object value);

        /** Convert string to a property value. */
        public abstract Object stringToValue(String string);

        /** If the Policies is temporary or not */
        public abstract boolean isPersistent();

        /** Default value */
        public abstract Object getDefaultValue();

    }

    /**
     * A static registry shared by all instances; adding a key with an existing name replaces the
     * earlier key.
     */
    private static Map<String, Key> keyMap = new HashMap<String, Key>();

    /** Add a new key. */
    public static void addKey(Key key) {
        keyMap.put(key.getName(), key);
    }

    /** Retrieves key object by name. */
    public static Key getKey(String name) {
        return keyMap.get(name);
    }

    private Map<Key, Object> policiesMap = new HashMap<Key, Object>();
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Construct an empty RendererPolicies.
     */
    public RendererPolicies() {
    }

    /**
     * Construct an RendererPolicies by the given map.
     */
    public RendererPolicies(Map<Key, Object> map) {
        // The map is copied without the compatibility check and without firing change events.
        policiesMap.putAll(map);
    }

    /**
     * Construct an RendererPolicies by the given RendererPolicies.
     */
    public RendererPolicies(RendererPolicies policies) {
        policiesMap.putAll(policies);
    }

    /**
     * Adds a property change listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Adds a property change listener that is notified when
     * the specified named properties change.
     */
    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(name, listener);
    }

    /**
     * Removes a property change listener.
     */
    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(name, listener);
    }

    //
    // Map interface
    //

    @Override
    public void clear() {
        policiesMap.clear();
    }

    public boolean containsKey(Key key) {
        return policiesMap.containsKey(key);
    }

    @Override
    public boolean containsKey(Object key) {
        // Casts the argument, so a key of another type causes a ClassCastException.
        return containsKey((Key) key);
    }

    @Override
    public boolean containsValue(Object value) {
        return policiesMap.containsValue(value);
    }

    @Override
    public Set<Entry<Key, Object>> entrySet() {
        // The views are read-only, so every change must go through putValue or removeValue, which
        // fire events.
        return Collections.unmodifiableMap(policiesMap).entrySet();
    }

    /**
     * A missing entry falls back to the key's default value; get does not do this.
     */
    public Object getValue(Key key) {
        Object value = policiesMap.get(key);
        // A stored null cannot be told apart from an absent entry, so it also yields the default.
        if (value == null) value = key.getDefaultValue();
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
        if (!key.isCompatibleValue(value))
            throw new IllegalArgumentException("Illegal value");
        // The old value reported to listeners is the default when there was no entry, so setting
        // the default explicitly fires no event.
        Object oldValue = policiesMap.put(key, value);
        if (oldValue == null) oldValue = key.getDefaultValue();
        propertyChangeSupport.firePropertyChange(key.getName(),
                oldValue, value);
        return oldValue;
    }

    @Override
    public Object put(Key key, Object value) {
        return putValue(key, value);
    }

    /**
     * An event is fired with the default as the new value, even if the key was absent.
     */
    public Object removeValue(Key key) {
        Object oldValue = policiesMap.remove(key);
        if (oldValue == null) oldValue = key.getDefaultValue();
        propertyChangeSupport.firePropertyChange(key.getName(),
                oldValue, key.getDefaultValue());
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
        // Copying from another RendererPolicies skips the compatibility checks and fires no
        // events.
        if (map instanceof RendererPolicies)
            policiesMap.putAll(((RendererPolicies) map).policiesMap);
        else {
            for (Entry<Key, Object> entry : ((Map<Key, Object>) map).entrySet())
                putValue(entry.getKey(), entry.getValue());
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
