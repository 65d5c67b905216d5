package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * <p>
 * Interface for trapezoid shape.
 * </p>
 */
public interface ITrapezoidShape extends IAbstractRectangleShape {

    /**
     * Set direction.
     * @param _direction New direction of shape.
     */
    void setDirection(TrapezoidDirection _direction);

    /**
     * Get current direction.
     * @return Current direction instruction.
     */
    TrapezoidDirection getDirection();

    /**
     * Set ratio of upper and lower sides.
     * @param _upperLowerSideRatio New ratio of upper and lower sides.
     */
    void setUpperLowerSideRatio(double _upperLowerSideRatio);

    /**
     * Return ratio of upper and lower sides.
     * @return Ratio of upper and lower sides. (0, 1)
     */
    double getUpperLowerSideRatio();
}
