/*
 * Edits a HorizontalAlign property through a combo box listing every constant. The outer class
 * forwards each ObjectPropertyEditor call to an inner DelegateEditor built on
 * ObjectPropertyEditorSupport. The delegate holds the value only as the combo selection and fires
 * a "value" property change when the selection changes. A list renderer shows the three known
 * constants under Japanese labels.
 */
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
import javax.swing.SwingConstants;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;

public class HorizontalAlignPropertyEditor implements ObjectPropertyEditor {

	/**
	 * Created once in the constructor and never replaced; every interface call goes through it.
	 */
	private DelegateEditor delegateEditor;
	
	public HorizontalAlignPropertyEditor(Object object) {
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

		protected JComboBox comboBox;
		
		public DelegateEditor(Object object) {
			// Hands the support class the outer editor, the object callers hold, together with the
			// edited object.
			super(object, HorizontalAlignPropertyEditor.this);
			createEditor();
		}

		@Override
		public boolean supportsCustomEditor() {
			return true;
		}

		@Override
		public Component getCustomEditor() {
			return comboBox;
		}

		protected void createEditor() {
			comboBox = new JComboBox(HorizontalAlign.values());
			comboBox.setRenderer(new HorizontalAlignRenderer());
			// The first constant is selected before the listener is attached, so this initial
			// choice fires no event.
			comboBox.setSelectedIndex(0);
			comboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// The event's state is not checked. Swing reports one change of selection as a
					// deselect followed by a select, so this runs for both.
					DelegateEditor.this.firePropertyChangeEvent("value");
				}
			});
		}

		@Override
		public void setAsText(String text) {
			// Expects an exact constant name as getAsText returns it, e.g. "RIGHT". Enum.valueOf
			// throws IllegalArgumentException for any other text and NullPointerException for
			// null.
			setValue(HorizontalAlign.valueOf(text));
		}

		@Override
		public String getAsText() {
			// Null when the combo has no selection.
			if (getValue() instanceof HorizontalAlign) {
				return ((HorizontalAlign)getValue()).name();
			}
			return null;
		}

		@Override
		public void setValue(Object value) {
			// Values of other types, null included, are dropped and the selection stays. Selecting
			// a different constant here reaches the item listener and fires "value" just as a user
			// change does; selecting the current one fires nothing.
			if ((value instanceof HorizontalAlign)) {
				comboBox.setSelectedItem(value);
			}
		}

		@Override
		public Object getValue() {
			// Read straight from the combo; the support class's own stored value is not consulted.
			return comboBox.getSelectedItem();
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			updateState();
		}

		@Override
		public void setUndefined(boolean undefined) {
			super.setUndefined(undefined);
			updateState();
		}

		protected void updateState() {
			// The combo takes input only when enabled and not undefined, e.g. enabled but
			// undefined leaves it disabled.
			comboBox.setEnabled(isEnabled() && !isUndefined());
		}

	}

	protected static class HorizontalAlignRenderer extends DefaultListCellRenderer {

		public HorizontalAlignRenderer() {
			// Centers both the label and its text within the cell.
			setHorizontalAlignment(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.CENTER);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// LEFT, CENTER and RIGHT are swapped for Japanese display strings. Any other value,
			// such as null, goes to the default renderer unchanged.
			if (value instanceof HorizontalAlign) {
				if (value == HorizontalAlign.LEFT) {
					value = "左";
				} else if (value == HorizontalAlign.CENTER) {
					value = "中央";
				} else if (value == HorizontalAlign.RIGHT) {
					value = "右";
				}
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	}

}
