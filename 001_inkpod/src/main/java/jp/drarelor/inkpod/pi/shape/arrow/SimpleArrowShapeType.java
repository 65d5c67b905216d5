/*
 * Open V arrowhead with half-width 7 and length 20, named simple.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

public class SimpleArrowShapeType extends AbstractSimpleArrowShapeType {

    public SimpleArrowShapeType() {
        super(7, 20);
    }

    public String getName() {
        return "simple";
    }
}
