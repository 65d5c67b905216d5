/*
 * Combines the node, PAbstractRectangleShape and default shape contracts for rectangular shapes,
 * and adds raw X/Y accessors and an automatic-size query.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Dimension2D;

/**
 * 矩形の {@link IObjectShape} を定義するインターフェイス。
 *
 */
public interface IAbstractRectangleShape extends INodeObjectShape, PAbstractRectangleShape, IDefaultObjectShape {
    public void setRawX(double raw_x);

    public double getRawX();

    public void setRawY(double raw_y);

    public double getRawY();

    public Dimension2D getAutoSize();

}
