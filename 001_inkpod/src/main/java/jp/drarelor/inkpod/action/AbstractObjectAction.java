/*
 * Base for actions on the edit panel's selection: it holds an edit panel, taken from the frame or
 * given directly, and enables the action only while the panel has a selected object.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * オブジェクトに対するアクション抽象クラス.
 * 
 */
public abstract class AbstractObjectAction extends AbstractStatefulAction {

    /** 編集パネル.  */
    private EditPanel editPanel;
    
    /**
     * コンストラクタ.
     * @param frame マップエディタフレーム
     */
    public AbstractObjectAction(InkpodFrame frame) {
        // The panel is read once here; if the frame later returns a different panel, this action
        // keeps the old one.
        this.editPanel = frame.getEditPanel();
    }

    /**
     * コンストラクタ.
     * @param editPanel 編集パネル
     */
    public AbstractObjectAction(EditPanel editPanel) {
        this.editPanel = editPanel;
    }

    @Override
    public void updateState() {
        this.setEnabled(this.editPanel.getSelectedObject() != null);
    }

    public EditPanel getEditPanel() {
        return editPanel;
    }

    public MapModel getModel() {
        // The model is fetched from the panel on each call, not cached.
        return editPanel.getModel();
    }
}
