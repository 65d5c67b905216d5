/*
 * Duplicates the object selected in the edit panel and then runs validation on the panel. The
 * action is enabled only while an object is selected and the selected layer is editable.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;

/**
 * オブジェクトの複製
 *
 */
public class DuplicateAction extends AbstractObjectAction {

    /** ベースになるフレーム */
    private InkpodFrame frame;

    /**
     * コンストラクタ。
     * @param frame ベースになるフレーム
     */
    public DuplicateAction(InkpodFrame frame) {
        super(frame);
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     * アクションが編集対象とするオブジェクトが選択されていて、レイヤーが編集可能な場合のみ
     * 動作可能になります。
     */
    @Override
    public void updateState() {
        EditPanel editPanel = frame.getEditPanel();
        // Both conditions must hold; a selected object on a locked layer keeps the action
        // disabled.
        setEnabled(editPanel.getSelectedObject() != null && editPanel.getSelectedLayer().isEditable());
    }

    /**
     * {@inheritDoc}
     * 選択されているオブジェクトを複製し、その後検証を行います。
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().duplicateObject();
        // Validation runs after the copy has been added, so it also checks the new object.
        frame.getEditPanel().doValidation();
    }
}
