/*
 * Field bound to a JTextField whose value is read by pushing the current text into the property
 * editor first.
 */
package jp.drarelor.inkpod.objectinfo;

import javax.swing.JTextField;

public class ObjectEditorTextField extends ObjectEditorField {

  private JTextField textField;

  public ObjectEditorTextField(ObjectPropertyDescriptor descriptor, ObjectPropertyGroupDescriptor propertyGroupDescriptor, ObjectPropertyEditor propertyEditor, JTextField editorComponent) {
    super(descriptor, propertyGroupDescriptor, propertyEditor, editorComponent);
    this.textField = editorComponent;
  }

  public Object getValue() throws PropertyValueValidationException {

    // setAsText must run before super.getValue so the value reflects what is typed now; parse
    // failures surface from either call.
    getPropertyEditor().setAsText(this.textField.getText());
    return super.getValue();
  }
}
