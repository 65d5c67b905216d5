/*
 * Closes the selected editor tab through the tab manager's close-button handling for its map
 * model; does nothing when no tab is selected.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;

/**
 * 編集タブを閉じる
 *
 */
public class CloseTabAction extends AbstractAction {
    private InkpodFrame frame;

    public CloseTabAction(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if(tab != null){
            frame.getTabManager().clickCloseButton(tab.getMapModel());
        }
    }

}
