/*
 * Opens a schema-list editor dialog for the current model and reloads the schema into the frame
 * when editing returns true.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.SchemaListEditorDialog;
import jp.drarelor.inkpod.model.map.MapModel;

public class EditSchemaListAction extends AbstractAction {

	private InkpodFrame frame;
	private SchemaListEditorDialog dialog = null;

	public EditSchemaListAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		// The dialog is built on first use and reused afterwards. UI status is refreshed whether
		// or not anything changed.
		if (dialog == null) {
			dialog = new SchemaListEditorDialog(frame);
		}
		if (dialog.editSchemaList(model)) {
			frame.loadSchema(model);
		}
		frame.updateUIStatus();
	}

}
