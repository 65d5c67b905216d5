/*
 * Triangle node figure set by a direction and a point location ratio. Its outline comes from
 * TriangleShapeRenderer and is cached until a change to either property invalidates it. The
 * setters fire property changes. beginEditting snapshots both values, cancelEditting restores them
 * and endEditting reports them, so a session must begin first. Content insets are derived from the
 * direction, the point location ratio and a content size ratio of 0.5. The renderer and handle are
 * transient and built lazily.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.triangle.TriangleShapeHandle;
import jp.drarelor.inkpod.extshape.triangle.TriangleShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public class TriangleShape extends AbstractRectangleShape implements ITriangleShape {
	private static final long serialVersionUID = 1L;
	
    public static final TriangleShapeType TYPE = new TriangleShapeType();

    /**
     * Fraction of the width or height given up as padding, returned by getContentSizeRatio; a
     * subclass can override that method to change it.
     */
    private static final double CONTENT_SIZE_RATIO = 0.5;

	/**
	 * 向き
	 */
	private TriangleDirection direction = TriangleDirection.NORTH;

	private transient TriangleDirection oldDirection;

	/**
	 * 頂点の位置の比
	 */
	private double pointLocationRatio = 0.5;
	private transient double oldPointLocationRatio;

	private transient TriangleShapeRenderer renderer;

	private transient TriangleShapeHandle handle;

	public TriangleShape(PNodeObject model) {
		super(model);
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent evt) {
		// Direction and point location changes drop the cached frame so that createFrameShape
		// rebuilds it with the new values.
		super.shapePropertyChanged(evt);
		if (evt.getPropertyName().equals("direction")
				|| evt.getPropertyName().equals("pointLocationRatio")) {
			invalidateFrameShapeCache();
		}
	}

	/**
	 * Only the default fields are read; the transient renderer and handle stay null until first
	 * requested.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}

	/**
	 * The copy's renderer and handle are cleared because both were built for the source. The copy
	 * then builds its own, bound to itself, on first use.
	 */
	public Object clone() {
		TriangleShape shape = (TriangleShape)super.clone();
		shape.renderer = null;
		shape.handle = null;
		return shape;
	}

	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new TriangleShapeHandle(this);
		}
		return handle;
	}

	/**
	 * Returns null until getHandle has created the handle object.
	 */
	public Handle getPointLocationHandle() {
		if (handle == null) {
			return null;
		}
		return handle.getPointLocationHandle();
	}

	@Override
	public AbstractRectangleShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new TriangleShapeRenderer(this);
		}
		return renderer;
	}

	public IObjectShapeType getShapeType() {
		return TYPE;
	}

	public String getShapeTypeName() {
		return TYPE.getName();
	}

	@Override
	public void beginEditting() {
		super.beginEditting();
		oldDirection = direction;
		oldPointLocationRatio = pointLocationRatio;
	}

	@Override
	public void cancelEditting() {
		super.cancelEditting();
		// Restored by plain assignment, so this method fires no direction or point location events
		// itself.
		direction = oldDirection;
		pointLocationRatio = oldPointLocationRatio;
	}

	@Override
	public void endEditting() {
		super.endEditting();
		// Each property is reported as one change from its beginEditting snapshot to its current
		// value.
		firePropertyChange("direction", oldDirection, direction);
		firePropertyChange("pointLocationRatio", oldPointLocationRatio, pointLocationRatio);
	}


	public void setDirection(TriangleDirection direction) {
		// A null direction is replaced by NORTH, so this setter never stores null.
		if(direction == null) {
			direction = TriangleDirection.NORTH;
		}
		TriangleDirection o = this.direction;
		this.direction = direction;
		firePropertyChange("direction", o, direction);
	}


	public TriangleDirection getDirection() {
		return direction;
	}


	/**
	 * Stored as given, with no range check.
	 */
	public void setPointLocationRatio(double pointLocationRatio) {
		double o = this.pointLocationRatio;
		this.pointLocationRatio = pointLocationRatio;
		firePropertyChange("pointLocationRatio", o, pointLocationRatio);
	}


	public double getPointLocationRatio() {
		return pointLocationRatio;
	}


	protected Shape createFrameShape(Rectangle2D _rect) {
		return TriangleShapeRenderer.createTriangleShape(_rect, getDirection(), getPointLocationRatio());
	}

	public double getContentSizeRatio() {
		return CONTENT_SIZE_RATIO;
	}

	/**
	 * The side the triangle faces gets half of that dimension as padding. The two sides across it
	 * split half of the other dimension in proportion to the point location, and each value is
	 * rounded up. For NORTH at 100x80 with ratio 0.25: top = ceil(40) = 40, left = ceil(12.5) =
	 * 13, right = ceil(37.5) = 38, bottom = 0.
	 */
	public Insets getContentInsets() {
    	Rectangle2D r = getRect();
		double sizeRatio = getContentSizeRatio();
		double pointLocation = getPointLocationRatio();
    	double w = r.getWidth();
    	double h = r.getHeight();
    	int top = 0;
    	int bottom = 0;
    	int left = 0;
    	int right = 0;
    	switch (direction) {
		case NORTH:
			top = (int) Math.ceil(h * sizeRatio);
			left = (int) Math.ceil(w * sizeRatio * pointLocation);
			right = (int) Math.ceil(w * sizeRatio * (1.0 - pointLocation));
			break;
		case SOUTH:
			bottom = (int) Math.ceil(h * sizeRatio);
			left = (int) Math.ceil(w * sizeRatio * (1.0 - pointLocation));
			right = (int) Math.ceil(w * sizeRatio * pointLocation);
			break;
		case WEST:
			left = (int) Math.ceil(w * sizeRatio);
			top = (int) Math.ceil(h * sizeRatio * (1.0 - pointLocation));
			bottom = (int) Math.ceil(h * sizeRatio * pointLocation);
			break;
		// EAST is handled by the default branch.
		default:
			right = (int) Math.ceil(w * sizeRatio);
			top = (int) Math.ceil(h * sizeRatio * pointLocation);
			bottom = (int) Math.ceil(h * sizeRatio * (1.0 - pointLocation));
		}

		return new Insets(top, left, bottom, right);
    }

}
