/*
 * Holds the class, name and display name describing one object type of an ObjectInfo, plus a
 * deprecated editor factory. setObjectEditorClass wraps a class in a DefaultObjectEditorFactory.
 * createObjectEditor then hands that factory the owning ObjectInfo together with the object to
 * edit.
 */
package jp.drarelor.inkpod.objectinfo;

public class ObjectDescriptor {

  /**
   * The owning info, passed to the factory whenever createObjectEditor builds an editor.
   */
  private ObjectInfo objectInfo;

  private Class<?> objectClass;

  private String name;

  private String displayName;

  /**
   * @deprecated
   */
  private ObjectEditorFactory objectEditorFactory;

  public ObjectDescriptor(ObjectInfo objectInfo, Class<?> objectClass) {
    this.objectInfo = objectInfo;
    this.objectClass = objectClass;
  }

  public Class<?> getObjectClass() {
    return objectClass;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Stores the parameter as the display name.
   */
  public void setDisplayName(String description) {
    this.displayName = description;
  }

  /**
   * @deprecated
   */
  public Class<? extends ObjectEditor> getObjectEditorClass() {

    // Only a DefaultObjectEditorFactory exposes its class, so any other factory, or none, yields
    // null here even when createObjectEditor would still produce an editor.
    if (objectEditorFactory == null)
      return null;
    if (objectEditorFactory instanceof DefaultObjectEditorFactory)
      return ((DefaultObjectEditorFactory) objectEditorFactory).getObjectEditorClass();
    else
      return null;
  }

  /**
   * @deprecated
   */
  public void setObjectEditorClass(Class<? extends ObjectEditor> objectEditorClass) {
    setObjectEditorFactory(new DefaultObjectEditorFactory(objectEditorClass));
  }

  /**
   * @deprecated
   */
  public ObjectEditorFactory getObjectEditorFactory() {
    return objectEditorFactory;
  }

  /**
   * @deprecated
   */
  public void setObjectEditorFactory(ObjectEditorFactory objectEditorFactory) {
    this.objectEditorFactory = objectEditorFactory;
  }

  /**
   * @deprecated
   */
  public ObjectEditor createObjectEditor(Object object) {
    // Without a factory, null is returned instead of an exception.
    if (objectEditorFactory == null)
      return null;
    return objectEditorFactory.createObjectEditor(objectInfo, object);
  }
}
