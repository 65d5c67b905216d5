/*
 * Base for object editors that holds the edited object and its ObjectInfo. It builds the property
 * editor table on first request and caches it, and leaves group editors to subclasses through
 * createEditor, which is also cached. The instance builder walks each group together with its
 * parent chain. Two static builders fill a table from an explicit group list: one uses a single
 * object, the other picks for each group the first object in a list that has that group.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.Iterator;
import java.util.List;

public abstract class ObjectEditorSupport implements ObjectEditor {

  private Object object;

  protected ObjectInfo objectInfo;

  private ObjectPropertyEditorTable propertyEditorTable;

  /**
   * Group editors cached by getGroupEditors; null until the first successful build.
   */
  private ObjectPropertyGroupEditor[] components = null;

  public ObjectEditorSupport(ObjectInfo objectInfo, Object object) {
    this.objectInfo = objectInfo;
    // setObject is overridable and runs here, during construction, before any subclass constructor
    // body.
    setObject(object);
  }

  protected ObjectInfo getObjectInfo() {
    return objectInfo;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public Object getObject() {
    return object;
  }

  /**
   * Linear search by exact name over the ObjectInfo's descriptors, returning the first match or
   * null.
   */
  protected ObjectPropertyDescriptor getPropertyDescriptor(String name) {
    ObjectPropertyDescriptor[] descriptors = objectInfo.getPropertyDescriptors();
    for (ObjectPropertyDescriptor descriptor : descriptors) {
      if (descriptor.getPropertyName().equals(name)) {
        return descriptor;
      }
    }
    return null;
  }

  /**
   * Same linear search as above, over group descriptors by group name, returning null when none
   * match.
   */
  protected ObjectPropertyGroupDescriptor getPropertyGroupDescriptor(String name) {
    ObjectPropertyGroupDescriptor[] descriptors = objectInfo.getPropertyGroupDescriptors();
    for (ObjectPropertyGroupDescriptor descriptor : descriptors) {
      if (descriptor.getGroupName().equals(name)) {
        return descriptor;
      }
    }
    return null;
  }

  public ObjectPropertyEditorTable getObjectPropertyEditors() {
    // Built once and not rebuilt after setObject, so the editors keep the object they were created
    // with.
    if (propertyEditorTable == null) {
      propertyEditorTable = createObjectPropertyEditors();
    }
    return propertyEditorTable;
  }

  protected ObjectPropertyEditorTable createObjectPropertyEditors() {

    DefaultObjectPropertyEditorTable propertyEditorTable = new DefaultObjectPropertyEditorTable();
    Object object = getObject();

    ObjectPropertyGroupDescriptor[] groupDescriptors = getObjectInfo().getPropertyGroupDescriptors();
    int count = groupDescriptors.length;
    // For each top-level group, the while loop climbs through its parents, adding each level's
    // declared properties under that level's group. For example, groups A and B sharing parent P
    // add P's properties twice: the second pass replaces P's map entries while the lists grow.
    for (int i = 0; i < count; i++) {

      ObjectPropertyGroupDescriptor propertyGroupDescriptor = groupDescriptors[i];
      while (propertyGroupDescriptor != null) {

        for (ObjectPropertyDescriptor propertyDescriptor : propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()) {
          propertyEditorTable.addPropertyEditor(propertyGroupDescriptor,
                                                propertyDescriptor,
                                                propertyDescriptor.createPropertyEditor(object));
        }

        propertyGroupDescriptor = propertyGroupDescriptor.getParentGroupDescriptor();
      }
    }
    return propertyEditorTable;
  }
  
  /**
   * Uses each listed group's full member properties rather than only the declared ones, with no
   * parent walk. Every editor is created for the one given object and added as returned.
   */
  static public ObjectPropertyEditorTable createObjectPropertyEditors(Object object, List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList){  
          
          DefaultObjectPropertyEditorTable propertyEditorTable = new DefaultObjectPropertyEditorTable();
          Iterator<ObjectPropertyGroupDescriptor> iter = propertyGroupDescriptorList.iterator();
          while(iter.hasNext()){
                  
                  ObjectPropertyGroupDescriptor propertyGroupDescriptor = iter.next();                                
                  for(ObjectPropertyDescriptor propertyDescriptor: propertyGroupDescriptor.getMemberPropertyDescriptors()){
                          propertyEditorTable.addPropertyEditor(propertyGroupDescriptor, 
                                                                propertyDescriptor, 
                                                                propertyDescriptor.createPropertyEditor(object));
                  }
          }
          return propertyEditorTable;
  }
    
  /**
   * For each listed group, its declared properties get editors from the first object that has that
   * group. Groups no object has, and editors that come back null, are left out of the table.
   */
  static public ObjectPropertyEditorTable createObjectPropertyEditors(List<? extends Object> objects,List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList){
          
          DefaultObjectPropertyEditorTable propertyEditorTable = new DefaultObjectPropertyEditorTable();
          Iterator<ObjectPropertyGroupDescriptor> iter1 = propertyGroupDescriptorList.iterator();
          while(iter1.hasNext()){
                  
                  ObjectPropertyGroupDescriptor propertyGroupDescriptor = iter1.next();      
                  for(ObjectPropertyDescriptor propertyDescriptor: propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()){
                          Object object = getObjectHasPropertyGroup(objects,propertyGroupDescriptor);
                          if(object!=null){
                                  ObjectPropertyEditor propertyEditor =propertyDescriptor.createPropertyEditor(object);
                                  if(propertyEditor!=null){
                                          propertyEditorTable.addPropertyEditor(propertyGroupDescriptor,
                                                                                propertyDescriptor,
                                                                                propertyEditor);
                                  }
                          }
                          
                  }
          }
          return propertyEditorTable;        
  }
  
  /**
   * Returns the first object, in list order, for which ObjectInfoUtils.hasPropertyGroup is true,
   * or null when none match or the list is empty.
   */
  static private Object getObjectHasPropertyGroup(List<? extends Object> objects,ObjectPropertyGroupDescriptor propertyGroupDescriptor){
          Iterator<? extends Object> iter = objects.iterator();
          while(iter.hasNext()){                
                  Object object = iter.next();
                  if(ObjectInfoUtils.hasPropertyGroup(object, propertyGroupDescriptor)){                        
                          return object;
                  }
          }        
          return null;
  }

  public ObjectPropertyGroupEditor[] getGroupEditors() {
    // A null result leaves the cache empty, so createEditor is called again on the next request.
    if (components == null)
      components = createEditor();
    return components;
  }

  /**
   * Called by getGroupEditors until it returns a non-null array.
   */
  protected abstract ObjectPropertyGroupEditor[] createEditor();
}
