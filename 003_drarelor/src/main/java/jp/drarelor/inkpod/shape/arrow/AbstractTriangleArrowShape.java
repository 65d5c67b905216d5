/*
 * Triangular arrowhead whose tip and two back corners form a closed polygon. The polygon is filled
 * and then outlined in colours chosen by each subclass. The side length is cached unscaled for
 * bounds and scaled for drawing. Both uses rely on the direction angles cached by the superclass.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * {@link TriangleArrowShape}、{@link TriangleWhiteArrowShape}、{@link TriangleWideArrowShape}の共通のスーパークラスです。
 */
public abstract class AbstractTriangleArrowShape extends AbstractArrowShape {

    /** 矢印の角の辺の長さです。 */
    private double sideLength;

    /** 矢印の角の辺の長さです（スケール適用）。 */
    private double scaledSideLength;

    /**
     * 指定したパラメータで初期化します。
     * @param width 矢印上端までのx方向の距離
     * @param length 線の終端からの距離
     */
    public AbstractTriangleArrowShape(int width, int length) {
        super(width, length);
        // For width 7 and length 20 this is about 21.19; for width 10 it is sqrt(500) ≈ 22.36.
        this.sideLength = Math.sqrt((double)length * (double)length + (double)width * (double)width);
    }

    /** {@inheritDoc} */
    public boolean setScale(double scale) {
        // This recomputes only when the superclass reports a change, using the scaled width and
        // length it has just set.
        if (super.setScale(scale)) {
            this.scaledSideLength = Math.sqrt(scaledLength * scaledLength + scaledWidth * scaledWidth);
            return true;
        }

        return false;
    }

    /**
     * 三角の矢印を描画します。
     *
     * @param g グラフィックオブジェクト
     * @param x 矢印ポイント（線の終着点）のx座標
     * @param y 矢印ポイント（線の終着点）のy座標
     * @param lineWidth 描画線の幅（矢印の位置を補正するときに使います）
     * @param color 矢印の輪郭線の色
     * @param fillColor 矢印の内部を満たす色
     */
    protected void drawTriangleArrow(Graphics g, double x, double y, int lineWidth, Color color, Color fillColor) {

        double sideLength = scaledSideLength;
        // getArrowLocation is unscaled, so it is scaled here to match the scaled side length.
        double arrowLocation = getArrowLocation(lineWidth) * scale;

        x = (int)(x - arrowLocation * cosLineTheta);
        y = (int)(y - arrowLocation * sinLineTheta);

        int[] px = new int[3];
        int[] py = new int[3];

        // The points are the tip, the right corner and the left corner. Unlike the open arrow,
        // they are truncated with (int) rather than rounded.
        px[0] = (int)x;
        py[0] = (int)y;
        px[1] = (int)(x - sideLength * cosRightLineTheta);
        py[1] = (int)(y - sideLength * sinRightLineTheta);
        px[2] = (int)(x - sideLength * cosLeftLineTheta);
        py[2] = (int)(y - sideLength * sinLeftLineTheta);

        // The fill comes first, so the outline drawn after it stays visible on top.
        g.setColor(fillColor);
        g.fillPolygon(px, py, 3);

        // g is left set to the outline colour; the subclasses pass a copy of their Graphics, so
        // the caller's colour is not affected.
        g.setColor(color);
        g.drawPolygon(px, py, 3);
    }

    /** {@inheritDoc} */
    public MapRectangle getBounds(long x, long y, int lineWidth) {

        double sideLength = this.sideLength;
        // This is the same value as getArrowLocation, unscaled.
        double arrowLocation = lineWidth / cosTheta;

        x = (int)(x - arrowLocation * cosLineTheta);
        y = (int)(y - arrowLocation * sinLineTheta);

        // The rectangle starts at the shifted tip and grows to cover both corners.
        MapRectangle bounds = new MapRectangle(x, y);

        bounds.add((long)(x - sideLength * cosRightLineTheta), (long)(y - sideLength * sinRightLineTheta));
        bounds.add((long)(x - sideLength * cosLeftLineTheta), (long)(y - sideLength * sinLeftLineTheta));

        return bounds;
    }

}
