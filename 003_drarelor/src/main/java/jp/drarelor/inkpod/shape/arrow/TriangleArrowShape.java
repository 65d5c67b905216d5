/*
 * Solid triangle arrowhead with half-width 7 and length 20. draw uses a Graphics copy and passes
 * its current colour as both outline and fill, then disposes the copy.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * 内部が線の色に塗りつぶされた三角矢印の形です。
 */
public class TriangleArrowShape extends AbstractTriangleArrowShape {

    /**
     * 初期化します。
     */
    public TriangleArrowShape() {
        super(7, DEFAULT_ARROW_LENGTH);
    }

    /** {@inheritDoc} */
    public void draw(Graphics g, Point2D point, int lineWidth) {
        Graphics2D cg = (Graphics2D) g.create();

        drawTriangleArrow(cg, point.getX(), point.getY(), lineWidth, cg.getColor(), cg.getColor());

        cg.dispose();
    }

}
