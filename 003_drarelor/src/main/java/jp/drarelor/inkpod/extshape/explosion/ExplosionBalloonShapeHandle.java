/*
 * Supplies the drag handles of an explosion balloon: the inherited star handles plus an
 * arrow-point handle and an arrow-width handle placed ahead of them. Dragging this handle is
 * handed to a BalloonShapeHandleDelegator, which is given a callback into the superclass
 * setLocation for the plain star behaviour. The arrow-point handle is kept in a field when the
 * child handles are built.
 */
package jp.drarelor.inkpod.extshape.explosion;

import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.extshape.ExplosionBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonArrowPointHandle;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleSuper;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.OvalBalloonArrowWidthHandle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.Handle;

/**
 * ExplosionBalloonShapeHandle
 *
 *
 */
public class ExplosionBalloonShapeHandle extends AbstractStarShapeHandle<ExplosionBalloonShape>
{
    private BalloonShapeHandleDelegator<ExplosionBalloonShape> delegator;
    private Handle arrowPointHandle;


    /**
     * Constructs ExplosionBalloonShapeHandle instance.
     */
    public ExplosionBalloonShapeHandle(ExplosionBalloonShape shape)
    {
        super(shape);
        // The callback must go through ExplosionBalloonShapeHandle.super to reach the inherited
        // setLocation; calling setLocation on this would re-enter the delegator through the
        // override below.
        delegator = new BalloonShapeHandleDelegator<ExplosionBalloonShape>(shape, this, new BalloonShapeHandleSuper() {
                public void setLocation(double x, double y, MouseEvent e,
                                        EditorViewConfiguration viewConfig) {
                    ExplosionBalloonShapeHandle.super.setLocation(x, y, e, viewConfig);
                }
            });
    }


    public void setLocation(double x, double y, MouseEvent e,
                            EditorViewConfiguration viewConfig)
    {
        delegator.setLocation(x, y, e, viewConfig);
    }


    /**
     * Creates child handles.
     */
    protected Handle[] createChildHandles(ExplosionBalloonShape shape)
    {
        Handle[] superHandles = super.createChildHandles(shape);

        Handle[] handles = new Handle[superHandles.length + 2];

        // Inherited handles shift to index 2 onward, leaving slots 0 and 1 for the balloon
        // handles; with 3 inherited handles the array holds 5.
        System.arraycopy(superHandles, 0, handles, 2, superHandles.length);

        // The field is set only here, so getArrowPointHandle returns null until the child handles
        // exist.
        handles[0] = arrowPointHandle = new BalloonArrowPointHandle<ExplosionBalloonShape>(this, shape);
        handles[1] = new OvalBalloonArrowWidthHandle<ExplosionBalloonShape>(this, shape);

        return handles;
    }


    public Handle getArrowPointHandle()
    {
        return arrowPointHandle;
    }
}
