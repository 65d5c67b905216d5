/*
 * Toggles the renderer policy KEY_TYPE_VISIBLE on the current model between VALUE_ON and
 * VALUE_OFF. updateState enables the action only when the model has at least one model validator.
 * It also sets the action's "selected" value to whether the policy is on, forced to false while
 * the action is disabled.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * タイプ定義可視化アクション。
 * タイプ定義部分を可視化・不可視化する。
 */
public class TypeVisibleAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	/**
	 * コンストラクタ。
	 * @param frame フレーム
	 */
	public TypeVisibleAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	public void updateState() {
		MapModel model = frame.getEditPanel().getModel();
		boolean enabled = !model.getModelValidatorList().isEmpty();
		boolean typeVisible = model.getRendererPolicies().getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE) == BasicRendererPolicies.VALUE_ON;
				
		putValue("selected", enabled ? typeVisible : false);
		setEnabled(enabled);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = frame.getEditPanel().getModel();
		// Any value other than VALUE_ON counts as off, so the next toggle writes VALUE_ON.
		boolean typeVisible = model.getRendererPolicies().getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE) == BasicRendererPolicies.VALUE_ON;
		model.getRendererPolicies().putValue(BasicRendererPolicies.KEY_TYPE_VISIBLE, 
				typeVisible ? BasicRendererPolicies.VALUE_OFF : BasicRendererPolicies.VALUE_ON);
	}

}
