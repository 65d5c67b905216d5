/*
 * Extends the map model's selection to objects connected to the current selection. The action is
 * enabled only while the selection list is non-empty.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public class SelectConnectedObjectsAction extends AbstractStatefulAction {

	private InkpodFrame parent;
	
	public SelectConnectedObjectsAction(InkpodFrame parent) {
		this.parent = parent;
	}
	
	public void updateState() {
		MapModel model = parent.getEditPanel().getModel();
		setEnabled(!model.getSelectedObjectList().isEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = parent.getEditPanel().getModel();
		// The model receives both the full selected list and its single selected object; how it
		// uses each is decided by selectConnectedObject.
		model.selectConnectedObject(model.getSelectedObjectList(),
				model.getSingleSelectedObject());
	}
}
