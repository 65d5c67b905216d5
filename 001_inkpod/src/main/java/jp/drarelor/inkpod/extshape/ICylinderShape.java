package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * <p>
 * Interface for cylinder shaped object.
 * </p>
 */
public interface ICylinderShape extends IAbstractRectangleShape {

    /**
     * Returns oval size.
     * @return Oval size.
     */
    double getOvalSize();

    /**
     * Sets oval size.
     * @param _ovalSize New oval size.
     */
    void setOvalSize(double _ovalSize);
}
