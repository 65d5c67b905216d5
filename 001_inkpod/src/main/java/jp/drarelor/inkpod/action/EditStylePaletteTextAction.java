/*
 * Renames the lead-selected style palette shape by editing its text in an input dialog, inside an
 * editor transaction on the current model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.AbstractStatefulAction;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.TextEditable;
import jp.drarelor.inkpod.shape.TextEditorTarget;

public class EditStylePaletteTextAction extends AbstractStatefulAction {

	private InkpodFrame frame;

	public EditStylePaletteTextAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void updateState() {
		// The action is enabled only while the style list has a selection. actionPerformed repeats
		// the check and returns quietly if it fails, or if the lead shape is null or not
		// TextEditable.
		setEnabled(!frame.getStyleList().isSelectionEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (frame.getStyleList().isSelectionEmpty()) {
			return;
		}
		ObjectShape<?> shape = frame.getStyleList().getLeadSelectionShape();
		if (shape == null) {
			return;
		}
		if (!(shape instanceof TextEditable)) {
			return;
		}
		MapModel model = frame.getEditPanel().getModel();
		// The transaction starts before the dialog and is closed in finally, so it ends even when
		// the user cancels or setText throws.
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			TextEditorTarget target = ((TextEditable) shape).getTextEditorTarget();
			Object text = JOptionPane.showInputDialog(
					frame.getJFrame(), "スタイルの名前を入力してください",
					"スタイルの名前の入力",
					JOptionPane.PLAIN_MESSAGE,
					null,
					null,
					target.getText());
			// Cancelling yields null and leaves the text unchanged. Any other value is stored
			// through its toString.
			if (text != null) {
				target.setText(text.toString());
			}
		} finally {
			tx.endEdit();
		}

	}
}
