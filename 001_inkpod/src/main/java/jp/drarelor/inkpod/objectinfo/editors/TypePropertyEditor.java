/*
 * A combo-box property editor for a string type value, whose choices are a null entry followed by
 * the type ids that each model validator of an edited MapObject supplies through getTypes. Each
 * item state change fires a "value" property change, and setValue appends unknown strings so the
 * current value can be selected.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.model.ModelValidator;

public abstract class TypePropertyEditor extends ObjectPropertyEditorSupport {

	private JComboBox comboBox;
	private DefaultComboBoxModel comboBoxModel;
	/**
	 * Mirrors the strings in comboBoxModel, including null, so setValue can check for an existing
	 * entry without scanning the model.
	 */
	private Set<String> valueSet = new HashSet<>();

	/**
	 * Constructor.
	 * @param object the object to edit.
	 */
	public TypePropertyEditor(Object object) {
		super(object);
		comboBoxModel = new DefaultComboBoxModel<>();
		// Null goes first, so the list opens with an empty choice and setValue(null) finds it
		// already present.
		comboBoxModel.addElement(null);
		valueSet.add(null);
		if (object instanceof MapObject) {
			MapObject mapObject = (MapObject)object;
			List<ModelValidator> validators = (
					mapObject.getModel().getModelValidatorList());
			// Types are appended in validator list order, then in the order each getTypes array
			// gives them.
			for (ModelValidator validator : validators) {
				for (String type : getTypes(validator)) {
					comboBoxModel.addElement(type);
					valueSet.add(type);
				}
			}
		}
		comboBox = new JComboBox(comboBoxModel);
		comboBox.setEditable(false);
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Old and new values are passed as null, so listeners must call getValue to read
				// the selection.
				firePropertyChangeEvent("value", null, null);
			}
		});
	}

	/**
	 * Get the types from the model validator for the ComboBox model.
	 * @param validator the model validator.
	 * @return the array of ID strings.
	 */
	protected abstract String[] getTypes(ModelValidator validator);

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		// Values that are neither null nor a String are ignored and leave the selection unchanged.
		if (value == null || value instanceof String) {
			// Example: setValue("X") with "X" absent appends it once; a second call finds it in
			// valueSet and only selects it.
			if (!this.valueSet.contains(value)) {
				comboBoxModel.addElement(value);
				valueSet.add((String)value);
			}
			comboBox.setSelectedItem(value);
		}
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#getValue()
	 */
	@Override
	public Object getValue() {
		return comboBox.getSelectedItem();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#supportsCustomEditor()
	 */
	@Override
	public boolean supportsCustomEditor() {
		return true;
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#getCustomEditor()
	 */
	@Override
	public Component getCustomEditor() {
		return comboBox;
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.updateState();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
	 */
	@Override
	public void setAsText(String text) {
		super.setAsText(text);
		this.updateState();
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport#setUndefined(boolean)
	 */
	@Override
	public void setUndefined(boolean undefined) {
		super.setUndefined(undefined);
		updateState();
	}

	/**
	 * Update the enable state of view.
	 */
	protected void updateState() {
		// The combo box is usable only while enabled and not undefined.
		comboBox.setEnabled(this.isEnabled() && !this.isUndefined());
	}
}
