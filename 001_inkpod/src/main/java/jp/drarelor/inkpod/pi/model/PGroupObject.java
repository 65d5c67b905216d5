package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.shape.PGroupShape;

/**
 * 複数のオブジェクトをグループとして保持するオブジェクトです。
 */
public interface PGroupObject extends PMapObject {
    
    /**
     * 形状情報を取得します。
     * @return 形状情報
     */
    @Override
    public abstract PGroupShape getShape();
     /**
     * 子オブジェクトを取得します。
     * @return 子オブジェクト
     */
    public abstract PMapObject[] getChildObjects();
    

}
