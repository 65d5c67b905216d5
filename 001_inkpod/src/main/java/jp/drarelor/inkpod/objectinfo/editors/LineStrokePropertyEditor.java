/*
 * Edits a LineStroke property with a combo box seeded from LineStroke.DEFAULT_STROKE_LIST,
 * extending ObjectPropertyEditorSupport directly. The combo selection is the value, and each
 * selection change fires a "value" property change. A renderer draws each stroke as a horizontal
 * sample line instead of text.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.LineStroke;

public class LineStrokePropertyEditor extends ObjectPropertyEditorSupport {

	private JComboBox comboBox;
	private DefaultComboBoxModel model;

	public LineStrokePropertyEditor(Object object) {
		super(object);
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

	@Override
	public void setValue(Object value) {
		// Other types, null included, are ignored.
		if (!(value instanceof LineStroke)) {
			return;
		}

        // A stroke not found in the model by equals is inserted at the top before being selected,
        // so the list grows by one for each new distinct stroke.
        int index = model.getIndexOf(value);
		if (index < 0) {
	        model.insertElementAt(value, 0);
		}
        model.setSelectedItem(value);
	}

	@Override
	public Object getValue() {
		return comboBox.getSelectedItem();
	}

	/**
	 * Editability is fixed: this call is ignored and isEditabled always reports true.
	 */
	@Override
	public void setEditable(boolean editable) {
	}

	@Override
	public boolean isEditabled() {
		return true;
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
		// The combo is enabled only when the editor is enabled and not undefined.
		comboBox.setEnabled(isEnabled() && !isUndefined());
	}

	/**
	 * エディタを作成します。
	 */
	protected void createEditor() {
		model = new DefaultComboBoxModel(LineStroke.DEFAULT_STROKE_LIST);
		this.comboBox = new JComboBox(model);
		comboBox.setRenderer(new LineTypeRenderer());
		// Fires "value" for every item event, including selections made through setValue.
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				LineStrokePropertyEditor.this.firePropertyChangeEvent("value");
			}
		});
	}

	/**
	 * 線種のレンダラ実装
	 */
	protected static class LineTypeRenderer extends DefaultListCellRenderer {

		private LineStroke lineStroke;

		public LineTypeRenderer() {
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			if (value instanceof LineStroke) {
				lineStroke = (LineStroke)value;
			} else {
				lineStroke = null;
			}

			// A single space as text keeps the default cell height of one text line while showing
			// no label. The stroke remembered above is drawn later in paintComponent.
			return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
		}

		/**
		 * Reused on every paint, so painting allocates no new insets or size objects.
		 */
		private Insets insets = new Insets(0, 0, 0, 0);
		private Dimension size = new Dimension();

		/**
		 * スタイルを描画します。
		 */
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			if (lineStroke != null) {
				getInsets(insets);
				getSize(size);
				int centerY = size.height / 2;

				// Draws on a copy of the Graphics so the stroke set here does not carry over to
				// later painting; the copy is disposed afterwards.
				Graphics2D cg = (Graphics2D) g.create();
				cg.setStroke(lineStroke.getStroke(2.0f, 1.0));
				// The foreground follows the selection colours set by the default renderer, so the
				// sample line stays visible on a highlighted row.
				cg.setColor(getForeground());
				cg.drawLine(insets.left, centerY, size.width - insets.left - insets.right, centerY);
				cg.dispose();
			}
		}
	}
}
