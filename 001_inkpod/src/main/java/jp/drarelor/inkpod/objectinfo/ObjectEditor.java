/*
 * Gives access to an edited object, the table of its property editors and the group editors built
 * over them.
 */
package jp.drarelor.inkpod.objectinfo;

public interface ObjectEditor {

  public ObjectPropertyEditorTable getObjectPropertyEditors();

  public ObjectPropertyGroupEditor[] getGroupEditors();

  public Object getObject();
}
