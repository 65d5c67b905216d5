/*
 * Filled diamond arrowhead: passes the Graphics copy's current colour as the fill, so the inside
 * and the outline share the line's colour.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * コンポジションを示す矢印の形です。
 */
public class CompositionArrowShape extends DiamondArrowShape {

    /** {@inheritDoc} */
    public String getName() {
        return "composition";
    }

    /** {@inheritDoc} */
    public void draw(Graphics g, Point2D point, int lineWidth) {
        Graphics cg = g.create();

        drawDiamonArrow(cg, point.getX(), point.getY(), lineWidth, cg.getColor());

        cg.dispose();
    }

}
