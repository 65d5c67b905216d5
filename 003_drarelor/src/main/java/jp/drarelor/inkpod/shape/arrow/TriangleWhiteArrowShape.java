/*
 * Hollow triangle arrowhead with half-width 7 and length 20. draw fills it white on a Graphics
 * copy and outlines it in the copy's current colour.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * 内部が白に塗りつぶされた三角矢印の形です。
 */
public class TriangleWhiteArrowShape extends AbstractTriangleArrowShape {

    /**
     * 初期化します。
     */
    public TriangleWhiteArrowShape() {
        super(7, DEFAULT_ARROW_LENGTH);
    }

    /** {@inheritDoc} */
    public void draw(Graphics g, Point2D point, int lineWidth) {
        Graphics2D cg = (Graphics2D) g.create();

        drawTriangleArrow(cg, point.getX(), point.getY(), lineWidth, cg.getColor(), Color.WHITE);

        cg.dispose();
    }

}
