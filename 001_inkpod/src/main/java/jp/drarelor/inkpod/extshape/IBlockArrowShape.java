package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * <p>
 * Interface for block arrow shape.
 * </p>
 */
public interface IBlockArrowShape extends IAbstractRectangleShape {

    /**
     * Set direction.
     * @param _direction New direction of arrow.
     */
    void setDirection(BlockArrowDirection _direction);

    /**
     * Get current direction.
     * @return Current direction.
     */
    BlockArrowDirection getDirection();

    /**
     * Set ratio of thickness against the width/height.
     * @param _thicknessRatio New thickness ratio (0.0 - 1.0).
     */
    void setThicknessRatio(double _thicknessRatio);

    /**
     * Get ratio of thickness as 0.0 - 1.0.
     * @return Thickness ratio.
     */
    double getThicknessRatio();

    /**
     * Set arrow length ratio.
     * @param _arrowLengthRatio New arrow length ratio.
     */
    void setArrowLengthRatio(double _arrowLengthRatio);

    /**
     * Return size(length) of the arrow length.
     * @return Size of the arrow's length.(0.0 - 1.0)
     */
    double getArrowLengthRatio();

}
