/*
 * Keeps an object's property editors in insertion order and indexes them by group-qualified name
 * and by editor. Each add updates every map and list together and clears both cached arrays, which
 * the getters then rebuild lazily from the lists.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultObjectPropertyEditorTable implements ObjectPropertyEditorTable {

  /**
   * Keys are "groupName$propertyName". For example, group "shape" and property "width" give
   * "shape$width", so one property name in two groups keeps two entries. Adding an existing key
   * replaces the map entries while the lists keep both.
   */
  private Map<String, ObjectPropertyEditor> propertyEditorMap = new HashMap<String, ObjectPropertyEditor>();

  private Map<String, ObjectPropertyDescriptor> propertyDescriptorMap = new HashMap<String, ObjectPropertyDescriptor>();

  private List<ObjectPropertyEditor> propertyEditorList = new ArrayList<ObjectPropertyEditor>();

  /**
   * Maps an editor back to its descriptor, keyed by the editor object's own equals and hashCode.
   */
  private Map<ObjectPropertyEditor, ObjectPropertyDescriptor> propertyEditorDescriptorMap = new HashMap<ObjectPropertyEditor, ObjectPropertyDescriptor>();

  private ObjectPropertyEditor[] propertyEditors = null;

  /**
   * Bare property names without the group prefix, in the order added, repeats included.
   */
  private List<String> propertyNameList = new ArrayList<String>();

  private String[] propertyNames = null;

  public void addPropertyEditor(ObjectPropertyGroupDescriptor propertyGroupDescriptor, ObjectPropertyDescriptor propertyDescriptor, ObjectPropertyEditor propertyEditor) {
    String key = propertyGroupDescriptor.getGroupName() + "$" + propertyDescriptor.getPropertyName();
    propertyEditorMap.put(key, propertyEditor);
    propertyDescriptorMap.put(key, propertyDescriptor);
    propertyNameList.add(propertyDescriptor.getPropertyName());
    propertyEditorList.add(propertyEditor);
    propertyEditorDescriptorMap.put(propertyEditor, propertyDescriptor);
    // Clearing both caches makes the next getPropertyNames or getPropertyEditors call rebuild its
    // array with the new entry.
    propertyNames = null;
    propertyEditors = null;
  }

  public ObjectPropertyDescriptor getPropertyDescriptor(ObjectPropertyGroupDescriptor propertyGroupDescriptor, String name) {
    String key = propertyGroupDescriptor.getGroupName() + "$" + name;
    return propertyDescriptorMap.get(key);
  }

  public ObjectPropertyDescriptor getPropertyDescriptor(ObjectPropertyEditor propertyEditor) {
    return propertyEditorDescriptorMap.get(propertyEditor);
  }

  public ObjectPropertyEditor getPropertyEditor(ObjectPropertyGroupDescriptor propertyGroupDescriptor, String name) {
    String key = propertyGroupDescriptor.getGroupName() + "$" + name;
    return propertyEditorMap.get(key);
  }

  public ObjectPropertyEditor[] getPropertyEditors() {
    if (propertyEditors == null) {
      propertyEditors = propertyEditorList.toArray(new ObjectPropertyEditor[propertyEditorList.size()]);
    }
    // The same cached array goes to every caller until the next add, so a change one caller makes
    // to it is seen by the others.
    return propertyEditors;
  }

  public String[] getPropertyNames() {
    if (propertyNames == null) {
      propertyNames = propertyNameList.toArray(new String[propertyNameList.size()]);
    }
    return propertyNames;
  }
}
