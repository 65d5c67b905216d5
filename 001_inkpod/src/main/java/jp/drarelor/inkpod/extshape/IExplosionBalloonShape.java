package jp.drarelor.inkpod.extshape;

/**
 * <p>
 * Interface for explosion arrow balloon object.
 * </p>
 */
public interface IExplosionBalloonShape extends IAbstractStarShape, IBalloonShape {

    /**
     * Set arrow width ratio.
     * Arrow width ratio is thickness of stripe to length between edge on the shape.
     * @param _arrowWidthRatio Arrow width ratio.(0.0 - 1.0)
     */
    void setArrowWidthRatio(double _arrowWidthRatio);

    /**
     * Return arrow width ratio.
     * Arrow width ratio is thickness of stripe to length between edge on the shape.
     * @return Arrow width ratio.
     */
    double getArrowWidthRatio();

}
