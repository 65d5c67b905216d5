/*
 * Supplies the generic rotation handle with a rectangle shape's rotation bounds, built from the
 * shape's raw bounds passed through its auto-resize step; the constructors only forward to the
 * superclass.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;

/**
 * Handles rotation of rectangle.
 * 
 */
public class RectangleRotationHandle extends RotationHandle<AbstractRectangleShape> {

	public RectangleRotationHandle(AbstractHandle parent, AbstractRectangleShape instance, boolean drawBounds) {
		super(parent, instance, drawBounds);
	}
	
	public RectangleRotationHandle(AbstractHandle parent, AbstractRectangleShape instance) {
		super(parent, instance);
	}

	public RectangleRotationHandle(AbstractRectangleShape instance, boolean drawBounds) {
		super(instance, drawBounds);
	}
	
	public RectangleRotationHandle(AbstractRectangleShape instance) {
		super(instance);
	}

	@Override
	protected Rectangle2D getRotationBounds() {
		AbstractRectangleShape shape = getTargetShape();
		Rectangle2D bounds = shape.getRawBounds();
		// The same bounds object is returned afterwards, so any auto-resize adjustment reaches the
		// caller only through changes made to it here.
		shape.applyAutoResize(bounds, true);
		return bounds;
	}

}
