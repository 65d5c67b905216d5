package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

/**
 * カスタム図形 {@link TriangleShape} のためのプラグインインターフェース<br />
 * 
 */
public interface PTriangleShape extends PAbstractRectangleShape {

    /**
     * 三角形が示す方向を変更します。
     * 
     * @param newDirection 三角形の方向
     */
    public void setDirection(TriangleDirection newDirection);
    
    /**
     * Returns the direction the triangle points in.
     */
    public TriangleDirection getDirection();
    
    /**
     * 三角形の頂点の位置の矩形サイズに対する割合を変更します。
     * 
     * @param newPointLocationRatio 頂点の位置の割合
     */
    public void setPointLocationRatio(double newPointLocationRatio);
    
    /**
     * Returns the apex position as a ratio of the rectangle size.
     */
    public double getPointLocationRatio();
}
