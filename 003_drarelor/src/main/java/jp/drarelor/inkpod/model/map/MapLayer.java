package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.pi.model.BeginEditTransaction;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;

/**
 * ライヤーオブジェクトのインタフェース.
 * 
 */
public interface MapLayer 
    extends IdentifiedObject, Serializable, Cloneable {
    
    /**
     * Listeners registered here receive the layer's property change events; MapLayerEditModel
     * reaches them through the owning model to log each change as an edit command.
     */
    void addPropertyChangeListener(PropertyChangeListener l);
    
    /**
     * The property name is matched against the names the layer fires, such as "visibility" and
     * "locked".
     */
    void addPropertyChangeListener(String property, PropertyChangeListener l);
    
    void removePropertyChangeListener(PropertyChangeListener l);
    
    void removePropertyChangeListener(String property, PropertyChangeListener l);
    
    /**
     * 親である{@link MapLayerModel}を登録する
     * 
     * @param owner {@link MapLayerModel} 親
     */
    void setOwner(MapLayerModel owner);
    /**
     * ライヤーモデルの親を返す
     * 
     * @return {@link MapLayerModel} 親
     */
    MapLayerModel getOwner();
    
    /**
     * ラベル用文字列を取得
     * @return ラベル用文字列
     */
    String getLabel();
    
    /**
     * ラベル用文字列を設定
     * @param label ラベル用文字列
     */
    @BeginEditTransaction
    void setLabel(String label);
    
    /**
     * 可視性フラグを取得
     * @return 可視性フラグ
     */
    ObjectVisibility getVisibility();
    
    /**
     * 可視性フラグを設定
     * @param visibility 可視性フラグ
     */
    @BeginEditTransaction
    void setVisibility(ObjectVisibility visibility);
    
    /**
     * ロック状態を取得
     * ロック状態ではオブジェクトの選択・編集はできない。
     * @return ロック状態時はTrue
     */
    boolean isLocked();
    
    /**
     * ロック状態を設定
     * ロック状態ではオブジェクトの選択・編集はできない。
     * @param locked ロック状態時はTrue
     */
    @BeginEditTransaction
    void setLocked(boolean locked);
    
    /**
     * 削除不可状態を取得
     * @return 削除不可状態時はTrue
     */
    boolean isUnremovabled();
    
    /**
     * 削除不可状態を設定
     * @param unremovabled 削除不可状態時はTrue
     */
    @BeginEditTransaction
    void setUnremovabled(boolean unremovabled);
    
    /**
     * 編集可能状態を取得
     * @return 編集可能状態ならTrue
     */
    boolean isEditable();
    
    /**
     * 複製
     * @return 複製
     */
    Object clone();
    
    /**
     * 複製
     * @return 複製
     */
    MapLayer copy();
    
}
