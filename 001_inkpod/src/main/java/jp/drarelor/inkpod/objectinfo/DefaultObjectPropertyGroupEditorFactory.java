/*
 * Instantiates a property group editor by reflection from a configured class. It passes the shared
 * property editor table and the group descriptor to the class's public (ObjectPropertyEditorTable,
 * ObjectPropertyGroupDescriptor) constructor.
 */
package jp.drarelor.inkpod.objectinfo;

import java.lang.reflect.Constructor;

public class DefaultObjectPropertyGroupEditorFactory implements ObjectPropertyGroupEditorFactory {

  private static final Class[] constructorParameterTypes = new Class[] {
      ObjectPropertyEditorTable.class, ObjectPropertyGroupDescriptor.class};

  private Class<? extends ObjectPropertyGroupEditor> propertyGroupEditorClass;

  public DefaultObjectPropertyGroupEditorFactory(Class<? extends ObjectPropertyGroupEditor> editorClass) {
    propertyGroupEditorClass = editorClass;
  }

  public Class<? extends ObjectPropertyGroupEditor> getPropertyGroupEditorClass() {
    return propertyGroupEditorClass;
  }

  public ObjectPropertyGroupEditor createEditor(ObjectPropertyEditorTable propertyEditorTable, ObjectPropertyGroupDescriptor descriptor) {
    Class<? extends ObjectPropertyGroupEditor> editorClass = getPropertyGroupEditorClass();
    // With no class configured, no group editor is made and the caller receives null.
    if (editorClass == null)
      return null;
    try {
      // Any lookup or construction failure, including an exception thrown inside the editor's
      // constructor, is wrapped in ObjectPropertyEditorInstantiationException with the class name.
      Constructor<? extends ObjectPropertyGroupEditor> constructor = editorClass.getConstructor(constructorParameterTypes);
      return constructor.newInstance(propertyEditorTable, descriptor);
    } catch (Exception e) {
      throw new ObjectPropertyEditorInstantiationException("Couldn't instantiate property group editor: '" + editorClass.getName() + "'", e);
    }
  }
}
