/*
 * Base for handles that act on a shape's whole body: the handle's location is the shape's own
 * location, so moving the handle moves the shape. It reports itself as constantly visible, not
 * focusable and not top-most.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

public abstract class AbstractBodyHandle<S extends PObjectShape>
		extends AbstractHandle<S> {

	public AbstractBodyHandle(S shape) {
		super(shape);
	}

	public boolean isTopMost() {
		return false;
	}

	public boolean isConstantVisible() {
		return true;
	}

	public boolean isFocusable() {
		return false;
	}

	public void setLocation(double x, double y, MouseEvent event,
	        final EditorViewConfiguration configuration) {
		getTargetShape().setLocation(x, y);
	}
	public Point2D getLocation(Point2D point) {
		getTargetShape().getLocation(point);
		return point;
	}

}
