package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 選択オブジェクトに対する形状情報を変更するアクション抽象クラス.
 * 
 * @param <V> 変更する値の型
 */
public abstract class AbstractShapePropertyAction<V> extends AbstractStatefulAction {

    /** フレーム. */
    private InkpodFrame frame;
    
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public AbstractShapePropertyAction(InkpodFrame frame) {
        this.frame = frame;
    }
    
    /**
     * フレーム取得.
     * @return the frame
     */
    public InkpodFrame getFrame() {
        return frame;
    }

    /**
     * 選択されたオブジェクト形状の値を取得.
     * @return 選択されたオブジェクト形状の値
     */
    protected V getValue() {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return null;
        }
        return this.getValue(tab);
    }
    
    /**
     * 選択されたオブジェクト形状の値を取得.
     * @param tab マップエディタタブ
     * @return 選択されたオブジェクト形状の値を返す. nullの場合、値が変更されない.
     */
    protected abstract V getValue(MapEditorTab tab);
    
    @Override
    public void updateState() {
    }
    
    /**
     * A null value from getValue means that nothing is changed. This covers the case where no tab
     * is selected.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        V value = this.getValue();
        if (value == null) {
            return;
        }
        
        // 編集パネルのマップに値を適用する
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        
        this.apply(editPanel, model, value);
    }

    /**
     * 値の適用を行う.
     * 
     * @param editPanel 編集パネル
     * @param model マップモデル
     * @param value 値
     */
    abstract void apply(EditPanel editPanel, MapModel model, V value);
}
