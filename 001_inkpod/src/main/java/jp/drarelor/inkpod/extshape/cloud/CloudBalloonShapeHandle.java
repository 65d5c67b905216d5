/*
 * Supplies the editing handles for a cloud balloon. It reuses the star-shape handle for the cloud
 * frame and adds two balloon handles, one for the arrow point and one for the arrow width.
 * Dragging the handle itself goes through a balloon delegator, which is given a callback into the
 * inherited star-shape setLocation.
 */
package jp.drarelor.inkpod.extshape.cloud;

import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.extshape.CloudBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonArrowPointHandle;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleSuper;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.OvalBalloonArrowWidthHandle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.Handle;

/**
 * A handle implementation for cloud balloon shape.
 * 
 */
public class CloudBalloonShapeHandle extends AbstractStarShapeHandle<CloudBalloonShape> {
    /**
     * A delegator object for balloon specific operations.
     */
    private BalloonShapeHandleDelegator<CloudBalloonShape>    delegator;
    
    /**
     * Assigned as a side effect of createChildHandles, so it is null until that method has run.
     */
    private Handle arrowPointHandle;
    
    /**
     * Creates a handle for the given cloud balloon shape.
     * 
     * @param shape the target shape.
     */
    public CloudBalloonShapeHandle(CloudBalloonShape shape) {
        super(shape);
        this.delegator = new BalloonShapeHandleDelegator<>(
                shape, this, new BalloonShapeHandleSuper() {
                    // Calls the superclass method explicitly, because calling this.setLocation
                    // here would go back into the delegator and recurse.
                    public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration conf) {
                        CloudBalloonShapeHandle.super.setLocation(x, y, e, conf);
                    }
                });
    }

    @Override
    public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration conf) {
        this.delegator.setLocation(x, y, e, conf);
    }

    @Override
    protected Handle[] createChildHandles(CloudBalloonShape shape) {
        final Handle[] superHandles = super.createChildHandles(shape);
        Handle[] handles = new Handle[superHandles.length + 2];
        // Inherited handles start at index 2, which leaves slots 0 and 1 for the balloon handles.
        // For example, with 4 inherited handles the array holds 6: the arrow point at 0, the width
        // at 1 and the rest at 2 to 5.
        System.arraycopy(superHandles, 0, handles, 2, superHandles.length);
        handles[0] = this.arrowPointHandle = new BalloonArrowPointHandle<>(this, shape);
        handles[1] = new OvalBalloonArrowWidthHandle<>(this, shape);
        
        return handles;
    }
    
    /**
     * @return the arrowPointHandle of the balloon shape.
     */
    public Handle getArrowPointHandle() {
        return this.arrowPointHandle;
    }
}
