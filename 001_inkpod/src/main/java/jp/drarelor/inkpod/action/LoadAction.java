/*
 * Loads a map through the frame. updateState enables the action according to the model's
 * isLoadable result.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class LoadAction extends AbstractStatefulAction {

    private InkpodFrame parent;

    public LoadAction(InkpodFrame parent) {
        this.parent = parent;
    }

    public void updateState() {
        this.setEnabled(parent.getEditPanel().getModel().isLoadable());
    }

    public void actionPerformed(ActionEvent event) {
        // 新しいTabで開くオプション
        if ((event.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            this.parent.load(true);
        } else {
            this.parent.load();
        }
    }
}
