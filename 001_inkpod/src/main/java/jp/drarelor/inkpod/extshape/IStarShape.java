package jp.drarelor.inkpod.extshape;

/**
 * <p>
 * Interface for star shaped objects.
 * </p>
 */
public interface IStarShape extends IAbstractStarShape {

}
