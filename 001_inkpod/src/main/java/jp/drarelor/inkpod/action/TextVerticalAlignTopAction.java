/*
 * Sets the text vertical alignment of the edit panel's current selection to top, and keeps the
 * action enabled only while the edit panel has a selected object.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.widget.AbstractStatefulAction;

public class TextVerticalAlignTopAction extends AbstractStatefulAction {

    private InkpodFrame frame;
    public TextVerticalAlignTopAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        setEnabled(frame.getEditPanel().getSelectedObject() != null);
    }

    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().setTextVerticalAlign(VerticalAlign.TOP);
    }
}
