/*
 * Pairs a property name with the Persistentable that holds its value.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

public interface PersistenceProperty {

    String getName();

    Persistentable getValue();
    
}
