/*
 * Renders an explosion balloon with the star renderer, and also drops the cached frame outline
 * when the balloon's arrow changes.
 */
package jp.drarelor.inkpod.extshape.explosion;

import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.ExplosionBalloonShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;

/**
 * ExplosionBalloonShapeRenderer
 *
 *
 */
public class ExplosionBalloonShapeRenderer extends AbstractStarShapeRenderer<ExplosionBalloonShape>
{
    /**
     * Constructs ExplosionBalloonShapeRenderer instance.
     */
    public ExplosionBalloonShapeRenderer(ExplosionBalloonShape shape)
    {
        super(shape);
    }


    /**
     * Does something when shape's properties changed.
     */
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt)
    {
        super.shapePropertyChanged(evt);

        final String propName = evt.getPropertyName();

        // The superclass has already handled the event; only arrowPoint and arrowWidthRatio need
        // the extra invalidation, and other names fall through.
        if (propName.equals("arrowPoint") ||
            propName.equals("arrowWidthRatio")) {
            invalidateFrameShapeCache();
            return;
        }
    }
}
