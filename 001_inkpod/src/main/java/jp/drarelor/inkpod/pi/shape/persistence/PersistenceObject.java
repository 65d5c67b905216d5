/*
 * Persistable made of named PersistenceProperty entries, listed together or looked up by name.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.List;

public interface PersistenceObject extends Persistentable {

    List<PersistenceProperty> getPersistenceProperties();

    PersistenceProperty getProperty(String name);

}
