/*
 * Shrinks the font of the selection through EditPanel.reduceObjectFontSize, and is enabled
 * whenever the model reports a selected object.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.widget.AbstractStatefulAction;

@SuppressWarnings("serial")
public class ReduceFontSizeAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    /**
     * フォントサイズ縮小アクションを構築します。
     * 
     */
    public ReduceFontSizeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        // Any selected object enables the action; its type is not checked here.
        setEnabled(frame.getEditPanel().getModel().getSelectedObject() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().reduceObjectFontSize();
    }

}
