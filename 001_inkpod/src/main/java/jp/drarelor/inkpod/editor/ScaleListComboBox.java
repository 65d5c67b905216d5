/*
 * Zoom selector whose items are Double scale factors, shown as whole percents by a right-aligned
 * renderer. Typed text is edited through an editor that converts between "NNN%" text and a scale
 * factor, clamped to 1–800 percent. The single "100%" string item stays until setScaleList
 * replaces all items with the list's scales and selects its 100% step. JComboBox sends selections
 * and edits to the Action given to the constructor.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ScaleListComboBox extends JComboBox {

	public ScaleListComboBox(Action action) {
		addItem("100%");
		setAction(action);

		setRenderer(new PercentCellRenderer());
		// Text entered or shown in the editor is clamped to between 1% and 800%.
		PercentComboBoxEditor pcbe = new PercentComboBoxEditor(1, 800);
		setEditor(pcbe);
		setEditable(true);

		// Pinning the maximum size to the preferred size stops layouts that honour maximum size
		// from stretching the box.
		setMaximumSize(getPreferredSize());
	}

	public void setScaleList(ScaleList scaleList) {
		removeAllItems();
		double[] scales = scaleList.getScaleList();
		int defaultScaleIndex = 0;
		for(int i = 0; i < scales.length; i++) {
			addItem(scales[i]);
			// The loop ends with defaultScaleIndex equal to the normal index when that index is in
			// range, and 0 otherwise.
			if(i == scaleList.getNormalScaleIndex()) defaultScaleIndex = i;
		}
		setSelectedIndex(defaultScaleIndex);
		setMaximumSize(getPreferredSize());
	}

	private static class PercentCellRenderer extends DefaultListCellRenderer {
		public PercentCellRenderer() {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if(value != null && value instanceof Number) {
				// Truncates rather than rounds: 0.5 becomes "50%" and 0.335 becomes "33%". Strings
				// such as the initial "100%" pass through unchanged.
				value = ((int)(((Number)value).doubleValue() *100 )) + "%";
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}

	private static class PercentComboBoxEditor extends BasicComboBoxEditor {

		private int min;
		private int max;

		public PercentComboBoxEditor(int min, int max) {
			this.min = min;
			this.max = max;
		}

		protected JTextField createEditorComponent() {
			JTextField editor = new JTextField();
			editor.setColumns(4);
			return editor;
		}
		
		public void setItem(Object item) {

			int percent;
			// Numbers are read as scale factors (0.5 becomes 50). Strings are read as percent
			// text. Null, other types, unparsable text or negative text leave the field unchanged.
			if(item == null || item instanceof String == false) {
				if(item == null || item instanceof Number == false) return;
				double scale = ((Number)item).doubleValue();
				percent = (int)(scale * 100);
			} else {
				try {
					percent = parsePercent((String)item);
					if(percent < 0) return;
				} catch(NumberFormatException nfe) {
					return;
				}
			}

			// For example, "1000" is shown as "800%" and "0" as "1%".
			if(percent < min) percent = min;
			if(percent > max) percent = max;

			editor.setText(String.valueOf(percent)+"%");
		}

		/**
		 * Accepts "150", "150%" or " 150 % ". Non-integer text throws NumberFormatException, which
		 * both callers catch.
		 */
		private int parsePercent(String value) {
			if(value == null) return -1;
			value = value.trim();
			if(value.endsWith("%")) {
				value = value.substring(0, value.length()-1);
			}
			value = value.trim();
			return Integer.parseInt(value);
		}

		public Object getItem() {
			try {
				// "150%" becomes 1.5. Negative or unparsable text gives null, and no clamping
				// happens here, so typed "1000%" yields 10.0.
				int percent = parsePercent(editor.getText());
				if(percent < 0) return null;
				return (double)percent / 100.0;
			} catch(NumberFormatException nfe) {
				return null;
			}
		}
	}
}
