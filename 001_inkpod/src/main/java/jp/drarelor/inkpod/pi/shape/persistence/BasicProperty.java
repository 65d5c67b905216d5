/*
 * Pairs a property name with the Persistentable that reads and writes its value. The object-taking
 * constructors use one name for both the stored key and the reflected property. They wrap that
 * property in a BasicPropertyValue, with multiline and nullable defaulting to false.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

public class BasicProperty implements PersistenceProperty {
	
	private String name;
	private Persistentable value;

	public BasicProperty(String name, Persistentable persistentable) {
		this.name = name;
		this.value = persistentable;
	}
	
	public <V> BasicProperty(Object object, String name, Class<V> type) {
		this(name, new BasicPropertyValue(object, name, type));
	}
	
	public <V> BasicProperty(Object object, String name, Class<V> type, boolean multiline) {
		this(name, new BasicPropertyValue(object, name, type, multiline));
	}
	
	public <V> BasicProperty(Object object, String name, Class<V> type, boolean multiline, boolean nullable) {
		this(name, new BasicPropertyValue(object, name, type, multiline, nullable));
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public Persistentable getValue() {
		return value;
	}
	
}
