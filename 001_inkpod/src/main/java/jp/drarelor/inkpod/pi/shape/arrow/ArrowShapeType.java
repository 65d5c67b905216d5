/*
 * Describes one kind of arrowhead: its name, template outline, optional fill shape and colour, and
 * how placed instances are created.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;

public interface ArrowShapeType {

    String getName();
    Path2D getShape();
    boolean isFillShape();
    Path2D createFillShape(double lineWidth);
    Color getFillShapeColor();
    double getArrowPointLocation();
    ArrowShape newInstance();
    ArrowShape getSampleInstance();
}
