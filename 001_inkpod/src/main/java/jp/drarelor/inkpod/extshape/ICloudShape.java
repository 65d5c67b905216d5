package jp.drarelor.inkpod.extshape;

/**
 * <p>
 * Interface for cloud shaped objects.
 * </p>
 */
public interface ICloudShape extends IAbstractStarShape {

}
