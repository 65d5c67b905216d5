/*
 * Diamond arrowhead with a fixed half-width of 6 and length of 24. The near corner is the tip, the
 * side corners sit at half the length, and the far corner lies at the full length. theta is
 * therefore taken to the midpoint corners, and the side length used for them is the hypotenuse of
 * half the length and the width. Drawing uses the scaled sizes and bounds the unscaled ones.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * {@link AggregationArrowShape}、{@link CompositionArrowShape}の共通のスーパークラスです。
 */
public abstract class DiamondArrowShape extends AbstractArrowShape {

    /** 矢印の斜めの辺の長さです（矢印の中点が中心）。 */
    private double halfSideLength;

    /** 矢印の斜めの辺の長さです（矢印の中点が中心、スケール適用）。 */
    private double scaledHalfSideLength;

    public DiamondArrowShape() {
        super(6, 24);

        // Integer division happens before the widening to double; 24 / 2 is 12, so halfSideLength
        // is sqrt(144 + 36) ≈ 13.42.
        double halfLength = length / 2;

        this.halfSideLength = Math.sqrt(halfLength * halfLength + width * width);
    }

    /** {@inheritDoc} */
    protected void initTheta(int width, int length) {
        // ひし形の中点までの長さで角度を求める
        theta = Math.PI / 2.0 - Math.atan2(length / 2, width);
        // This runs from the superclass constructor. With width 6 and length 24, theta = π/2 −
        // atan2(12, 6) ≈ 0.464 rad and cosTheta ≈ 0.894.
        cosTheta = Math.cos(theta);
    }

    /** {@inheritDoc} */
    public boolean setScale(double scale) {

        if (super.setScale(scale)) {
            // The scaled half-length is computed in floating point, so it is not truncated like
            // the unscaled one.
            double halfLength = (double)scaledLength / 2.0F;
            this.scaledHalfSideLength = (double)Math.sqrt(halfLength * halfLength +
                    scaledWidth * scaledWidth);
            return true;
        }

        return false;
    }

    /**
     * ひし形の矢印を描画します。
     *
     * @param g グラフィックオブジェクト
     * @param x 矢印ポイント（線の終着点）のx座標
     * @param y 矢印ポイント（線の終着点）のy座標
     * @param lineWidth 描画線の幅
     * @param fillColor 矢印の内部を満たす色
     */
    protected void drawDiamonArrow(Graphics g, double x, double y, int lineWidth, Color fillColor) {

        double sideLength = scaledHalfSideLength;
        // The unscaled offset is scaled to match scaledHalfSideLength.
        double arrowLocation = getArrowLocation(lineWidth) * scale;

        x = (int)(x - arrowLocation * cosLineTheta);
        y = (int)(y - arrowLocation * sinLineTheta);

        int[] px = new int[4];
        int[] py = new int[4];

        // The corners run tip, right side, far end, left side, which traces the diamond outline in
        // order.
        px[0] = (int)x;
        py[0] = (int)y;
        px[1] = (int)(x - sideLength * cosRightLineTheta);
        py[1] = (int)(y - sideLength * sinRightLineTheta);
        // The far corner lies the full scaled length back along the line from the shifted tip.
        px[2] = (int)(x - scaledLength * cosLineTheta);
        py[2] = (int)(y - scaledLength * sinLineTheta);
        px[3] = (int)(x - sideLength * cosLeftLineTheta);
        py[3] = (int)(y - sideLength * sinLeftLineTheta);

        // The current colour is saved so that the outline is drawn in it after the fill colour has
        // been set.
        Color color = g.getColor();

        g.setColor(fillColor);
        g.fillPolygon(px, py, 4);

        g.setColor(color);
        g.drawPolygon(px, py, 4);
    }

    /** {@inheritDoc} */
    public MapRectangle getBounds(long x, long y, int lineWidth) {

        double sideLength = halfSideLength;

        // Unlike the triangle and open arrows, the rectangle starts at the unshifted point, before
        // x and y are moved back.
        MapRectangle bounds = new MapRectangle(x, y);

        double arrowLocation = getArrowLocation(lineWidth);

        x = (int)(x - arrowLocation * cosLineTheta);
        y = (int)(y - arrowLocation * sinLineTheta);

        bounds.add((long)(x - sideLength * cosRightLineTheta), (long)(y - sideLength * sinRightLineTheta));
        bounds.add((long)(x - sideLength * cosLeftLineTheta), (long)(y - sideLength * sinLeftLineTheta));
        // The far corner uses the full unscaled length along the line.
        bounds.add((long)(x - length * cosLineTheta), (long)(y - length * sinLineTheta));

        return bounds;
    }

}
