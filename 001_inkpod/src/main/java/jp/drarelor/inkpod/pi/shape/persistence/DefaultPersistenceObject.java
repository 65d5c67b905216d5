/*
 * Holds an ordered list of named properties plus a name index, as the base for objects whose
 * properties are registered one by one with addProperty. It always reports itself as a non-empty
 * object rather than an array, and its flush does nothing unless overridden.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPersistenceObject implements PersistenceObject {
	
	private List<PersistenceProperty> properties = new ArrayList<PersistenceProperty>();
	private Map<String, PersistenceProperty> propertyMap = new HashMap<String, PersistenceProperty>();

	@Override
	public List<PersistenceProperty> getPersistenceProperties() {
		// Callers get a read-only view in registration order, so additions must go through
		// addProperty.
		return Collections.unmodifiableList(properties);
	}
	
	public void addProperty(PersistenceProperty property) {
		properties.add(property);
		// A second property with the same name stays in the list but replaces the first in the
		// map, so getProperty returns the later one.
		propertyMap.put(property.getName(), property);
	}
	
	public void addProperty(Object object, String name, Class<?> type) {
		addProperty(new BasicProperty(object, name, type));
	}
	
	public void addProperty(Object object, String name, Class<?> type, boolean multiline) {
		addProperty(new BasicProperty(object, name, type, multiline));
	}
	
	public <V> void addProperty(String name, Class<V> type, ValueReadWriter<V> readWriter) {
		addProperty(new BasicProperty(name, new BasicPropertyValue(type, readWriter)));
	}
	
	public void addProperty(String name, Persistentable value) {
		addProperty(new BasicProperty(name, value));
	}
	
	@Override
	public PersistenceProperty getProperty(String name) {
		return propertyMap.get(name);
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
	public void flush() {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
