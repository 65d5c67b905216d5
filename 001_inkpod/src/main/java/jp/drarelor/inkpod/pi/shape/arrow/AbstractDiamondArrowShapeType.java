/*
 * Arrowhead types drawn as a diamond: a closed path from the tip at the origin through (length/2,
 * width), (length, 0) and (length/2, -width). length/2 is integer division, so for length 24 the
 * side corners sit at x = 12.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.geom.Path2D;

public abstract class AbstractDiamondArrowShapeType extends AbstractArrowShapeType {

    private Path2D shape;


    public AbstractDiamondArrowShapeType(int width, int length) {
        super(width, length);
        Path2D path = new Path2D.Double();
        path.moveTo(0.0, 0.0);
        path.lineTo(length / 2, width);
        path.lineTo(length, 0.0);
        path.lineTo(length / 2, -width);
        path.lineTo(0.0, 0.0);
        path.closePath();

        this.shape = path;
    }

    @Override
    protected double calcArrowPointLocation(int width, int length) {
        // Uses half the length, e.g. width 6 and length 24 give 12 / 6 / 2 = 1.0.
        return Math.tan(Math.atan2(length / 2, width)) / 2.0;
    }

    public Path2D getShape() {
        // Returns a copy, so callers can transform it without changing the template.
        return (Path2D)shape.clone();
    }
}
