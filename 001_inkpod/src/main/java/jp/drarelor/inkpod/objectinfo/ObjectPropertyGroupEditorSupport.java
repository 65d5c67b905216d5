/*
 * Base group editor that, at construction, builds one editor field for each declared member of its
 * group, asking the editor table for that member's descriptor and property editor. Fields are kept
 * both in creation order and by property name. A field either wraps the property editor's own
 * component or, when the editor has none, a text field wired both ways: typing pushes text into
 * the editor, and editor events push state and values back into the text field. Subclasses supply
 * addComponents to place the fields.
 */
package jp.drarelor.inkpod.objectinfo;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ObjectPropertyGroupEditorSupport
implements ObjectPropertyGroupEditor {
    
    private ObjectPropertyGroupDescriptor propertyGroupDescriptor;
    private ObjectPropertyEditorTable propertyEditorTable;
    /**
     * Keyed by property name; when two fields share a name, the later one replaces the earlier
     * here while the list keeps both.
     */
    private Map<String, ObjectEditorField> fieldMap = new HashMap<String, ObjectEditorField>();
    private List<ObjectEditorField> fieldList = new ArrayList<ObjectEditorField>();
    /**
     * Only recorded here and forwarded in setModal; fields created after that call do not receive
     * the flag.
     */
    private boolean modal;
    
    public ObjectPropertyGroupEditorSupport(ObjectPropertyEditorTable propertyEditorTable,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        this.propertyEditorTable = propertyEditorTable;
        this.propertyGroupDescriptor = propertyGroupDescriptor;
    
        ObjectPropertyDescriptor[] values = propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors();
        // Fields are created in declared order, which is the order getFieldList reports. Because
        // this runs in the constructor, an override of createField in a subclass runs before that
        // subclass's own field initializers.
        for (ObjectPropertyDescriptor value : values) {
            String name = value.getPropertyName();
            
            // Propertyの数だけFieldを作成する
            @SuppressWarnings("unused")
            ObjectEditorField field = createField(propertyEditorTable, name);
        }
    }
    
    public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor() {
        return this.propertyGroupDescriptor;
    }

    public ObjectPropertyEditorTable getPropertyEditorTable() {
        return propertyEditorTable;
    }
    
    public ObjectEditorField getField(String propertyName) {
        return fieldMap.get(propertyName);
    }

    /**
     * Passes the flag on to every field editor that is an ObjectPropertyEditor2.
     */
    public void setModal(boolean modal) {
        this.modal = modal;
        for (ObjectEditorField field : fieldList) {
            ObjectPropertyEditor editor = field.getPropertyEditor();
            if (editor instanceof ObjectPropertyEditor2) {
                ((ObjectPropertyEditor2) editor).setModal(modal);
            }
        }
    }

    public boolean isModal() {
        return modal;
    }

    public List<ObjectEditorField> getFieldList() {
        // A read-only view, so later additions still show through, but callers cannot add or
        // remove fields.
        return Collections.unmodifiableList(fieldList);
    }
    
    protected ObjectEditorField createField(ObjectPropertyEditorTable table, String name) {
        // Throws IllegalArgumentException for a name outside the declared members; names coming
        // from the constructor loop always pass.
        checkMemberPropery(name);
        
        ObjectPropertyDescriptor propertyDescriptor = table.getPropertyDescriptor(this.propertyGroupDescriptor, name);
        ObjectPropertyEditor propertyEditor = table.getPropertyEditor(this.propertyGroupDescriptor, name);
        
        ObjectEditorField field = createField(propertyDescriptor, propertyEditor);
        // Registers the field in both the list and the map so getFieldList and getField stay in
        // step.
        addPropertyEditorField(field);
        
        return field;
    }
    
    private void checkMemberPropery(String name) {
        ObjectPropertyDescriptor[] descriptors = this.propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors();
        for (ObjectPropertyDescriptor descriptor : descriptors) {
            if (descriptor.getPropertyName().equals(name)) return;
        }
        
        throw new IllegalArgumentException("Property '" + name + "' is not member of '"
                + this.propertyGroupDescriptor.getGroupName() + "' group");
    }
    
    private void addPropertyEditorField(ObjectEditorField field) {
        fieldList.add(field);
        fieldMap.put(field.getPropertyDescriptor().getPropertyName(), field);
    }
    
    public ObjectEditorField createField(
            final ObjectPropertyDescriptor propertyDescriptor,
            final ObjectPropertyEditor propertyEditor)
    throws ObjectPropertyEditorInstantiationException {
        ObjectEditorField field = null;
        // Editors that supply their own component are used as they are; all others get a generic
        // text field.
        if (propertyEditor.supportsCustomEditor()) {
            Component customEditor = propertyEditor.getCustomEditor();
            // Fails here rather than build a field with no component to show.
            if (customEditor == null) {
                throw new ObjectPropertyEditorInstantiationException(
                        "property editor's custom component is null: property="
                        + propertyDescriptor.getPropertyName()
                        + ", editor class=" + propertyEditor.getClass());
            }
            field = new ObjectEditorField(propertyDescriptor, this.propertyGroupDescriptor,
                    propertyEditor, customEditor);
        } else {
            final JTextField textField = new JTextField(propertyEditor.getAsText());
            // A one-element array lets the anonymous listeners share and change the flag; it is
            // true only while text typed by the user is being pushed into the editor.
            final boolean[] fieldUpdating = {false};
            
            textField.getDocument().addDocumentListener(new DocumentListener() {
                public void removeUpdate(DocumentEvent e) {
                    changed();
                }
                
                public void insertUpdate(DocumentEvent e) {
                    changed();
                }
                
                public void changedUpdate(DocumentEvent e) {
                    changed();
                }
                
                private void changed() {
                    // Runs on every insert and removal, so each keystroke is parsed at once,
                    // including partial text such as an empty field.
                    try {
                        fieldUpdating[0] = true;
                        propertyEditor.setAsText(textField.getText());
                    } catch (PropertyValueValidationException e) {
                        // 入力されたテキストが無効な場合はプロパティにnullを設定する。
                        // 例）数値のみが許可されたフィールドに文字が入力された場合
                        propertyEditor.setValue(null);
                    } finally {
                        // Resetting in finally means later value events from other sources update
                        // the text again even when setAsText throws something other than the
                        // validation exception.
                        fieldUpdating[0] = false;
                    }
                }
            });
            
            // プロパティの値が変わったときにテキストの表示を変えるため
            PropertyChangeListener listener = new PropertyChangeListener() {
                // The enabled, editabled and undefined events only restyle the field. A value
                // event rewrites the text unless the user's own typing caused it, because setting
                // the text inside the document's notification makes Swing throw
                // IllegalStateException.
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("enabled".equals(evt.getPropertyName())) {
                        updateState();
                    } else if ("editabled".equals(evt.getPropertyName())) {
                        updateState();
                    } else if ("undefined".equals(evt.getPropertyName())) {
                        updateState();
                    } else if (! fieldUpdating[0]
                            && "value".equals(evt.getPropertyName())) {
                        textField.setText(propertyEditor.getAsText());
                    }
                }

                protected void updateState() {
                    // Undefinedの場合はTextFieldを無効にする
                    textField.setEnabled(propertyEditor.isEnabled() && !propertyEditor.isUndefined());
                    // Example: an editor that is enabled and editable but marked undefined gives a
                    // disabled, read-only field, and both come back once undefined is cleared.
                    textField.setEditable(propertyEditor.isEnabled() && propertyEditor.isEditabled()
                            && !propertyEditor.isUndefined());
                }
            };
            
            // Registered once per field and not removed here, so the listener lives as long as the
            // editor holds it.
            propertyEditor.addPropertyChangeListener(listener);
            
            field = new ObjectEditorTextField(propertyDescriptor, this.propertyGroupDescriptor,
                    propertyEditor, textField);
        }
        
        // Both kinds of field get a label built from the descriptor's display name.
        JLabel label = new JLabel(propertyDescriptor.getDisplayName());
        field.setLabelComponent(label);
        
        return field;
    }
    
}
