package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * <p>
 * Interface of Homebase shaped figures.
 * </p>
 */
public interface IHomebaseShape extends IAbstractRectangleShape {

    /**
     * Get the direction of this shape.
     * @return identifying direction of this shape.
     */
    HomebaseDirection getDirection();

    /**
     * Set the direction of this shape.
     * @param _direction New shape direction.
     */
    void setDirection(HomebaseDirection _direction);

    /**
     * Get position ratio of the top position of the triangle, from the left (or top).
     * @return Position of triangle's edge point (from the left/top).
     */
    double getTrianglePointLocationRatio();

    /**
     * Set position ratio of the top position of the triangle, from the left (or top).
     * @param _trianglePointLocationRatio Position of triangle's edge point (from the left/top).
     */
    void setTrianglePointLocationRatio(
            double _trianglePointLocationRatio);

    /**
     * Get size of triangle parts.
     * @return Size of triangle parts. (current transformed)
     */
    double getTriangleSize();

    /**
     * Set size of triangle parts.
     * @param _triangleSize Size of triangle parts.
     */
    void setTriangleSize(double _triangleSize);

}
