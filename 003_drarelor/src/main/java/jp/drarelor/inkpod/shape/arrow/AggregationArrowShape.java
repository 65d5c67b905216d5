/*
 * Hollow diamond arrowhead: draws the inherited diamond on a Graphics copy with a white fill, with
 * the outline in the copy's current colour.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * 集約を示す矢印の形です。
 */
public class AggregationArrowShape extends DiamondArrowShape {

    /** {@inheritDoc} */
    public String getName() {
        return "aggregation";
    }

    /** {@inheritDoc} */
    public void draw(Graphics g, Point2D point, int lineWidth) {
        Graphics cg = g.create();

        drawDiamonArrow(cg, point.getX(), point.getY(), lineWidth, Color.WHITE);

        cg.dispose();
    }

}
