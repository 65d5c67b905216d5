/*
 * Reads an element with a caller-chosen name into a Persistentable; unlike the item and property
 * variants, it reads no value attribute when built.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

public class PersistenceShapeDeserializer extends AbstractPersistentableDeserializer {

	public PersistenceShapeDeserializer(String elementName, Persistentable persistentable) {
		super(elementName, persistentable);
	}
}
