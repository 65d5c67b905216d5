/*
 * Opens the selected object's property editor and does nothing when the edit panel has no selected
 * object.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;

public class EditPropertyActionListener implements ActionListener {

    private InkpodFrame parent;

    /**
     * プロパティ編集のActionListenerを生成します。
     * @param parent 親画面
     */
    public EditPropertyActionListener(final InkpodFrame parent) {
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e) {
        final EditPanel editPanel = parent.getEditPanel();
        if (editPanel.getSelectedObject() != null) { // オブジェクトが選択されていれば
            // The null check guards the call itself, so this listener needs no enabled-state
            // tracking.
            editPanel.editObjectProperties();
        }
    }
}
