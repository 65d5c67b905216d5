/*
 * Gives an oval balloon shape its edit handles. Location changes go through a balloon delegator.
 * That delegator holds a callback that reaches the oval superclass's setLocation. The child handle
 * list is the oval's own handles, with an arrow-point handle and an arrow-width handle placed in
 * front.
 */
package jp.drarelor.inkpod.extshape.ovalballoon;

import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.extshape.OvalBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonArrowPointHandle;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleSuper;
import jp.drarelor.inkpod.extshape.star.OvalBalloonArrowWidthHandle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.OvalShapeHandle;

public class OvalBalloonShapeHandle extends OvalShapeHandle<OvalBalloonShape> {

    private BalloonShapeHandleDelegator<OvalBalloonShape> delegator;

    private Handle arrowPointHandle;

    public OvalBalloonShapeHandle(OvalBalloonShape shape) {
        super(shape);
        // A callback calling this.setLocation would re-enter the delegator and loop, so the
        // qualified super call reaches the oval handle's own implementation instead.
        delegator = new BalloonShapeHandleDelegator<OvalBalloonShape>(shape, this, new BalloonShapeHandleSuper() {

            @Override
            public void setLocation(double x, double y, MouseEvent event,
                    EditorViewConfiguration configuration) {
                OvalBalloonShapeHandle.super.setLocation(x, y, event, configuration);
            }
        });
    }

    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
        delegator.setLocation(x, y, event, configuration);
    }

    @Override
    protected Handle[] createChildHandles(OvalBalloonShape shape) {
        Handle[] superHandles = super.createChildHandles(shape);

        // The arrow point goes at index 0 and the arrow width at index 1, so the inherited handles
        // shift to index 2 onward.
        Handle[] handles = new Handle[superHandles.length + 2];
        System.arraycopy(superHandles, 0, handles, 2, superHandles.length);
        handles[0] = arrowPointHandle = new BalloonArrowPointHandle<OvalBalloonShape>(this, shape);
        handles[1] = new OvalBalloonArrowWidthHandle<OvalBalloonShape>(this, shape);
        return handles;
    }

    /**
     * Null until createChildHandles has run.
     */
    public Handle getArrowPointHandle() {
        return arrowPointHandle;
    }
}
