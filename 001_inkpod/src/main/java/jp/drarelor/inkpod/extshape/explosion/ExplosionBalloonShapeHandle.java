/*
 * Gives an explosion-shaped balloon its edit handles. It reuses the star-shape handles and puts an
 * arrow-point handle and an arrow-width handle in front of them. Moving this handle is routed
 * through a BalloonShapeHandleDelegator. The delegator gets a callback that reaches the inherited
 * setLocation, which this class's own override would otherwise hide from it. The arrow-point
 * handle is kept in a field so getArrowPointHandle can return it.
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
 * 爆発形状の吹き出し
 */
public class ExplosionBalloonShapeHandle extends AbstractStarShapeHandle<ExplosionBalloonShape> {

    /**
     * Built once in the constructor; every setLocation call on this handle is forwarded to it.
     */
    private BalloonShapeHandleDelegator<ExplosionBalloonShape> delegator;

    /**
     * Assigned as a side effect of createChildHandles, so it stays null until that method has run.
     */
    private Handle arrowPointHandle;

    public ExplosionBalloonShapeHandle(ExplosionBalloonShape targetShape) {
        super(targetShape);

        // Inside the anonymous class, ExplosionBalloonShapeHandle.super.setLocation reaches the
        // star-shape implementation; calling this.setLocation instead would re-enter the delegator
        // and recurse.
        delegator = new BalloonShapeHandleDelegator(targetShape, this, new BalloonShapeHandleSuper() {

            @Override
            public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration configuration) {
                ExplosionBalloonShapeHandle.super.setLocation(x, y, e, configuration);
            }

        });

    }

    @SuppressWarnings("unchecked")
    @Override
    public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration configuration) {
        delegator.setLocation(x, y, e, configuration);
    }

    @Override
    protected Handle[] createChildHandles(ExplosionBalloonShape targetShape) {
        Handle[] ret = super.createChildHandles(targetShape);
        // The inherited handles are shifted up by two so the arrow handles take indices 0 and 1;
        // for example, 9 inherited handles give an array of 11.
        Handle[] children = new Handle[ret.length + 2];

        System.arraycopy(ret, 0, children, 2, ret.length);
        children[0] = arrowPointHandle = new BalloonArrowPointHandle<ExplosionBalloonShape>(this, targetShape);
        children[1] = new OvalBalloonArrowWidthHandle<ExplosionBalloonShape>(this, targetShape);

        return children;
    }

    public Handle getArrowPointHandle() {
        return arrowPointHandle;
    }

}
