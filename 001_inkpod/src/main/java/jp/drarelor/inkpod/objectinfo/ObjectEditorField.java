/*
 * Pairs one property's descriptor, group descriptor and editor with the Swing component that
 * displays it, plus a label component set afterwards. Reading the value goes straight to the
 * property editor, so subclasses that own an input component push its contents into the editor
 * first.
 */
package jp.drarelor.inkpod.objectinfo;

import java.awt.Component;

public class ObjectEditorField {

  private ObjectPropertyDescriptor propertyDescriptor;

  private ObjectPropertyGroupDescriptor propertyGroupDescriptor;

  private ObjectPropertyEditor propertyEditor;

  private Component editorComponent;

  /**
   * Not set by the constructor, so it stays null until setLabelComponent is called.
   */
  private Component labelComponent;

  public ObjectEditorField(ObjectPropertyDescriptor descriptor, ObjectPropertyGroupDescriptor propertyGroupDescriptor, ObjectPropertyEditor propertyEditor, Component editorComponent) {
    this.propertyDescriptor = descriptor;
    this.propertyGroupDescriptor = propertyGroupDescriptor;
    this.propertyEditor = propertyEditor;
    this.editorComponent = editorComponent;
  }

  public ObjectPropertyDescriptor getPropertyDescriptor() {
    return propertyDescriptor;
  }

  public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor() {
    return propertyGroupDescriptor;
  }

  public ObjectPropertyEditor getPropertyEditor() {
    return propertyEditor;
  }

  public void setLabelComponent(Component labelComponent) {
    this.labelComponent = labelComponent;
  }

  public Component getLabelComponent() {
    return labelComponent;
  }

  public Component getEditorComponent() {
    return editorComponent;
  }

  /**
   * Returns whatever the editor currently holds, and the editor may reject it with
   * PropertyValueValidationException.
   */
  public Object getValue() throws PropertyValueValidationException {
    return propertyEditor.getValue();
  }
}
