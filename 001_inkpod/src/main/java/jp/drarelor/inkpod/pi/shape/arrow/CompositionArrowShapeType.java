/*
 * Solid diamond arrowhead with half-width 6 and length 24, named composition. isFillShape stays
 * true, so the diamond itself is drawn filled and there is no separate fill.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;

public class CompositionArrowShapeType extends AbstractDiamondArrowShapeType {

    public CompositionArrowShapeType() {
        super(6, 24);
    }

    public String getName() {
        return "composition";
    }

    public Color getFillShapeColor() {
        return null;
    }

    public Path2D createFillShape(double lineWidth) {
        return null;
    }
}
