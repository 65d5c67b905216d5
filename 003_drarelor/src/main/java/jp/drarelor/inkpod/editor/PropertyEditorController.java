/*
 * Ties property-editor fields to an object's properties through one PropertyEditorFieldController
 * per property. addFieldGroup makes a controller for each property that has an editor and loads
 * its value. It then asks each group descriptor for a group editor and registers the controllers
 * of its fields in a list and two lookup maps, with click, value-change and focus listeners. While
 * the initializing flag is set, value changes and state events are ignored as fields are filled.
 * While the writing flag is set, reload requests are ignored as writeToObject runs. Only fields
 * that are MODIFIED and enabled are validated, written or counted by isModified.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor2;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

public class PropertyEditorController  {

	/**
	 * Of these states, only MODIFIED is tested here; it decides which fields are validated,
	 * written and counted as changed.
	 */
	public enum FieldValueStatus {
		UNDEFINED,
		MODIFIED,
		DEFAULT_VALUE,
	}
	
    ///////////////////////////////////////////////////////////////////////////

	
	public interface PropertyReader {
		public <V> V read(final Class<V> propertyType, 
				final String propertyName, final ObjectPropertyGroupDescriptor propertyGroupDescriptor)
				throws PropertyEditorRuntimeException;
		public boolean isValid(final String propertyName, final ObjectPropertyGroupDescriptor propertyGroupDescriptor);
	}
	

	public interface PropertyWriter {
		public void write(final String propertyName, 
				final ObjectPropertyGroupDescriptor propertyGroupDescriptor, final Object fieldValue)
				throws PropertyEditorRuntimeException;
	}

	
	
    ///////////////////////////////////////////////////////////////////////////
    
	
	private List<PropertyEditorFieldController> fieldList = new ArrayList<PropertyEditorFieldController>();
	/**
	 * Keyed by each field's editor component, so focus events can be traced back to a field.
	 */
	private Map<Component, PropertyEditorFieldController> componentMap = new HashMap<Component, PropertyEditorFieldController>();
	private Map<ObjectPropertyDescriptor, PropertyEditorFieldController> propertyDescriptorMap = 
		new HashMap<ObjectPropertyDescriptor, PropertyEditorFieldController>();
	
	/**
	 * Set by the focus listener to the property of the field that gained focus, or null when the
	 * component maps to no field; focus loss leaves it unchanged.
	 */
	private ObjectPropertyDescriptor lastFocusedFieldProperty;
	
	private EventListenerList listenerList = new EventListenerList();
	private boolean initializing = false;
	private boolean writing = false;
	
	/**
	 * Read only when a group editor is created, so setModal affects group editors made afterwards,
	 * not existing ones.
	 */
	private boolean modal = true;

	
    ///////////////////////////////////////////////////////////////////////////
    
	private final FocusListener focusListener = new FocusListener() {
		@Override
		public void focusGained(FocusEvent e) {
			PropertyEditorFieldController fieldController = getFieldController(e.getComponent());
			if (fieldController != null) {
				lastFocusedFieldProperty = fieldController.getPropertyDescriptor();
			} else {
				lastFocusedFieldProperty = null;
			}
		}
		
		@Override
		public void focusLost(FocusEvent e) {
		}
	};
	
	///////////////////////////////////////////////////////////////////////////
	
	public PropertyEditorController() {
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}
	
	public boolean isModal() {
		return modal;
	}

	public List<ObjectPropertyGroupEditor> addFieldGroup(final ObjectPropertyEditorTable propertyEditorTable,
			final List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList, final PropertyReader propertyReader, final PropertyWriter propertyWriter) {
		PropertyEditorFieldController fieldController;
		
		Map<ObjectPropertyEditor, PropertyEditorFieldController> fieldMap = new HashMap<ObjectPropertyEditor, PropertyEditorFieldController>();
		for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			for (ObjectPropertyDescriptor propertyDescriptor : propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()) {
				final ObjectPropertyEditor propertyEditor = 
					propertyEditorTable.getPropertyEditor(propertyGroupDescriptor, propertyDescriptor.getPropertyName());
				if (propertyEditor != null) {
					fieldController = new PropertyEditorFieldController(
							this,
							propertyDescriptor,
							propertyGroupDescriptor,
							propertyEditor, 
							propertyReader,
							propertyWriter);
					// The value is loaded before addFieldController registers the modified
					// listener, so this first load cannot mark the field MODIFIED.
					fieldController.propertyToField();
					
					fieldMap.put(propertyEditor, fieldController);
				}
			}
		}
		
		List<ObjectPropertyGroupEditor> propertyGroupEditorList = new ArrayList<ObjectPropertyGroupEditor>();
		for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			ObjectPropertyGroupEditor propertyGroupEditor = createPropertyGroupEditor(propertyEditorTable, fieldMap, propertyGroupDescriptor);
			// A descriptor that creates no group editor is left out of the result, and its field
			// controllers are never registered.
			if (propertyGroupEditor != null) {
				propertyGroupEditorList.add(propertyGroupEditor);
			}
		}
		return propertyGroupEditorList;
	}


	protected ObjectPropertyGroupEditor createPropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable,
			Map<ObjectPropertyEditor, PropertyEditorFieldController> fieldMap,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		ObjectPropertyGroupEditor propertyGroupEditor = propertyGroupDescriptor
				.createPropertyGroupEditor(propertyEditorTable);
		if (propertyGroupEditor != null) {
			propertyGroupEditor.setModal(modal);
			
			for (ObjectEditorField editorField : propertyGroupEditor.getFieldList()) {
				PropertyEditorFieldController fieldController = fieldMap.get(editorField.getPropertyEditor());
				// Each field's editor must be one that got a controller in the first pass of
				// addFieldGroup, because the lookup result is used directly.
				fieldController.setObjectEditorField(editorField);
				addFieldController(fieldController);
			}
		}
		return propertyGroupEditor;
	}


	protected void addFieldController(PropertyEditorFieldController fieldController) {
		
		// A repeated descriptor or component replaces the earlier map entry, while fieldList keeps
		// both controllers.
		propertyDescriptorMap.put(fieldController.getPropertyDescriptor(), fieldController);
		componentMap.put(fieldController.getEditorComponent(), fieldController);
		fieldList.add(fieldController);

		registActivateListener(fieldController);
		registModifiedListener(fieldController);
		// Focus tracking covers only the components in the editor's tree at this moment.
		registFocusListener(fieldController.getEditorComponent(), focusListener);
	}

	/**
	 * Walks the whole component tree depth-first, adding the listener to every focusable
	 * component, including ones nested in containers.
	 */
	private static void registFocusListener(Component c, FocusListener listener) {
		if (c.isFocusable()) {
			c.addFocusListener(listener);
		}
		
		if (c instanceof Container) {
			Container container = (Container)c;
			int count = container.getComponentCount();
			for (int i = 0; i < count; i++) {
				registFocusListener(container.getComponent(i), listener);
			}
		}
	}

	public PropertyEditorFieldController getFieldController(ObjectPropertyDescriptor propertyDescriptor) {
		return propertyDescriptorMap.get(propertyDescriptor);
	}
	
	/**
	 * Walks up the parent chain until a registered editor component is found. For example, a text
	 * field inside a registered panel resolves to the panel's controller. The result is null if no
	 * ancestor is registered or the component is null.
	 */
	public PropertyEditorFieldController getFieldController(Component component) {
		PropertyEditorFieldController fieldController = componentMap.get(component);
		while (fieldController == null && component != null) {
			fieldController = componentMap.get(component);
			component = component.getParent();
		}
		return fieldController;
	}
	
	public void addPropertyEditorControllerListener(PropertyEditorControllerListener listener) {
		listenerList.add(PropertyEditorControllerListener.class, listener);
	}
	
	public void removePropertyEditorControllerListener(PropertyEditorControllerListener listener) {
		listenerList.remove(PropertyEditorControllerListener.class, listener);
	}

	
	protected void fireFieldStateChangedEvent(PropertyEditorFieldController fieldController) {
		// Events are dropped while initializing, so loading values never notifies listeners.
		if (initializing) { return; }
		
		PropertyEditorControllerListener listeners[] = 
			listenerList.getListeners(PropertyEditorControllerListener.class);
		PropertyEditorControllerEvent event = new PropertyEditorControllerEvent(this, fieldController);
		
		for (PropertyEditorControllerListener l : listeners) {
			l.fieldStateChanged(event);
		}
	}
	
	
	public List<PropertyEditorFieldController> getFieldList() {
		return fieldList;
	}
	
	public int getFieldCount() {
		return fieldList.size();
	}
	
	public void initializeFields() {
		// The flag is cleared in finally, so a field that throws does not leave later value
		// changes ignored.
		initializing = true;
		try {
			for (PropertyEditorFieldController fieldController : fieldList) {
				fieldController.initializeField();
			}
		} finally {
			initializing = false;
		}
	}
	
	
	public void propertyToField() {
		// A call that arrives while writeToObject is running is ignored, so fields are not
		// reloaded partway through the write loop.
		if (writing) { return; }
		
		initializing = true;
		try {
			for (PropertyEditorFieldController fieldController : fieldList) {
				fieldController.propertyToField();
			}
		} finally {
			initializing = false;
		}
	}

	
	public void reloadField(ObjectPropertyDescriptor propertyDescriptor) {
		if (writing) { return; }
		
		initializing = true;
		try {
			PropertyEditorFieldController fieldController = getFieldController(propertyDescriptor);
			if (fieldController != null) {
				// Reloads the value and then reinitialises the field, both under the initializing
				// flag, so neither marks it MODIFIED; an unknown descriptor does nothing.
				fieldController.propertyToField();
				fieldController.initializeField();
			}
		} finally {
			initializing = false;
		}
	}
	
	
	/**
	 * @return the lastFocusedFieldProperty
	 */
	public ObjectPropertyDescriptor getLastFocusedFieldProperty() {
		return lastFocusedFieldProperty;
	}


	/**
	 * Returns true when at least one field was written. For example, two modified fields with one
	 * disabled writes one and returns true, and no modified fields returns false.
	 */
	public boolean writeToObject() {
		writing = true;
		
		int count = 0;
		try {
			for (PropertyEditorFieldController fieldController : fieldList) {
				if (fieldController.getValueStatus() == FieldValueStatus.MODIFIED) {
					if (fieldController.isEnabled()) {  // 有効なフィールドのみ書き込み有効
						fieldController.fieldToProperty();
						++count;
					}
				}
			}
		} finally {
			writing = false;
		}
		
		return count > 0;
	}
	
	/**
	 * The first validate that throws stops the loop and its exception reaches the caller, so later
	 * fields are not checked.
	 */
	public void validateFields() throws PropertyValueValidationException {
		for (PropertyEditorFieldController fieldController : fieldList) {
			if (fieldController.getValueStatus() == FieldValueStatus.MODIFIED) {
				if (fieldController.isEnabled()) {  // 有効なフィールドのみ検証
					fieldController.validate();
				}
			}
		}
	}

	/**
	 * A left click on the label, or on the editor component or any of its descendants, activates
	 * the field. An ObjectPropertyEditor2 that supports a custom editor instead calls activate
	 * through its own activated handler, and its component gets no mouse listener.
	 */
	protected void registActivateListener(final PropertyEditorFieldController field) {
		MouseListener listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					field.activate();
				}
			}
		};
		
		if (field.getLabelComponent() != null) {
			field.getLabelComponent().addMouseListener(listener);
		}
		
		ObjectPropertyEditor propertyEditor = field.getPropertyEditor();
		if (propertyEditor instanceof ObjectPropertyEditor2) {
			if (propertyEditor.supportsCustomEditor()) {
				((ObjectPropertyEditor2)propertyEditor).registActivatedHandler(new Runnable() {
					@Override
					public void run() {
						field.activate();
					}
				});
				
			} else {
				if (field.getEditorComponent() instanceof Container) {
					Container container = (Container)field.getEditorComponent();
					registActivateListener(container, listener);
				}
				field.getEditorComponent().addMouseListener(listener);
			}
		} else {
			if (field.getEditorComponent() instanceof Container) {
				Container container = (Container)field.getEditorComponent();
				registActivateListener(container, listener);
			}
			
			field.getEditorComponent().addMouseListener(listener);
		}
	}

	
	/**
	 * Adds the listener to every descendant, recursing through nested containers; the container
	 * itself is handled by the caller.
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
	
	
	protected void registModifiedListener(final PropertyEditorFieldController field) {
		field.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (initializing) { return; }  // 初期化中は値変更は無視
				
				// Only a change to the "value" property marks the field MODIFIED; changes to other
				// properties leave its status as it is.
				if ("value".equals(evt.getPropertyName())) {
					// VALUEプロパティが変更されたらMODIFIEDに変更
					field.setValueStatus(FieldValueStatus.MODIFIED);
				}
			}
		});
	}
	
	/**
	 * Uses the same MODIFIED-and-enabled test as writeToObject, so it is true exactly when a write
	 * now would write at least one field.
	 */
	public boolean isModified() {
		for (PropertyEditorFieldController fieldController : fieldList) {
			if (fieldController.getValueStatus() == FieldValueStatus.MODIFIED) {
				if (fieldController.isEnabled()) {  // 有効なフィールドのみ対象
					return true;
				}
			}
		}
		return false;
	}
	
}
