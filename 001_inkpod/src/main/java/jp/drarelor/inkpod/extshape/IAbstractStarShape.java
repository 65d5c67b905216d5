package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * <p>
 * Interface for star shaped object.
 * </p>
 */
public interface IAbstractStarShape extends IAbstractRectangleShape {

    /**
     * Get amount of points of the star shape.
     * @return Amount of points of the star shape.
     */
    int getPointCount();

    /**
     * Set amount of points of the star shape.
     * @param _pointCount Amount of points of the star shape.
     */
    void setPointCount(int _pointCount);

    /**
     * Get ratio of inner point size.
     * @return Ratio of inner point size.
     */
    double getPointSizeRatio();

    /**
     * Set ratio of inner point size.
     * @param _pointSizeRatio Ratio of inner point size.
     */
    void setPointSizeRatio(double _pointSizeRatio);
}
