/*
 * Links the property editors of an ObjectPropertyEditorTable to a reader and writer through Field
 * objects, and tracks for each field whether its value is undefined, loaded from the object, or
 * changed by the user. addFieldGroup loads each property into its editor, builds the group editors
 * and registers each field, with mouse and value listeners, in two lookup maps keyed by property
 * name and by editor component. initializeFields then sets every status from the reader;
 * validateFields and writeToObject deal only with fields that are both MODIFIED and enabled, so
 * untouched values are never written back.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

public class PropertyEditorController {

	/**
	 * A status moves to MODIFIED when the editor fires a "value" change or when the user clicks an
	 * enabled, editable UNDEFINED field; initializeField chooses DEFAULT_VALUE or UNDEFINED from
	 * the reader's isValid.
	 */
	public static enum FieldValueStatus {
		//
		// 未入力
		//
		UNDEFINED,
		
		//
		// 入力あり
		//
		MODIFIED,
		
		//
		// GUIの初期設定
		//
		DEFAULT_VALUE
	}
	
	public static interface PropertyReader {

		/**
		 * A true result makes a field start as DEFAULT_VALUE, and false makes it start as
		 * UNDEFINED.
		 */
		public boolean isValid(String propertyName);
		
		public <V> V read(Class<V> valueClass, String propertyName) throws PropertyEditorRuntimeException;

	}

	public static interface PropertyWriter {
	
		public void write(String propertyName, Object value) throws PropertyEditorRuntimeException;
		
	}
		
	
	/**
	 * Base type for one edited property: it holds the label, a display component and an editor
	 * component (which may be the same object), the current status and the reader and writer.
	 */
	public static abstract class Field {
		
		protected String propertyName;
		protected String label;
		protected Component labelComponent;
		protected Component component;
		protected Component editorComponent;
		protected FieldValueStatus valueStatus = FieldValueStatus.UNDEFINED;
		protected PropertyWriter writer;
		protected PropertyReader reader;
		
		public Field(String propertyName, String label, PropertyReader reader, PropertyWriter writer) {
			// Both components start as null here; a subclass fills them in later through the
			// protected setters.
			this(propertyName, label, null, null, reader, writer);
		}

		/**
		 * The editor component also serves as the display component.
		 */
		public Field(String propertyName, String label, Component editorComponent, PropertyReader reader, PropertyWriter writer) {
			this(propertyName, label, editorComponent, editorComponent, reader, writer);
		}
		
		public Field(String propertyName, String label, Component component, Component editorComponent, PropertyReader reader, PropertyWriter writer) {
			this.propertyName = propertyName;
			this.label = label;
			this.labelComponent = null;
			this.component = component;
			this.editorComponent = editorComponent;
			this.reader = reader;
			this.writer = writer;
		}

		/**
		 * Uses a ready-made label component in place of label text, so getLabel returns null.
		 */
		public Field(String propertyName, Component labelComponent, Component component, Component editorComponent, PropertyReader reader, PropertyWriter writer) {
			this.propertyName = propertyName;
			this.label = null;
			this.labelComponent = labelComponent;
			this.component = component;
			this.editorComponent = editorComponent;
			this.reader = reader;
			this.writer = writer;
		}
		
		public String getPropertyName() {
			return propertyName;
		}

		public String getLabel() {
			return label;
		}

		public Component getLabelComponent() {
			return labelComponent;
		}
		
		public void setLabelComponent(Component labelComponent) {
			this.labelComponent = labelComponent;
		}

		public Component getComponent() {
			return component;
		}

		protected void setComponent(Component component) {
			this.component = component;
		}
		
		public Component getEditorComponent() {
			return editorComponent;
		}

		protected void setEditorComponent(Component editorComponent) {
			this.editorComponent = editorComponent;
		}
		
		public abstract void addPropertyChangeListener(PropertyChangeListener listener);
		
		public abstract void removePropertyChangeListener(PropertyChangeListener listener);

		public abstract void propertyToField();
		
		public abstract void fieldToProperty();
		
		public abstract void setEnabled(boolean enabled);
		
		public abstract boolean isEnabled();
	
		public abstract void setEditabled(boolean editabled);
		
		public abstract boolean isEditabled();
		
		public abstract <C> C getFieldValue(Class<C> valueClass);
		
		public abstract void validate() throws PropertyValueValidationException;
	
		/**
		 * The value is loaded first and the status is set afterwards, so a "value" event fired
		 * during the load, which would mark the field MODIFIED, is overwritten by the status from
		 * the reader.
		 */
		public void initializeField() {
			propertyToField();
			if (reader.isValid(getPropertyName())) {
				setValueStatus(FieldValueStatus.DEFAULT_VALUE);
			}
			else {
				setValueStatus(FieldValueStatus.UNDEFINED);
			}		
		}
		
		public FieldValueStatus getValueStatus() {
			return valueStatus;
		}
		
		public void setValueStatus(FieldValueStatus valueStatus) {
			this.valueStatus = valueStatus;
		}
		
	}
	
	/**
	 * A Field backed by an ObjectPropertyEditor whose components come from the ObjectEditorField
	 * given to setObjectEditorField.
	 */
	public static class PropertyEditorField extends Field {
		
		private ObjectPropertyEditor propertyEditor;
		private ObjectEditorField objectEditorField;
		
		public PropertyEditorField(ObjectPropertyDescriptor propertyDescriptor, ObjectPropertyEditor propertyEditor, PropertyReader reader, PropertyWriter writer) {
			super(propertyDescriptor.getPropertyName(), propertyDescriptor.getDisplayName(), reader, writer);
			this.propertyEditor = propertyEditor;
			
			// An "enabled" change on the editor refreshes the label, so the label's state follows
			// the editor.
			propertyEditor.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if ("enabled".equals(evt.getPropertyName())) {
						updateState();
					}
				}
			});
			
		}

		/**
		 * Must be called before addField, because addField uses the editor component as a map key
		 * and attaches mouse listeners to it; a null label component leaves the current one
		 * unchanged.
		 */
		public void setObjectEditorField(ObjectEditorField objectEditorField) {
			this.objectEditorField = objectEditorField;
			if (objectEditorField.getLabelComponent() != null) {
				setLabelComponent(objectEditorField.getLabelComponent());
			}
			setEditorComponent(objectEditorField.getEditorComponent());
			setComponent(objectEditorField.getEditorComponent());
		}
		
		/**
		 * Unlike the base version, this does not reload the value, which addFieldGroup already
		 * loaded before the listeners were attached.
		 */
		public void initializeField() {
			if (reader.isValid(getPropertyName())) {
				setValueStatus(FieldValueStatus.DEFAULT_VALUE);
			}
			else {
				setValueStatus(FieldValueStatus.UNDEFINED);
			}		
		}
		
		@Override
		public void setValueStatus(FieldValueStatus status) {
			super.setValueStatus(status);
			updateState();
		}
		
		/**
		 * An UNDEFINED status puts the editor in its undefined state, and the label is enabled
		 * only when the editor is enabled and the value is defined.
		 */
		protected void updateState() {
			FieldValueStatus status = getValueStatus();
			propertyEditor.setUndefined(status == FieldValueStatus.UNDEFINED);	
			if (getLabelComponent() != null) {
				getLabelComponent().setEnabled(propertyEditor.isEnabled() && status != FieldValueStatus.UNDEFINED);
			}
		}
		
		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			propertyEditor.addPropertyChangeListener(listener);
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			propertyEditor.removePropertyChangeListener(listener);
		}
		
		@Override
		public void propertyToField() {
			propertyEditor.setValue(reader.read(Object.class, getPropertyName()));
		}

		@Override
		public void fieldToProperty() throws PropertyValueValidationException {
			writer.write(getPropertyName(), objectEditorField.getValue());
		}
		
		/**
		 * Reads the value only for its side effect; any PropertyValueValidationException comes
		 * from getValue, and the value itself is thrown away.
		 */
		@Override
		public void validate() throws PropertyValueValidationException {
			objectEditorField.getValue();
		}

		@Override
		public <C> C getFieldValue(Class<C> filedValueClass) {
			return (C)propertyEditor.getValue();
		}

		@Override
		public void setEnabled(boolean enabled) {
			if (getLabelComponent() != null) {
				getLabelComponent().setEnabled(enabled);
			}
			propertyEditor.setEnabled(enabled);
		}

		@Override
		public boolean isEnabled() {
			return propertyEditor.isEnabled();
		}

		@Override
		public void setEditabled(boolean editabled) {
			propertyEditor.setEditable(editabled);
		}

		@Override
		public boolean isEditabled() {
			return propertyEditor.isEditabled();
		}

	}
	
	/**
	 * Holds one field per property name, and a field added later with the same name replaces the
	 * earlier one.
	 */
	private Map<String, Field> fieldMap = new HashMap<>(); // PropertyName : Field
	private Map<Component, Field> componentMap = new HashMap<>(); // EditorComponent : Field

	public PropertyEditorController() {
	}
	
	public List<ObjectPropertyGroupEditor> addFieldGroup(
			ObjectPropertyEditorTable propertyEditorTable,
			List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList,
			PropertyReader propertyReader,
			PropertyWriter propertyWriter) {

		// プロパティ群mapのフィールドへの転送
		Map<ObjectPropertyDescriptor, PropertyEditorField> fieldMap = new HashMap<>();
		// Only properties that have an editor get a field; the local map, which hides the instance
		// field of the same name, links descriptors to these fields for the group step. The value
		// is loaded here, before addField attaches the value listener, so loading does not mark
		// the field MODIFIED.
		for (String name : propertyEditorTable.getPropertyNames()) {
			ObjectPropertyDescriptor propertyDescriptor = propertyEditorTable.getPropertyDescriptor(name);
			ObjectPropertyEditor propertyEditor = propertyEditorTable.getPropertyEditor(name);
			if (propertyEditor != null) {
				PropertyEditorField field = new PropertyEditorField(propertyDescriptor, propertyEditor, propertyReader, propertyWriter);
				field.propertyToField();
				fieldMap.put(propertyDescriptor, field);
			}
		}

		List<ObjectPropertyGroupEditor> propertyGroupEditorList = new ArrayList<>();
		for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			ObjectPropertyGroupEditor propertyGroupEditor = createPropertyGroupEditor(propertyEditorTable, fieldMap, propertyGroupDescriptor);
			// Groups whose descriptor builds no editor are left out of the returned list.
			if (propertyGroupEditor != null) {
				propertyGroupEditorList.add(propertyGroupEditor);
			}
		}
		
		return propertyGroupEditorList;
	}
	
	protected ObjectPropertyGroupEditor createPropertyGroupEditor(
			ObjectPropertyEditorTable propertyEditorTable,
		    Map<ObjectPropertyDescriptor, PropertyEditorField> fieldMap,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		
		ObjectPropertyGroupEditor propertyGroupEditor = propertyGroupDescriptor.createPropertyGroupEditor(propertyEditorTable);
		if (propertyGroupEditor != null) {
			for (ObjectEditorField editorField : propertyGroupEditor.getFieldList()) {
				// Each editor field in the group is matched to its pre-built field through its
				// descriptor, then registered.
				PropertyEditorField field = fieldMap.get(editorField.getPropertyDescriptor());
				field.setObjectEditorField(editorField);
				addField(field);
			}
		}
		
		return propertyGroupEditor;
	}
	
	/**
	 * Registers the field under its name and its editor component, then attaches the click and
	 * value listeners.
	 */
	protected void addField(Field field) {
		fieldMap.put(field.getPropertyName(), field);
		componentMap.put(field.getEditorComponent(), field);
		registActivateListener(field);
		registModifiedListener(field);
	}
	
	public Field getField(String propertyName) {
		// Throws instead of returning null when the name is not registered.
		if (!fieldMap.containsKey(propertyName)) 
			throw new PropertyEditorRuntimeException("field not found:" + propertyName);
		return fieldMap.get(propertyName);
	}

	public Field getField(Component component) {
		if (!componentMap.containsKey(component)) 
			throw new PropertyEditorRuntimeException("field component not found:" + component);
		return componentMap.get(component);
	}
	
	public int getFieldCount() {
		return fieldMap.values().size();
	}
	
	public void initializeFields() {
		for (Field field : fieldMap.values()) {
			field.initializeField();
		}
	}
	
	public void writeToObject() {
		// Fields that are UNDEFINED or still DEFAULT_VALUE, and disabled fields, are skipped;
		// HashMap order means writes happen in no fixed order.
		for (Field field : fieldMap.values()) {
			if (field.getValueStatus() == FieldValueStatus.MODIFIED &&
					field.isEnabled()) {
				field.fieldToProperty();
			}
		}
	}
	
	public void validateFields() throws PropertyValueValidationException {
		// The first field that fails stops the loop by throwing, so later fields are not checked.
		for (Field field : fieldMap.values()) {
			if (field.getValueStatus() == FieldValueStatus.MODIFIED &&
					field.isEnabled()) {
				field.validate();
			}
		}
	}
	
	/**
	 * Lets a left click on the label, the editor or any component nested inside the editor turn an
	 * UNDEFINED field into MODIFIED, but only while it is enabled and editable.
	 */
	protected void registActivateListener(final Field field) {
		MouseListener listener = new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					if (!field.isEnabled() || !field.isEditabled()) {
						return;
					}
					if (field.getValueStatus() == FieldValueStatus.UNDEFINED) {
						field.setValueStatus(FieldValueStatus.MODIFIED);
					}
				}
			}
			
		};

		if (field.getLabelComponent() != null) {
			field.getLabelComponent().addMouseListener(listener);
		}
		if (field.getEditorComponent() instanceof Container) {
			Container container = (Container)field.getEditorComponent();
			// Swing delivers mouse events to the component under the cursor, so each nested child
			// gets the listener too.
			registActivateListener(container, listener);
		}
		field.getEditorComponent().addMouseListener(listener);
	}
	
	/**
	 * Walks the tree depth first and covers only children present at the time of the call.
	 */
	private void registActivateListener(Container container, MouseListener listener) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].addMouseListener(listener);
			if (components[i] instanceof Container) {
				registActivateListener((Container)components[i], listener);
			}
		}
	}

	protected void registModifiedListener(final Field field) {
		// Any "value" change, including one made in code after the field is registered, marks the
		// field MODIFIED.
		field.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("value".equals(evt.getPropertyName())) {
					field.setValueStatus(FieldValueStatus.MODIFIED);
				}
			}
		});
	}
	
	/**
	 * Returns true at the first enabled MODIFIED field, using the same test as writeToObject.
	 */
	public boolean isModified() {
		for (Field field : fieldMap.values()) {
			if (field.getValueStatus() == FieldValueStatus.MODIFIED &&
					field.isEnabled()) {
				return true;
			}
		}
		return false;
	}
	
}
