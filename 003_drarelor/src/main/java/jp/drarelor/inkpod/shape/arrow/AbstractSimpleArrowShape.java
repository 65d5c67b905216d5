/*
 * Open V-shaped arrowhead drawn as a three-point polyline with the tip in the middle. Each side's
 * length is the hypotenuse of width and length, cached both unscaled and scaled. Drawing uses the
 * scaled values and bounds use the unscaled ones. Both rely on the direction angles cached by the
 * superclass.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * {@link SimpleArrowShape} {@link SimpleWideArrowShape}の抽象スーパークラスです。
 */
public abstract class AbstractSimpleArrowShape extends AbstractArrowShape {

    /** 矢印の角の辺の長さです。 */
    private double sideLength;

    /** 矢印の角の辺の長さです（スケール適用）。 */
    private double scaledSideLength;

    /**
     * 指定したパラメータで初期化します。
     * @param width 矢印上端までのx方向の距離
     * @param length 線の終端からの距離
     */
    public AbstractSimpleArrowShape(int width, int length) {
        super(width, length);
        // For width 7 and length 20 this is sqrt(449) ≈ 21.19.
        this.sideLength = Math.sqrt((double)length * (double)length + (double)width * (double)width);
    }

    /** {@inheritDoc} */
    public boolean setScale(double scale) {
        // This recomputes only when the superclass reports a change, and it reads the scaledLength
        // and scaledWidth that the superclass call has just updated.
        if (super.setScale(scale)) {
            this.scaledSideLength = Math.sqrt(scaledLength * scaledLength + scaledWidth * scaledWidth);
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    public void draw(Graphics g, Point2D point, int lineWidth) {

        // Drawing happens on a copy of the Graphics, so the caller's context is left as it was;
        // the copy is disposed afterwards.
        Graphics cg = g.create();

        drawSimpleArrow(cg, point.getX(), point.getY(), lineWidth);

        cg.dispose();
    }

    protected void drawSimpleArrow(Graphics g, double x, double y, int lineWidth) {

        double sideLength = scaledSideLength;
        // getArrowLocation is unscaled, so it is multiplied by the current scale here.
        double arrowLocation = getArrowLocation(lineWidth) * scale;

        // The tip moves back along the line and is truncated to int before the corners are
        // computed from it.
        x = (int)(x - arrowLocation * cosLineTheta);
        y = (int)(y - arrowLocation * sinLineTheta);

        int[] px = new int[3];
        int[] py = new int[3];

        // Corners are the tip minus sideLength along each outline direction, rounded. The order
        // corner, tip, corner draws an open V with no closing edge.
        px[0] = (int)Math.round(x - sideLength * cosRightLineTheta);
        py[0] = (int)Math.round(y - sideLength * sinRightLineTheta);
        px[1] = (int)x;
        py[1] = (int)y;
        px[2] = (int)Math.round(x - sideLength * cosLeftLineTheta);
        py[2] = (int)Math.round(y - sideLength * sinLeftLineTheta);

        g.drawPolyline(px, py, 3);
    }

    /** {@inheritDoc} */
    public MapRectangle getBounds(long x, long y, int lineWidth) {

        // Bounds use unscaled distances and the direction set by the caller.
        double arrowLocation = getArrowLocation(lineWidth);
        x = (int)(x - arrowLocation * cosLineTheta);
        y = (int)(y - arrowLocation * sinLineTheta);

        // The rectangle starts at the shifted tip and grows to cover both corners.
        MapRectangle bounds = new MapRectangle(x, y);

        bounds.add((long)(x - sideLength * cosRightLineTheta), (long)(y - sideLength * sinRightLineTheta));
        bounds.add((long)(x - sideLength * cosLeftLineTheta), (long)(y - sideLength * sinLeftLineTheta));

        return bounds;
    }

}
