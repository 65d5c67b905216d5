package jp.drarelor.inkpod.pi.shape;

/**
 * The raw coordinate setters store x and y directly as given.
 */
public interface IAbstractNodeShape extends INodeObjectShape, PAbstractNodeShape, IDefaultObjectShape {
    /**
     * 座標のxを設定します。
     * 
     * @param x x座標
     */
    void setRawX(double x);
    
    /**
     * 座標のxを取得します。
     * 
     * @return x座標
     */
    double getRawX();

    /**
     * 座標のyを設定します。
     * 
     * @param y y座標
     */
    void setRawY(double y);

    /**
     * 座標のyを取得します。
     * 
     * @return y座標
     */
    double getRawY();
}
