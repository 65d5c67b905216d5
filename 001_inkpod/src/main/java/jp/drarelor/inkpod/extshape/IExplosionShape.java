package jp.drarelor.inkpod.extshape;

/**
 * <p>
 * Interface for explosion shaped objects.
 * </p>
 */
public interface IExplosionShape extends IAbstractStarShape {

}
