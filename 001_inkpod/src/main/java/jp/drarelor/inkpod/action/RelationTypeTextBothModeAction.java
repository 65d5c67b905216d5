/*
 * Switches the current map's relation type text mode to the both value in its renderer policies,
 * as one choice of a mode group. updateState reads the stored mode and shows this action as
 * selected only when it is the both value; actionPerformed stores that value, then requests a
 * screen update from the edit panel and an action status update from its frame.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.widget.AbstractStatefulAction;

public class RelationTypeTextBothModeAction extends AbstractStatefulAction {

	private InkpodFrame frame;

	public RelationTypeTextBothModeAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		MapModel model = frame.getEditPanel().getModel();
		RendererPolicies policies = model.getRendererPolicies();
		Object relationTypeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
		// An unset mode counts as the key's default value, so one mode action can appear selected
		// before the user has picked anything.
		if (relationTypeTextMode == null) {
			relationTypeTextMode = BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE.getDefaultValue();
		}
		// The match is by reference, so the policy must hold this exact constant object.
		putValue("selected", (relationTypeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		RendererPolicies policies = model.getRendererPolicies();
		policies.putValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE, BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE);
		frame.getEditPanel().requestUpdateScreen();
		frame.getEditPanel().getEditPanelFrame().requestUpdateActionStatus();
	}
}
