package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * グループ内に格納された時に座標または大きさを変えるための変換を定義。
 *
 */
public interface GroupBoundsTransform extends ShapeTransform {

    /**
     * 渡されたRectangleに座標変換をかけたRectangleを返す。
     * @param boundsIn 座標変換元boundsのRectangle
     * @return 座標変換後のRectangle
     * @deprecated : Trasformer 実装、推選は不可
     */
    @Deprecated
    MapRectangle transform(MapRectangle boundsIn);

    /**
     * 渡されたRectangleの逆座標変換をかけたRectangleを返す。
     * @param boundsIn 座標変換元のRectangle
     * @return 座標変換後のRectangle
     * @deprecated : Trasformer 実装、推選は不可
     */
    @Deprecated
    MapRectangle transformInverse(MapRectangle boundsIn);

    /**
     * 渡されたRectangle2Dに座標変換をかけたRectangle2Dを返す。
     * @param rect 座標変換元boundsのRectangle2D
     * @return 座標変換後のRectangle2D
     */
    Rectangle2D transform(Rectangle2D rect);

    /**
     * 渡されたRectangle2Dに座標の逆変換をかけたRectangle2Dを返す。
     * @param rect 座標変換元boundsのRectangle2D
     * @return 座標変換後のRectangle2D
     */
    Rectangle2D transformInverse(Rectangle2D rect);

    /**
     * 渡されたRectangle2Dに座標変換をかけたRectangle2Dを返す。
     * @param rect 座標変換元boundsのRectangle2D
     * @return 座標変換後のRectangle2D
     */
    Rectangle2D transform(Rectangle2D rect, PObjectShape shape);

    /**
     * 渡されたRectangle2Dに座標の逆変換をかけたRectangle2Dを返す。
     * @param rect 座標変換元boundsのRectangle2D
     * @return 座標変換後のRectangle2D
     */
    Rectangle2D transformInverse(Rectangle2D rect, PObjectShape shape);

    /**
     * 渡されたDimension2Dに座標変換をかけたDimension2Dを返す。
     * @param dimen 座標変換元のDimension2D
     * @return 座標変換後のDimension2D
     */
    Dimension2D transform(Dimension2D dimen);

    /**
     * 渡されたDimension2Dに座標の逆変換をかけたDimension2Dを返す。
     * @param dimen 座標変換元のDimension2D
     * @return 座標変換後のDimension2D
     */
    Dimension2D transformInverse(Dimension2D dimen);

}
