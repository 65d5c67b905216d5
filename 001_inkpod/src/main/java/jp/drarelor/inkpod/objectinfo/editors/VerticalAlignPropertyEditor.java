package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * Property editor for VerticalAlign.
 */
public class VerticalAlignPropertyEditor implements ObjectPropertyEditor {

	 /**
	 * The delegate editor.
	 */
	private DelegateEditor delegateEditor;

	/**
	 * Constructor.
	 * @param object the object to be edited by this editor.
	 */
	public VerticalAlignPropertyEditor(Object object) {
		// All PropertyEditor and ObjectPropertyEditor calls are forwarded to this inner editor,
		// which holds the state and the combo box.
		delegateEditor = new DelegateEditor(object);
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		delegateEditor.addPropertyChangeListener(listener);
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		delegateEditor.removePropertyChangeListener(listener);
	}

	/**
	 * Set the object to be edited by this editor.
	 * @param ob the object to be edited.
	 */
	public void setObject(Object ob) {
		delegateEditor.setObject(ob);
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#getObject()
	 */
	@Override
	public Object getObject() {
		return delegateEditor.getObject();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#getAsText()
	 */
	@Override
	public String getAsText() {
		return delegateEditor.getAsText();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#getCustomEditor()
	 */
	@Override
	public Component getCustomEditor() {
		return delegateEditor.getCustomEditor();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#getValue()
	 */
	@Override
	public Object getValue() {
		return delegateEditor.getValue();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#isPaintable()
	 */
	@Override
	public boolean isPaintable() {
		return delegateEditor.isPaintable();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#paintValue(java.awt.Graphics, java.awt.Rectangle)
	 */
	@Override
	public void paintValue(Graphics g, Rectangle box) {
		delegateEditor.paintValue(g, box);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#setAsText(java.lang.String)
	 */
	@Override
	public void setAsText(String text) {
		delegateEditor.setAsText(text);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		delegateEditor.setValue(value);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditor#supportsCustomEditor()
	 */
	@Override
	public boolean supportsCustomEditor() {
		return delegateEditor.supportsCustomEditor();
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#setEditable(boolean)
	 */
	@Override
	public void setEditable(boolean editable) {
		delegateEditor.setEditable(editable);
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#isEditabled()
	 */
	@Override
	public boolean isEditabled() {
		return delegateEditor.isEditabled();
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enable) {
		delegateEditor.setEnabled(enable);
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return delegateEditor.isEnabled();
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#setUndefined(boolean)
	 */
	@Override
	public void setUndefined(boolean undefined) {
		delegateEditor.setUndefined(undefined);
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor#isUndefined()
	 */
	@Override
	public boolean isUndefined() {
		return delegateEditor.isUndefined();
	}

	/**
	 * The delegate editor class.
	 */
	protected class DelegateEditor
	extends ObjectPropertyEditorSupport {

		/**
		 * The ComboBox for this editor.
		 */
		protected JComboBox comboBox;

		/**
		 * Constructor.
		 * @param object the object to be edited by this editor.
		 */
		public DelegateEditor(Object object) {
			// The outer editor is handed to the superclass alongside the edited object, so this
			// wrapper rather than the inner class is passed as the editor.
			super(object, VerticalAlignPropertyEditor.this);
			createEditor();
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

		/**
		 * Create the editor
		 */
		protected void createEditor() {
			comboBox = new JComboBox(VerticalAlign.values());
			comboBox.setRenderer(new VerticalAlignRenderer());
			// Selecting the first constant up front means getValue() is never null before setValue
			// is called, as long as VerticalAlign has at least one constant.
			comboBox.setSelectedIndex(0);
			comboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Selection changes raise both a deselect and a select event, so each change
					// fires the value event twice.
					firePropertyChangeEvent("value");
				}
			});
		}

		/* (non-Javadoc)
		 * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
		 */
		@Override
		public void setAsText(String text) {
			// Text must be an exact constant name as returned by getAsText. An unknown name makes
			// valueOf throw IllegalArgumentException, and null text throws NullPointerException.
			setValue(VerticalAlign.valueOf(text));
		}

		/* (non-Javadoc)
		 * @see java.beans.PropertyEditorSupport#getAsText()
		 */
		@Override
		public String getAsText() {
			// Returns null when nothing is selected, keeping the text form in step with name() and
			// valueOf.
			if (this.getValue() instanceof VerticalAlign) {
				return ((VerticalAlign)this.getValue()).name();
			} else {
				return null;
			}
		}

		/* (non-Javadoc)
		 * @see java.beans.PropertyEditorSupport#setValue(java.lang.Object)
		 */
		@Override
		public void setValue(Object value) {
			// Null and any non-VerticalAlign value are ignored, so the previous selection stays.
			if (value instanceof VerticalAlign) {
				comboBox.setSelectedItem(value);
			}
		}

		/* (non-Javadoc)
		 * @see java.beans.PropertyEditorSupport#getValue()
		 */
		@Override
		public Object getValue() {
			return comboBox.getSelectedItem();
		}

		/* (non-Javadoc)
		 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			updateState();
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
		 * The internal method to update enable state.
		 */
		protected void updateState() {
			// The combo is enabled only when enabled and not undefined; both setEnabled and
			// setUndefined route through here.
			comboBox.setEnabled(isEnabled() && !isUndefined());
		}
	}

	/**
	 * List cell renderer for VerticalAlign.
	 */
	protected static class VerticalAlignRenderer extends DefaultListCellRenderer {

		/**
		 * Constructor.
		 */
		public VerticalAlignRenderer() {
			// Centers both the cell and its text so the short labels line up in the list and in
			// the closed combo.
			setHorizontalAlignment(CENTER);
			setHorizontalTextPosition(CENTER);
		}

		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			// Only the displayed label is swapped; the combo still holds the enum constant, so
			// getValue and getAsText are unaffected. Any constant not listed here falls back to
			// its toString().
			if (value instanceof VerticalAlign) {
				if (value == VerticalAlign.TOP) {
					value = "上";
				} else if (value == VerticalAlign.CENTER) {
					value = "中央";
				} else if (value == VerticalAlign.BOTTOM) {
					value = "下";
				}
			}
			return super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
		}
	}
}
