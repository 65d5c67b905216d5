/*
 * Models a triangle inside a rectangle, set by an apex direction and a ratio that places the apex
 * along its side. Setters fire property changes, and shapePropertyChanged reacts by dropping the
 * cached frame outline so createFrameShape rebuilds it. The renderer and handle are transient and
 * created lazily. beginEditing snapshots both values; cancelEditing restores them and endEditing
 * reports them, so it must run first. getContentInsets derives inner margins from the same
 * direction and ratio.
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

	/**
	 * タイプ定義
	 */
	public static final TriangleShapeType TYPE = new TriangleShapeType();
	
	/**
	 * Fraction of the width or height reserved as inset on the apex side by getContentInsets.
	 */
	private static final double CONTENT_SIZE_RATIO = 0.5;
	
	private TriangleDirection direction = TriangleDirection.NORTH; 
	
	private double pointLocationRatio = 0.5;
	
	// 保存しない？
	private transient TriangleDirection oldDirection;
	
	/**
	 * Holds 0.0 until beginEditing runs; being transient, the snapshot is not serialized.
	 */
	private transient double oldPointLocationRatio;
	
	/**
	 * The renderer and handle are transient, so they are null after deserialization or clone and
	 * are rebuilt by their getters.
	 */
	private transient TriangleShapeRenderer renderer;
	
	private transient TriangleShapeHandle handle;
	
    public TriangleShape(PNodeObject parent) {
    	super(parent);
    }
    
	@Override
	protected void shapePropertyChanged(PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);
		
        String propertyName = evt.getPropertyName();
        
        // Only these two names invalidate the outline here; any other property is left to the
        // superclass call above.
        if (propertyName.equals("direction") ||
        		propertyName.equals("pointLocationRatio")) {
        	invalidateFrameShapeCache();
        }
	}

    private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
    	// Only default deserialization runs; transient fields stay null until the lazy getters
    	// recreate them.
    	input.defaultReadObject();
    }
	
	@Override
	public Object clone() {
		final TriangleShape cloned = (TriangleShape)super.clone();
		// The original's renderer and handle were built around the original object, so the clone
		// drops them and builds its own on first use.
		cloned.renderer = null;
		cloned.handle = null;
		return cloned;
	}

	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new TriangleShapeHandle(this);
		}
		return handle;
	}

	public Handle getPointLocationHandle() {
		// The handle is not created here: this returns null until getHandle has been called once.
		if (handle == null) return null;
		return handle.getPointLocationHandle();
	}

	@Override
	public AbstractRectangleShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new TriangleShapeRenderer(this);
		}
		return renderer;
	}

	@Override
	public IObjectShapeType getShapeType() {
		return TYPE;
	}

	@Override
	public String getShapeTypeName() {
		return TYPE.getName();
	}

	@Override
	public void beginEditing() {
		super.beginEditing();
		oldDirection = direction;
		oldPointLocationRatio = pointLocationRatio;
	}

	@Override
	public void cancelEditing() {
		super.cancelEditing();
		// Restores the snapshot without firing events, so listeners see no change for a cancelled
		// edit.
		direction = oldDirection;
		pointLocationRatio = oldPointLocationRatio;
	}
	
	@Override
	public void endEditing() {
		super.endEditing();
		
		// Reports each value against the snapshot taken in beginEditing; without that call the old
		// values are stale or unset.
		firePropertyChange("direction", oldDirection, direction);
		firePropertyChange("pointLocationRatio", oldPointLocationRatio, pointLocationRatio);
	}
	
	public void setDirection(TriangleDirection direction) {
		// Null falls back to NORTH, so direction is never null; the switch in getContentInsets
		// would throw on a null enum.
		if (direction == null) {
			direction = TriangleDirection.NORTH;
		}
		
		TriangleDirection oldDirection = this.direction;
		this.direction = direction;
		
		firePropertyChange("direction", oldDirection, direction);
	}

	public TriangleDirection getDirection() {
		return direction;
	}

	/**
	 * There is no range check; the ratio is stored and fired as given.
	 */
	public void setPointLocationRatio(double ratio) {
		double oldRatio = this.pointLocationRatio;
		pointLocationRatio = ratio;
		
		firePropertyChange("pointLocationRatio", oldRatio, ratio);
	}

	public double getPointLocationRatio() {
		return pointLocationRatio;
	}

	@Override
	protected Shape createFrameShape(Rectangle2D rect) {
		// Built from the current rect, direction and ratio on each call the superclass makes after
		// invalidation.
		final Shape frameShape = TriangleShapeRenderer.createTriangleShape(rect,
				getDirection(), getPointLocationRatio());
		return frameShape;
	}

	public double getContentSizeRatio() {
		return CONTENT_SIZE_RATIO;
	}
	
	/**
	 * コンテンツエリア領域の内側マージンを返す。
	 */
	public Insets getContentInsets() {
		final Rectangle2D rect = getRect();
		final double sizeRatio = getContentSizeRatio();
		final double pointRatio = getPointLocationRatio();
		int top, left, right, bottom;
		final double orgWidth = rect.getWidth();
		final double orgHeight = rect.getHeight();
		
		// Example: NORTH, width 100, height 80, pointRatio 0.25. top = ceil(80*0.5) = 40, bottom =
		// 0, left = ceil(50*0.25) = 13, right = ceil(50*0.75) = 38. WEST and SOUTH put the reserve
		// on the other side of the ratio.
		switch (direction) {
		case WEST:
			left = (int)Math.ceil(orgWidth * sizeRatio);
			right = 0;
			top = (int)Math.ceil(orgHeight * sizeRatio * (1.0 - pointRatio));
			bottom = (int)Math.ceil(orgHeight * sizeRatio * pointRatio);
			break;
		// Because default falls through to EAST, any value not matched below gets the EAST insets.
		default:
		case EAST:
			left = 0;
			right = (int)Math.ceil(orgWidth * sizeRatio);
			top = (int)Math.ceil(orgHeight * sizeRatio * pointRatio);
			bottom = (int)Math.ceil(orgHeight * sizeRatio * (1.0 - pointRatio));
			break;
		case NORTH:
			top = (int)Math.ceil(orgHeight * sizeRatio);
			bottom = 0;
			left = (int)Math.ceil(orgWidth * sizeRatio * pointRatio);
			right = (int)Math.ceil(orgWidth * sizeRatio * (1.0 - pointRatio));
			break;
		case SOUTH:
			top = 0;
			bottom = (int)Math.ceil(orgHeight * sizeRatio);
			left = (int)Math.ceil(orgWidth * sizeRatio * (1.0 - pointRatio));
			right = (int)Math.ceil(orgWidth * sizeRatio * pointRatio);
			break;
		}
		
		// The Insets constructor order is top, left, bottom, right, not the order the fields are
		// computed in.
		return new Insets(top, left, bottom, right);
	}

}
