/*
 * A deferred step, such as linking an object reference by id, that whoever holds the collected
 * resolvers runs later.
 */
package jp.drarelor.inkpod.deserialize;

import org.xml.sax.SAXException;

public interface ReferenceResolver {
    public void resolve() throws SAXException;
}
