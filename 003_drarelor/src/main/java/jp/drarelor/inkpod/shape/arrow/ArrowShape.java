package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

/**
 * Arrowhead geometry and drawing; the overloads without a guide point use the direction last set
 * by setDirection.
 */
public interface ArrowShape {
    /**
     * 矢印の方向を設定します。
     * @param start    矢印始点の座標
     * @param end      矢印終点の座標
     */
    public void setDirection(Point2D start, Point2D end);

    /**
     * 矢印の方向を設定します。
     * @param startX   矢印始点のX座標
     * @param startY   矢印始点のY座標
     * @param endX     矢印終点のX座標
     * @param endY     矢印終点のY座標
     */
    public void setDirection(double startX, double startY, double endX, double endY);

    /**
     * 矢印の方向を設定します。
     * @param dx       始点からX軸に沿って測った終点との距離
     * @param dy       始点からY軸に沿って測った終点との距離
     * @return         設定できた場合はtrue
     */
    public boolean setDirection(double dx, double dy);

    /**
     * 矢印を何倍にスケールするかを設定します。
     * @param scale    スケールする倍率
     * @return         設定できた場合はtrue
     */
    public boolean setScale(double scale);

    /**
     * 矢印を描画します。
     * @param g          描画に使用するGraphics
     * @param point      矢印の先端の座標
     * @param guidePoint 矢印が引かれる方向にある他の点の座標
     * @param lineWidth  線の太さ
     * @param scale      拡大率
     */
    public void draw(Graphics g, Point2D point, Point2D guidePoint, int lineWidth, double scale);

    /**
     * 矢印を描画します。
     * <pre>矢印の方向は{@code setDirection()}によって指定された方向を用います。</pre>
     * @param g          描画に使用するGraphics
     * @param point      矢印の先端の座標
     * @param lineWidth  線の太さ
     */
    public void draw(Graphics g, Point2D point, int lineWidth);

    /**
     * 描画領域を返します。
     * @param start      矢印の先端の座標
     * @param guide      矢印が引かれる方向にある他の点の座標
     * @param lineWidth  線の太さ
     * @return           描画領域
     */
    public MapRectangle getBounds(MapPoint start, MapPoint guide, int lineWidth);

    /**
     * 描画領域を返します。
     * @param startX     矢印の先端のX座標
     * @param startY     矢印の先端のY座標
     * @param endX       矢印が引かれる方向にある他の点のX座標
     * @param endY       矢印が引かれる方向にある他の点のY座標
     * @param lineWidth  線の太さ
     * @return           描画領域
     */
    public MapRectangle getBounds(long startX, long startY, long endX, long endY, int lineWidth);

    /**
     * 描画領域を返します。
     * <pre>矢印の方向は{@code setDirection()}によって指定された方向を用います。</pre>
     * @param start      矢印の先端の座標
     * @param lineWidth  線の太さ
     * @return           描画領域
     */
    public MapRectangle getBounds(MapPoint start, int lineWidth);

    /**
     * 描画領域を返します。
     * <pre>矢印の方向は{@code setDirection()}によって指定された方向を用います。</pre>
     * @param startX     矢印の先端のX座標
     * @param startY     矢印の先端のY座標
     * @param lineWidth  線の太さ
     * @return           描画領域
     */
    public MapRectangle getBounds(long startX, long startY, int lineWidth);

    /**
     * 矢印の描画領域を返します。矢印の方向は{@code setDirection()}によって指定された方向を用います。
     * @param x          矢印の先端のX座標
     * @param y          矢印の先端のY座標
     * @param lineWidth  線の太さ
     * @return           描画領域
     */
    public Rectangle2D getBounds(double x, double y, int lineWidth);

    /**
     * 矢印の長さを返します。
     * @return   矢印の、先端から始点までの距離
     */
    public long getArrowLength();

    /**
     * 矢印の部分の中での、描画しているものの位置の割合を返します。
     * @param spot   スポット 0: 線の終端 1: 矢印の先端  2: 直線
     * @return       0から1までの値
     */
    public double getArrowLocation(int spot);

    /**
     * 矢印の幅を返します。
     * @return  矢印の端から端までの幅
     */
    public long getArrowWidth();
}
