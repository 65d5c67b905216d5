package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * <p>
 * Interface for trangle shape.
 * </p>
 */
public interface ITriangleShape extends IAbstractRectangleShape {

    /**
     * Set direction.
     * @param _direction New pointing direction of this object.
     */
    void setDirection(TriangleDirection _direction);

    /**
     * Get current direction.
     * @return Current direction.
     */
    TriangleDirection getDirection();

    /**
     * Sets new location ratio for pointer edge location.
     * @param _pointLocationRatio Location ratio of pointer edge location.
     */
    void setPointLocationRatio(double _pointLocationRatio);

    /**
     * Returns location ratio for pointer edge location.
     * @return Location ratio of pointer edge.
     */
    double getPointLocationRatio();

}
