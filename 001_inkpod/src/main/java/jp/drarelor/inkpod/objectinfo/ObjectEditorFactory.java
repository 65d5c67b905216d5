/*
 * Builds an editor for an object from its ObjectInfo, throwing when instantiation fails.
 */
package jp.drarelor.inkpod.objectinfo;

public interface ObjectEditorFactory {

  public ObjectEditor createObjectEditor(ObjectInfo objectInfo, Object object) throws ObjectPropertyEditorInstantiationException;
}
