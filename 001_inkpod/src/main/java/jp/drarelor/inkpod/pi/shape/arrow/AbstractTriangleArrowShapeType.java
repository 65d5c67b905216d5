/*
 * Arrowhead types drawn as a closed triangle with its tip at the origin and its base at x =
 * length, spanning -width to width. isFillShape stays true, so the triangle itself is drawn filled
 * and no separate fill shape is made.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;

public abstract class AbstractTriangleArrowShapeType extends AbstractArrowShapeType {

    private Path2D shape;


    public AbstractTriangleArrowShapeType(int width, int length) {
        super(width, length);
        Path2D path = new Path2D.Double();
        path.moveTo(length, -width);
        path.lineTo(0.0, 0.0);
        path.lineTo(length, width);
        path.closePath();
        this.shape = path;
    }

    public Path2D getShape() {
        return (Path2D)shape.clone();
    }

    public Color getFillShapeColor() {
        return null;
    }

    public Path2D createFillShape(double lineWidth) {
        return null;
    }
}
