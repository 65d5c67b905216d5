/*
 * Opens the frame's map object property editor for the current selection; updateState is inherited
 * from AbstractObjectAction.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * オブジェクトのプロパティを編集するアクション。
 * 編集の実体はフレームのMapObjectEditorです。
 */
public class EditObjectAction extends AbstractObjectAction {

    /** ベースとなるフレーム */
    private InkpodFrame frame;

    /**
     * コンストラクタ。
     * @param parent ベースとなるフレーム
     */
    public EditObjectAction(InkpodFrame parent) {
        super(parent);
        this.frame = parent;
    }

    /**
     * {@inheritDoc}
     * プロパティエディタ画面を表示します。
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        frame.getMapObjectEditor().edit();
    }

}
