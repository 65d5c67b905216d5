/*
 * A deferred step, run later to fix up references between deserialized objects, that may fail with
 * a SAXException.
 */
package jp.drarelor.inkpod.model.deserialize;

import org.xml.sax.SAXException;

public interface ReferenceResolver {
    public void resolve() throws SAXException;
}
