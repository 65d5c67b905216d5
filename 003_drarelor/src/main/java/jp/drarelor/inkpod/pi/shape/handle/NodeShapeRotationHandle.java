/*
 * Supplies the rectangle that a node shape's rotation handle works with; the constructors only
 * forward to RotationHandle.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.AbstractNodeShape;

/**
 * Rotation handle for node shapes.
 */
public class NodeShapeRotationHandle extends RotationHandle<AbstractNodeShape> {
    

    public NodeShapeRotationHandle(AbstractHandle parent, AbstractNodeShape shape, boolean drawBounds) {
        super(parent, shape, drawBounds);
    }

    public NodeShapeRotationHandle(AbstractHandle parent, AbstractNodeShape shape) {
        super(parent, shape);
    }

    public NodeShapeRotationHandle(AbstractNodeShape shape, boolean drawBounds) {
        super(shape, drawBounds);
    }

    public NodeShapeRotationHandle(AbstractNodeShape shape) {
        super(shape);
    }

    @Override
    protected Rectangle2D getRotationBounds() {
        AbstractNodeShape shape = getTargetShape();
        Rectangle2D bounds = shape.getRawBounds2D();
        // The raw bounds are passed to applyAutoResize before being returned, so any change it
        // makes to that rectangle is part of the rotation bounds.
        shape.applyAutoResize(bounds, true);        
        return bounds;
    }

}
