/*
 * Base for object editors. It holds the edited object and its ObjectInfo descriptors and builds
 * property and group editors on first use. Property editors are made once per descriptor for the
 * current object and kept in a table. Group editors come from the subclass's createEditor and are
 * also created only once. Both are cached, so calling setObject after either getter has run does
 * not rebuild them.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.List;

/**
 * Utility support class for ObjectEditor implementation.
 *
 *
 */
public abstract class ObjectEditorSupport implements ObjectEditor {

    private Object object;
    /**
     * Protected so subclasses can read the descriptors directly. getObjectInfo returns the same
     * reference.
     */
    protected ObjectInfo objectInfo;

    private ObjectPropertyEditorTable propertyEditorTable;

    private ObjectPropertyGroupEditor[] components = null;

    /**
     * Constructor.
     *
     * @param objectInfo
     * @param object
     */
    public ObjectEditorSupport(ObjectInfo objectInfo, Object object) {
        this.objectInfo = objectInfo;
        // Goes through setObject, so a subclass override of setObject runs during construction,
        // before the subclass's own fields are set.
        setObject(object);
    }

    /**
     * Return ObjectInfo.
     *
     * @return
     */
    protected ObjectInfo getObjectInfo() {
        return objectInfo;
    }

    /**
     * Set editor target object;
     *
     * @param object
     */
    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Return Object
     */
    public Object getObject() {
        return object;
    }

    /**
     * Return ObjectPropertyDescriptor by name.
     *
     * @param name
     * @return
     */
    protected ObjectPropertyDescriptor getPropertyDescriptor(String name) {
        // Linear search that returns the first descriptor with this name, or null when none
        // matches.
        ObjectPropertyDescriptor[] descriptors = objectInfo.getPropertyDescriptors();
        for (ObjectPropertyDescriptor descriptor: descriptors) {
            if (descriptor.getPropertyName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * Return ObjectPropertyGroupDescriptor by name.
     *
     * @param name
     * @return
     */
    protected ObjectPropertyGroupDescriptor getPropertyGroupDescriptor(String name) {
        // Same first-match search as getPropertyDescriptor, but over the group descriptors,
        // comparing group names.
        ObjectPropertyGroupDescriptor[] descriptors = objectInfo.getPropertyGroupDescriptors();
        for (ObjectPropertyGroupDescriptor descriptor: descriptors) {
            if (descriptor.getGroupName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    public ObjectPropertyEditorTable getObjectPropertyEditors() {
        // Built on the first call and reused afterwards, so every caller shares one table bound to
        // the object set at that time.
        if (propertyEditorTable == null) {
            propertyEditorTable = createObjectPropertyEditors();
        }
        return propertyEditorTable;
    }

    protected ObjectPropertyEditorTable createObjectPropertyEditors() {
        DefaultObjectPropertyEditorTable propertyEditorTable = new DefaultObjectPropertyEditorTable();
        Object object = getObject();
        // One editor per descriptor in ObjectInfo order, each created for the current object.
        for (ObjectPropertyDescriptor propertyDescriptor: getObjectInfo().getPropertyDescriptors()) {
            propertyEditorTable.addPropertyEditor(propertyDescriptor, propertyDescriptor.createPropertyEditor(object));
        }
        return propertyEditorTable;
    }

    /**
     * Unlike the instance method, this builds a new table on each call and covers only the member
     * descriptors of the given groups, in list order. It does not touch this object's cache.
     */
    public static ObjectPropertyEditorTable createObjectPropertyEditors(Object object,
        List<ObjectPropertyGroupDescriptor>propertyGroupDescriptorList) {

        DefaultObjectPropertyEditorTable propertyEditorTable = new DefaultObjectPropertyEditorTable();
        for (ObjectPropertyGroupDescriptor propertyGroupDescriptor: propertyGroupDescriptorList) {
            for (ObjectPropertyDescriptor propertyDescriptor: propertyGroupDescriptor.getMemberPropertyDescriptors()) {
                propertyEditorTable.addPropertyEditor(propertyDescriptor,
                    propertyDescriptor.createPropertyEditor(object));
            }
        }
        return propertyEditorTable;
    }

    /**
     * Returns ObjectPropertyEditor components.
     */
    public ObjectPropertyGroupEditor[] getGroupEditors() {
        // createEditor runs once. Later calls return the same array even if the object has
        // changed.
        if (components == null) {
            components = createEditor();
        }
        return components;
    }

    /**
     * Create group editors for ObjectPropertyEditor.
     */
    protected abstract ObjectPropertyGroupEditor[] createEditor();
}
