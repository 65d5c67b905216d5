/*
 * Lookup contract over a set of property editors: it gives property names, finds descriptors by
 * group and name or by editor, and finds editors by group and name or returns all at once.
 */
package jp.drarelor.inkpod.objectinfo;

/**
 * ObjectPropertyのリストを管理するインターフェース
 *
 */
public interface ObjectPropertyEditorTable {

    public String[] getPropertyNames();

    public ObjectPropertyDescriptor getPropertyDescriptor(ObjectPropertyGroupDescriptor propertyGroupDescriptor, String propertyName);

    public ObjectPropertyDescriptor getPropertyDescriptor(ObjectPropertyEditor propertyEditor);

    public ObjectPropertyEditor getPropertyEditor(ObjectPropertyGroupDescriptor propertyGroupName, String propertyName);

    public ObjectPropertyEditor[] getPropertyEditors();
}
