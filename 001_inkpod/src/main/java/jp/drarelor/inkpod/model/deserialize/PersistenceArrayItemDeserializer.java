/*
 * Reads an "item" element into the given Persistentable, taking its value from the element's
 * attributes; this can throw SAXException during construction.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PersistenceArrayItemDeserializer extends AbstractPersistentableDeserializer {

	public PersistenceArrayItemDeserializer(Persistentable persistentable, Attributes attributes) throws SAXException {
		super("item", persistentable);
		parseValueAttribute(attributes);
	}
}
