/*
 * Toggle action for the renderer policy that shows types on the map. It is enabled only when the
 * model has at least one enabled validator, and its checked state mirrors whether that policy is
 * VALUE_ON.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.widget.AbstractStatefulAction;

public class TypeVisibleAction extends  AbstractStatefulAction{

    private InkpodFrame frame;
    public TypeVisibleAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        boolean enabled = !model.getEnabledValidatorIds().isEmpty();
        boolean selected = model.getRendererPolicies().getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE) == BasicRendererPolicies.VALUE_ON;
        // A disabled toggle is forced to unchecked, so a model without validators never shows the
        // check even if the policy value is still on.
        putValue("selected", enabled ? selected : false);
        setEnabled(enabled);
    }

    public void actionPerformed(ActionEvent e) {
        MapModel model = frame.getEditPanel().getModel();
        boolean selected = model.getRendererPolicies().getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE) == BasicRendererPolicies.VALUE_ON;
        // Any value other than VALUE_ON counts as off, so in that case the toggle writes VALUE_ON.
        model.getRendererPolicies().putValue(BasicRendererPolicies.KEY_TYPE_VISIBLE, selected ? BasicRendererPolicies.VALUE_OFF : BasicRendererPolicies.VALUE_ON);
    }

}
