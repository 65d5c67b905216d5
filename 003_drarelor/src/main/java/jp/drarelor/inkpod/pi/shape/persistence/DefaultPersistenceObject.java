/*
 * Holds a shape's persistent properties and lets them be found either in order or by name. Every
 * addProperty overload builds a BasicProperty and passes it to the single-argument form. That form
 * keeps the ordered list and the name map in step. The object always reports itself as a non-empty
 * object rather than an array.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * デフォルトのPersistenceObjectの実装
 */
public class DefaultPersistenceObject
        implements PersistenceObject {

    /**
     * The list keeps registration order and keeps duplicates. The map holds one entry per name, so
     * a second property with the same name replaces the first only in the map.
     */
    private List<PersistenceProperty> properties = new ArrayList<>();
    private Map<String, PersistenceProperty> propertyMap = new HashMap<>();

    @Override
    public List<PersistenceProperty> getPersistenceProperties() {
        // The caller gets a read-only view that still shows properties added later.
        return Collections.unmodifiableList(properties);
    }

    /**
     * Every property must be recorded in both collections so that list iteration and getProperty
     * lookups stay consistent.
     */
    public void addProperty(PersistenceProperty property) {
        properties.add(property);
        propertyMap.put(property.getName(), property);
    }

    public void addProperty(Object object, String propertyName, Class<?> type) {
        addProperty(new BasicProperty(object, propertyName, type));
    }
    public void addProperty(Object object, String propertyName, Class<?> type, boolean multiline) {
        addProperty(new BasicProperty(object, propertyName, type, multiline));
    }

    public <V> void addProperty(String propertyName, Class<V> type, ValueReadWriter<V> propertyReadWriter) {
        addProperty(new BasicProperty(propertyName, new BasicPropertyValue<V>(propertyReadWriter, type)));
    }

    public void addProperty(String propertyName, Persistentable value) {
        addProperty(new BasicProperty(propertyName, value));
    }


    @Override
    public PersistenceProperty getProperty(String propertyName) {
        // Returns null when no property was registered under this name.
        return propertyMap.get(propertyName);
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isObject() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void flush() {

    }
}
