/*
 * Persistable leaf whose value is read and set as a string, with multiline and nullable flags.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

public interface PersistenceValue extends Persistentable {

    String getValue();
    
    void setValue(String stringPresentationValue);
    
    boolean isMultiline();
    
    boolean isNullable();
}
