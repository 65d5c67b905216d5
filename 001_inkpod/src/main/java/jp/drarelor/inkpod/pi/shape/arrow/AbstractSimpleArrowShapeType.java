/*
 * Arrowhead types drawn as an open V from (length, -width) through the tip at the origin to
 * (length, width). isFillShape is false, so DefaultArrowShape strokes this path with the line
 * width, and no separate fill shape is made.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;

public abstract class AbstractSimpleArrowShapeType extends AbstractArrowShapeType {

    private Path2D shape;


    public AbstractSimpleArrowShapeType(int width, int length) {
        super(width, length);
        Path2D path = new Path2D.Double();
        path.moveTo(length, -width);
        path.lineTo(0.0, 0.0);
        path.lineTo(length, width);
        this.shape = path;
    }

    public boolean isFillShape() {
        return false;
    }

    public Color getFillShapeColor() {
        return null;
    }

    public Path2D createFillShape(double lineWidth) {
        return null;
    }

    public Path2D getShape() {
        return (Path2D)shape.clone();
    }
}
