/*
 * Reads a "property" element into the given Persistentable, taking its value from the element's
 * attributes; this can throw SAXException during construction.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PersistencePropertyDeserializer extends AbstractPersistentableDeserializer {

	public PersistencePropertyDeserializer(Persistentable persistentable, Attributes attributes) throws SAXException {
		super("property", persistentable);
		parseValueAttribute(attributes);
	}
}
