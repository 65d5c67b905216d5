/*
 * Wide triangle arrowhead with half-width 10 and length 20, named "triangle wide white". draw
 * fills it white on a Graphics copy and outlines it in that copy's current colour.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * 内部が白に塗りつぶされたワイドな三角矢印の形です。
 */
public class TriangleWideWhiteArrowShape extends AbstractTriangleArrowShape {

    /**
     * 初期化します。
     */
    public TriangleWideWhiteArrowShape() {
        super(10, DEFAULT_ARROW_LENGTH);
    }

    /** {@inheritDoc} */
    public String getName() {
        return "triangle wide white";
    }

    /** {@inheritDoc} */
    public void draw(Graphics g, Point2D point, int lineWidth) {
        Graphics2D cg = (Graphics2D) g.create();

        drawTriangleArrow(cg, point.getX(), point.getY(), lineWidth, cg.getColor(), Color.WHITE);

        cg.dispose();
    }

}
