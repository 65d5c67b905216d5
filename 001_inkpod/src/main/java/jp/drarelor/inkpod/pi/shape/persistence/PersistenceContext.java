/*
 * Supplies the resource being persisted to and the factory that creates embedded resources for
 * persistence values.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;

public interface PersistenceContext {

    Resource getPersistenceResource();

    EmbeddedResourceFactory getEmbeddedResourceFactory();

}
