package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

/**
 * カスタム図形 {@link TrapezoidShape} のためのプラグインインターフェース<br />
 * 
 */
public interface PTrapezoidShape extends PAbstractRectangleShape {

    /**
     * 台形が示す方向を変更します。
     * 
     * @param newDirection 台形の方向
     */
    public void setDirection(TrapezoidDirection newDirection);
    
    /**
     * Returns the direction the trapezoid points in.
     */
    public TrapezoidDirection getDirection();
    
    /**
     * 上辺の下辺に対する比率を指定します。
     * 
     * @param newUpperLowerSideRatio 上辺の下辺に対する長さの比率
     */
    public void setUpperLowerSideRatio(double newUpperLowerSideRatio);
    
    /**
     * Returns the ratio of the upper side to the lower side; the implementation never stores a
     * value below 0.01.
     */
    public double getUpperLowerSideRatio();
}
