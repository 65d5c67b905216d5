/*
 * Trapezoid node figure whose outline depends on a direction and an upper-to-lower side ratio. The
 * setters fire property changes, and shapePropertyChanged then drops the cached frame so
 * createFrameShape rebuilds it through TrapezoidShapeRenderer. beginEditting snapshots both
 * values, cancelEditting restores them and endEditting reports the changes, so an edit session
 * must start with beginEditting. The renderer and handle are built lazily and are neither
 * serialized nor shared by clones.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.trapezoid.TrapezoidShapeHandle;
import jp.drarelor.inkpod.extshape.trapezoid.TrapezoidShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public class TrapezoidShape extends AbstractRectangleShape implements ITrapezoidShape {
	private static final long serialVersionUID = 1L;

	public static final TrapezoidShapeType TYPE = new TrapezoidShapeType();

	/**
	 * 向き
	 */
	private TrapezoidDirection direction = TrapezoidDirection.NORTH;

	/**
	 * Snapshot taken in beginEditting; it stays null until the first edit session.
	 */
	private transient TrapezoidDirection oldDirection;

	/**
	 * 上辺と下辺の比
	 */
	private double upperLowerSideRatio = 0.5;
	/**
	 * Snapshot of the ratio taken in beginEditting; it is 0.0 before any session.
	 */
	private transient double oldUpperLowerSideRatio;

	/**
	 * Built on the first getRenderer call. Because it is transient, it is null again after
	 * deserialization and is rebuilt on demand.
	 */
	private transient TrapezoidShapeRenderer renderer = null;

	private transient TrapezoidShapeHandle handle = null;

	public TrapezoidShape(PNodeObject model) {
		super(model);
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);
		String propName = evt.getPropertyName();
		// Only direction and ratio changes affect the outline, so only they drop the cached frame.
		if (propName.equals("direction") || propName.equals("upperLowerSideRatio")) {
			invalidateFrameShapeCache();
		}
	}

	/**
	 * The copy's handle and renderer are cleared because both were built for the source shape. The
	 * copy then builds its own on first use instead of sharing them.
	 */
	public Object clone(PMapObject nodeObject) {
		TrapezoidShape clone = (TrapezoidShape) super.clone(nodeObject);
		clone.handle = null;
		clone.renderer = null;
		return clone;
	}

	/**
	 * Only the default fields are read; the transient renderer and handle stay null and are
	 * rebuilt lazily.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}

	@Override
	public AbstractRectangleShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new TrapezoidShapeRenderer(this);
		}
		return renderer;
	}

	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new TrapezoidShapeHandle(this);
		}
		return handle;
	}

	public IObjectShapeType getShapeType() {
		return TYPE;
	}

	public String getShapeTypeName() {
		return TrapezoidShapeType.NAME;
	}

	/**
	 * Returns null until getHandle has created the handle object.
	 */
	public Handle getUpperLowerSideRatioHandle() {
		if (handle == null) {
			return null;
		}
		return handle.getUpperLowerSideRatioHandle();
	}

	public boolean isUpperLowerSideRatioHandleDragging() {
		Handle sph = getUpperLowerSideRatioHandle();
		if (sph == null) {
			return false;
		}
		return sph.isDragging();
	}

	public void setDirection(TrapezoidDirection direction) {
		TrapezoidDirection o = this.direction;
		this.direction = direction;
		firePropertyChange("direction", o, direction);
	}

	public TrapezoidDirection getDirection() {
		return direction;
	}

	/**
	 * Clamped to at least 0.01, so 0 or -1 becomes 0.01; no upper limit is applied.
	 */
	public void setUpperLowerSideRatio(double upperLowerSideRatio) {
		upperLowerSideRatio = Math.max(upperLowerSideRatio, 0.01);
		double o = this.upperLowerSideRatio;
		this.upperLowerSideRatio = upperLowerSideRatio;
		firePropertyChange("upperLowerSideRatio", o, upperLowerSideRatio);
	}

	public double getUpperLowerSideRatio() {
		return upperLowerSideRatio;
	}

	@Override
	public void beginEditting() {
		super.beginEditting();
		oldDirection = direction;
		oldUpperLowerSideRatio = upperLowerSideRatio;
	}

	@Override
	public void cancelEditting() {
		// Fields are restored by plain assignment, so this method fires no direction or ratio
		// events itself.
		super.cancelEditting();
		direction = oldDirection;
		upperLowerSideRatio = oldUpperLowerSideRatio;
	}

	@Override
	public void endEditting() {
		super.endEditting();
		// Each property is reported as one change from its beginEditting snapshot to its current
		// value.
		firePropertyChange("direction", oldDirection, direction);
		firePropertyChange("upperLowerSideRatio", oldUpperLowerSideRatio, upperLowerSideRatio);
	}

	protected Shape createFrameShape(Rectangle2D _rect) {
		TrapezoidDirection dir = getDirection();
		double r = getUpperLowerSideRatio();
		return TrapezoidShapeRenderer.createTrapezoidShape(_rect, r, dir);
	}

	/**
	 * Pads the content area by half of the difference between the long and short sides. For NORTH
	 * and SOUTH that padding goes to left and right; for WEST and EAST it goes to top and bottom.
	 * Width 100 with ratio 0.5 gives ceil(50)/2 = 25 on each side. Width 101 gives ceil(50.5)/2 =
	 * 25.5, which truncates to 25. A ratio above 1 makes the padding negative.
	 */
	public Insets getContentInsets() {
		Rectangle2D rect = getRect();
		TrapezoidDirection dir = getDirection();
		int sidePadding = 0;
		int topBottomPadding = 0;
		if ((dir == TrapezoidDirection.NORTH) || (dir == TrapezoidDirection.SOUTH)) {
			double r = getUpperLowerSideRatio();
			sidePadding = (int) (Math.ceil(rect.getWidth() - r * rect.getWidth()) / 2.0);
		} else {
			double r = getUpperLowerSideRatio();
			topBottomPadding = (int) (Math.ceil(rect.getHeight() - r * rect.getHeight()) / 2.0);
		}
		return new Insets(topBottomPadding, sidePadding, topBottomPadding, sidePadding);
	}

}
