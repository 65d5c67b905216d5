package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IRoundrectShape;

/**
 * <p>
 * Interface for roundrect arrow balloon object.
 * </p>
 */
public interface IRoundrectBalloonShape extends IRoundrectShape, IBalloonShape {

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
