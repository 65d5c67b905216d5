/*
 * Builds property editors from a configured class. With no class, it defers to
 * ObjectPropertyEditorManager's lookup by the descriptor's property type. Otherwise it prefers a
 * public one-argument (Object) constructor and falls back to a no-argument one.
 */
package jp.drarelor.inkpod.objectinfo;

import java.lang.reflect.Constructor;

public class DefaultObjectPropertyEditorFactory implements ObjectPropertyEditorFactory {

  private static final Class[] constructorParameterTypes = new Class[] {Object.class};

  private Class<? extends ObjectPropertyEditor> propertyEditorClass;

  public DefaultObjectPropertyEditorFactory(Class<? extends ObjectPropertyEditor> editorClass) {
    this.propertyEditorClass = editorClass;
  }

  public Class<? extends ObjectPropertyEditor> getPropertyEditorClass() {
    return propertyEditorClass;
  }

  public ObjectPropertyEditor createEditor(ObjectPropertyDescriptor descriptor, Object object) {
    Class<? extends ObjectPropertyEditor> editorClass = getPropertyEditorClass();
    // A null class means no custom editor was configured, so the shared manager chooses one for
    // the object and property type.
    if (editorClass == null)
      return ObjectPropertyEditorManager.findEditor(object, descriptor.getPropertyType());
    try {
      Constructor<? extends ObjectPropertyEditor> constructor = null;
      try {
        constructor = editorClass.getConstructor(constructorParameterTypes);
      } catch (NoSuchMethodException e) {
      }

      // A missing (Object) constructor leaves this null, so newInstance needs an accessible
      // no-argument constructor. Any failure here or in the constructor call becomes a
      // RuntimeException naming the class.
      if(constructor == null){
        return editorClass.newInstance();
      }else{
        return constructor.newInstance(object);
      }
    } catch (Exception e) {
      throw new RuntimeException("Couldn't instantiate type editor: '" + editorClass.getName() + "'", e);
    }
  }
}
