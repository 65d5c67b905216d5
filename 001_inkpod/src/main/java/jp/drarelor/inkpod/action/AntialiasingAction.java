/*
 * Toggles the edit panel's antialiasing flag and stores the current flag in the action under the
 * key "selected".
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * アンチエリアシングアクション.
 * 
 */
public class AntialiasingAction extends AbstractStatefulAction implements ActionListener {

    /** 親. */
    private InkpodFrame parent;
    
    /**
     * コンストラクタ.
     * @param parent 親フレーム
     */
    public AntialiasingAction(InkpodFrame parent) {
        this.parent = parent;
    }
    
    @Override
    public void updateState() {
        EditPanel editPanel = parent.getEditPanel();
        // The flag is read from the panel each time, so the stored value follows the panel, not a
        // copy kept here.
        this.putValue("selected", editPanel.isAntialiasingFlag());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean flag = this.parent.getEditPanel().isAntialiasingFlag();
        
        this.parent.getEditPanel().setAntialiasingFlag(!flag);
        // After flipping the flag the frame is asked to refresh action status, which gives
        // updateState a chance to store the new value.
        this.parent.updateActionStatus();
    }
}
