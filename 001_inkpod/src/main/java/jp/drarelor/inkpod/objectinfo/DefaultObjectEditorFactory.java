/*
 * Creates object editors by reflection from a configured class, which needs a public constructor
 * taking (ObjectInfo, Object). Any failure in finding or calling that constructor is rethrown as
 * ObjectPropertyEditorInstantiationException naming the class.
 */
package jp.drarelor.inkpod.objectinfo;

import java.lang.reflect.Constructor;

public class DefaultObjectEditorFactory implements ObjectEditorFactory {

  /**
   * getConstructor matches these exact parameter types, so a constructor declared as, say,
   * (ObjectInfo, String) is not found.
   */
  private static final Class[] constructorParameterTypes = new Class[] {ObjectInfo.class, Object.class};

  private Class<? extends ObjectEditor> editorClass;

  public DefaultObjectEditorFactory(Class<? extends ObjectEditor> editorClass) {
    this.editorClass = editorClass;
  }

  public Class<? extends ObjectEditor> getObjectEditorClass() {
    return editorClass;
  }

  public ObjectEditor createObjectEditor(ObjectInfo objectInfo, Object object) throws ObjectPropertyEditorInstantiationException {
    // Reads the class through the public getter, so a subclass that overrides it changes which
    // class is built.
    Class<? extends ObjectEditor> editorClass = getObjectEditorClass();
    try {
      Constructor<? extends ObjectEditor> constructor = editorClass.getConstructor(constructorParameterTypes);
      return constructor.newInstance(objectInfo, object);
    } catch (Exception e) {
      throw new ObjectPropertyEditorInstantiationException("Couldn't instantiate type editor: '" + editorClass.getName() + "'", e);
    }
  }
}
