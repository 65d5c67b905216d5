/*
 * Edits an Integer property, parsing text input and ignoring values of other types. The outer
 * class forwards every ObjectPropertyEditor call to an inner DelegateEditor that overrides only
 * setAsText and setValue. Storage, listeners and the remaining behaviour come from
 * ObjectPropertyEditorSupport.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

public class IntegerPropertyEditor implements ObjectPropertyEditor {

	private DelegateEditor delegateEditor;
	
	public IntegerPropertyEditor(Object object) {
		delegateEditor = new DelegateEditor(object);
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listeners) {
		delegateEditor.addPropertyChangeListener(listeners);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listeners) {
		delegateEditor.removePropertyChangeListener(listeners);
	}

	public void setObject(Object object) {
		delegateEditor.setObject(object);
	}
	
	@Override
	public Object getObject() {
		return delegateEditor.getObject();
	}

	@Override
	public String getAsText() {
		return delegateEditor.getAsText();
	}

	@Override
	public Component getCustomEditor() {
		return delegateEditor.getCustomEditor();
	}

	@Override
	public Object getValue() {
		return delegateEditor.getValue();
	}

	@Override
	public boolean isPaintable() {
		return delegateEditor.isPaintable();
	}

	@Override
	public void paintValue(Graphics g, Rectangle box) {
		delegateEditor.paintValue(g, box);
	}

	@Override
	public void setAsText(String text) {
		delegateEditor.setAsText(text);
	}

	@Override
	public void setValue(Object value) {
		delegateEditor.setValue(value);
	}

	@Override
	public boolean supportsCustomEditor() {
		return delegateEditor.supportsCustomEditor();
	}

	@Override
	public void setEditable(boolean editable) {
		delegateEditor.setEditable(editable);		
	}

	@Override
	public boolean isEditabled() {
		return delegateEditor.isEditabled();
	}

	@Override
	public void setEnabled(boolean enable) {
		delegateEditor.setEnabled(enable);
	}

	@Override
	public boolean isEnabled() {
		return delegateEditor.isEnabled();
	}

	@Override
	public void setUndefined(boolean undefined) {
		delegateEditor.setUndefined(undefined);
	}

	@Override
	public boolean isUndefined() {
		return delegateEditor.isUndefined();
	}

	protected class DelegateEditor extends ObjectPropertyEditorSupport {
		
		public DelegateEditor(Object object) {
			// Gives the support class the outer editor along with the edited object.
			super(object, IntegerPropertyEditor.this);
		}
		
		@Override
		public void setAsText(String text) {
			try {
				// Integer.parseInt accepts a sign and decimal digits, e.g. "-42" gives -42. Null,
				// "", "1.5" or anything past the int range such as "3000000000" throws
				// NumberFormatException. That exception is rethrown here as
				// PropertyValueValidationException carrying this editor and the cause.
				setValue(Integer.parseInt(text));
			} catch (NumberFormatException e) {
				throw new PropertyValueValidationException(IntegerPropertyEditor.this, e);
			}
		}


		@Override
		public void setValue(Object value) {
			// Null passes through, so the value can be cleared. A Long or String is ignored
			// without error, and the previous value stays.
			if ((value == null) || (value instanceof Integer)) {
				super.setValue(value);
			}
		}
		
	}

}
