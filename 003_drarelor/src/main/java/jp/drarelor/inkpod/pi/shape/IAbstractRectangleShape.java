/*
 * Node shape with a rectangle frame that can also report an automatically adjusted size.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Dimension2D;

public interface IAbstractRectangleShape extends INodeObjectShape, PAbstractRectangleShape, IAbstractNodeShape {
    /**
     * このノードの自動調整サイズを取得します。
     * 
     * @return ノード自動調整サイズ
     */
    Dimension2D getAutoSize();
}
