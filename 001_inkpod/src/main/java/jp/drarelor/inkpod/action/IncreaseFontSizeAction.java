/*
 * Enlarges the font of the selected objects via EditPanel.increaseObjectFontSize. updateState
 * enables the action whenever the model has a selected object, so an empty selection disables it.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

public class IncreaseFontSizeAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public IncreaseFontSizeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        this.setEnabled(frame.getEditPanel().getModel().getSelectedObject() != null);
    }

    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().increaseObjectFontSize();
    }

    
}
