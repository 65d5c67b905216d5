/*
 * A shape made of a box with a triangular point on one side, set by a direction, a triangle size
 * and a 0..1 ratio that places the point along that side. createFrameShape hands these values to
 * HomebaseShapeRenderer.createHomebaseShape, which also writes the box and point into two reused
 * fields; the getters for those fields call getFrameShape first so they match the current frame.
 * The triangle size is stored raw and scaled by the group transform when read. Each setter fires a
 * property change, and shapePropertyChanged then invalidates the cached frame shape. beginEditing
 * snapshots the three values, cancelEditing restores them and endEditing fires changes for them.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.homebase.HomebaseShapeHandle;
import jp.drarelor.inkpod.extshape.homebase.HomebaseShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * Homebase Shape.
 */
public class HomebaseShape extends AbstractRectangleShape implements
		IHomebaseShape {
	private static final long serialVersionUID = 1L;
	/** The singleton instance of HomebaseShapeType. */
	public static final HomebaseShapeType TYPE = new HomebaseShapeType();

	/**
	 * Snapshot taken by beginEditing, restored by cancelEditing and used as old values by
	 * endEditing; being transient, these are null or 0 after deserialization until beginEditing
	 * runs.
	 */
	private transient HomebaseDirection oldDirection;
	private transient double oldTriangleSize;
	private transient double oldTrianglePointLocationRatio;

	/** The direction of homebase triangle. */
	private HomebaseDirection direction;
	/** The size of homebase triangle. */
	private double triangleSize;
	/** The ratio of homebase triangle base vector location of box shape. <br>
	 *  1 : right side or bottom side of box shape.<br>
	 *  0 : left side or top side of box shape*/
	private double trianglePointLocationRatio;

	/** if true, Get max size of shape diagram's content area. */
	private boolean maxContentAreaMode;

	/**
	 * Created lazily by getRenderer and getHandle, and dropped by clone; both are built around
	 * this shape instance.
	 */
	private transient HomebaseShapeRenderer renderer;
	private transient HomebaseShapeHandle handle;

	/**
	 *
	 * @param _model model for shape
	 */
	public HomebaseShape(PNodeObject _model) {
		// Defaults are a point facing east, a raw triangle size of 30 and a ratio of 0.5, which
		// centres the point on its side.
		super(_model);

		// Default.
		this.direction = HomebaseDirection.EAST;
		this.triangleSize = 30.0;
		this.oldDirection = HomebaseDirection.EAST;
		this.oldTriangleSize = 30.0;
		this.trianglePointLocationRatio = 0.5;
		this.oldTrianglePointLocationRatio = 0.5;

		this.maxContentAreaMode = false;

		this.renderer = null;
		this.handle = null;
	}

	@Override
	protected void shapePropertyChanged(final PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);
		String propname = evt.getPropertyName();
		// Only these three properties change the outline, so only they invalidate the cached frame
		// shape; all other properties are left to the superclass.
		if (propname.equals("direction") ||
				propname.equals("trianglePointLocationRatio") ||
				propname.equals("triangleSize")) {
			this.invalidateFrameShapeCache();
		}
	}

	@Override
	public Object clone() {
		HomebaseShape _s = (HomebaseShape) super.clone();
		// The handle and renderer were constructed with the original shape, and the two cached
		// geometry objects are written in place, so the copy gets its own. The insets object is
		// replaced because getContentInsets mutates and returns that same instance.
		_s.handle = null;
		_s.renderer = null;
		_s.trianglePointLocation = null;
		_s.boxRect = null;
		_s.contentInsets = new Insets(0, 0, 0, 0);
		return _s;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// Field initializers do not run when an object is deserialized, so this transient field
		// would be null without this line.
		this.contentInsets = new Insets(0, 0, 0, 0);
	}

	/**
	 * @return the type
	 */
	@Override
	public IObjectShapeType getShapeType() {
		return HomebaseShape.TYPE;
	}

	@Override
	public String getShapeTypeName() {
		return "ext.homebase";
	}

	@Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        if (this.handle == null) {
            this.handle = new HomebaseShapeHandle(this);
        }
        return this.handle;
    }

	/**
	 * Returns null until getHandle has created the handle; the same holds for getBoxSizeHandle.
	 */
	public Handle getTrianglePointLocationHandle() {
		if (this.handle == null) {
            return null;
        }
        return this.handle.getTrianglePointLocationHandle();
	}

	public Handle getBoxSizeHandle() {
		if (this.handle == null) {
            return null;
        }
        return this.handle.getBoxSizeHandle();
	}

	@Override
	public AbstractRectangleShapeRenderer getRenderer() {
		if (this.renderer == null) {
			this.renderer = new HomebaseShapeRenderer(this);
		}
		return this.renderer;
	}

	/**
	 * @return direction of homebase triangle.
	 */
	public HomebaseDirection getDirection() {
		return this.direction;
	}

	/**
	 * Set direction of homebase triangle.
	 * @param _d direction to set.
	 */
	public void setDirection(HomebaseDirection _d) {
		// A null direction becomes EAST, so this setter never stores null.
		if (_d == null) {
            _d = HomebaseDirection.EAST;
        }
		HomebaseDirection oldv = this.direction;
		this.direction = _d;
		firePropertyChange("direction", oldv, _d);
	}

	protected double transformTriangleSize(double _triangleSize) {
		return transformTriangleSize(this.getGroupBoundsTransform().getConcatenatedTransform(), _triangleSize);
	}

	/**
	 * East and west points extend across the width, so they use the x scale; north and south use
	 * the y scale. For example, EAST with scaleX 2 turns a raw size of 30 into 60. getScaleX and
	 * getScaleY read only the diagonal matrix entries.
	 */
	protected double transformTriangleSize(AffineTransform tx, double _triangleSize) {
		if (tx != null) {
			if (this.direction == HomebaseDirection.WEST ||
					this.direction == HomebaseDirection.EAST) {
				_triangleSize *= tx.getScaleX();
			} else {
				_triangleSize *= tx.getScaleY();
			}
		}
		return _triangleSize;
	}

	/**
	 * This inverts the scaling from transformTriangleSize on the same axis, so 60 becomes 30 again
	 * with scaleX 2.
	 */
	protected double transformInverseTriangleSize(double _triangleSize) {
		AffineTransform tx = this.getGroupBoundsTransform().getConcatenatedTransform();
		if (tx != null) {
			if (this.direction == HomebaseDirection.WEST ||
					this.direction == HomebaseDirection.EAST) {
				_triangleSize /= tx.getScaleX();
			} else {
				_triangleSize /= tx.getScaleY();
			}
		}
		return _triangleSize;
	}

	/**
	 * @return raw value of the size of homebase triangle.<br>
	 * (not transformed triangle size)
	 */
	public double getRawTriangleSize() {
		return this.triangleSize;
	}

	/**
	 * Set raw value of the size of homebase triangle.<br>
	 * @param _triangleSize raw value of triangle size.
	 * (not transformed triangle size)
	 */
	public void setRawTriangleSize(double _triangleSize) {
		// Stores the value as given, with no clamping and no property change.
		this.triangleSize = _triangleSize;
	}

	/**
	 * @return size of homebase triangle.
	 */
	public double getTriangleSize() {
		return transformTriangleSize(this.triangleSize);
	}

	/**
	 * Set size of homebase triangle.
	 * @param _triangleSize size to set.
	 */
	public void setTriangleSize(double _triangleSize) {
		// The requested size is clamped to the range from 0 to the box extent along the pointing
		// axis, then converted to raw units. For example, EAST with a box width of 100 and a
		// request of 150 gives 100, which becomes a raw 50 under scaleX 2.
		if (_triangleSize < 0.0) {
            _triangleSize = 0.0;
        }
		Rectangle2D _rect = getRect();
		if (this.direction == HomebaseDirection.WEST ||
				this.direction == HomebaseDirection.EAST) {
			if (_triangleSize > _rect.getWidth()) {
				_triangleSize = _rect.getWidth();
			}
		} else {
			if (_triangleSize > _rect.getHeight()) {
				_triangleSize = _rect.getHeight();
			}
		}

		_triangleSize = transformInverseTriangleSize(_triangleSize);

		// Both the old and new values are read through getTriangleSize, so listeners see
		// transformed sizes here. endEditing, by contrast, fires raw sizes.
		double oldv = getTriangleSize();
		this.triangleSize = _triangleSize;
		firePropertyChange("triangleSize", oldv, getTriangleSize());
	}

	@Override
	public void transformShape(AffineTransform at) {
		super.transformShape(at);
		// Applies the scale of the incoming transform to the raw size, so the triangle keeps its
		// proportion to the box. EAST with scaleX 0.5 turns 30 into 15.
		this.triangleSize = transformTriangleSize(at, this.triangleSize);
	}


	/**
	 * @return the trianglePointLocationRatio value.
	 */
	public double getTrianglePointLocationRatio() {
		return trianglePointLocationRatio;
	}


	/**
	 * @param _trianglePointLocationRatio to set
	 */
	public void setTrianglePointLocationRatio(
			double _trianglePointLocationRatio) {
		// Out-of-range ratios are clamped, so 1.4 becomes 1.0 (right or bottom edge) and -0.2
		// becomes 0.0.
		if (_trianglePointLocationRatio < 0.0) {
            _trianglePointLocationRatio = 0.0;
        }
		if (_trianglePointLocationRatio > 1.0) {
            _trianglePointLocationRatio = 1.0;
        }
		double oldv = this.trianglePointLocationRatio;
		this.trianglePointLocationRatio = _trianglePointLocationRatio;
		firePropertyChange("trianglePointLocationRatio", oldv, _trianglePointLocationRatio);
	}

	/**
	 * Is dragging homebase reshape handles?
	 * @return true if dragging homebase reshape handles.
	 */
	public boolean isDragginReshapeHandles() {
		Handle boxSizeHandle = this.getBoxSizeHandle();
		Handle trianglePointHandle = this.getTrianglePointLocationHandle();
		// A handle that has not been created yet counts as not dragging.
		return (boxSizeHandle != null && boxSizeHandle.isDragging()) ||
				(trianglePointHandle != null && trianglePointHandle.isDragging());
	}


	@Override
	public void beginEditing() {
		super.beginEditing();
		this.oldDirection = this.direction;
		this.oldTriangleSize = this.triangleSize;
		this.oldTrianglePointLocationRatio = this.trianglePointLocationRatio;
	}

	@Override
	public void cancelEditing() {
		super.cancelEditing();
		// The old values are restored directly, without firing any property change.
		this.direction = this.oldDirection;
		this.triangleSize = this.oldTriangleSize;
		this.trianglePointLocationRatio = this.oldTrianglePointLocationRatio;
	}

	@Override
	public void endEditing() {
		super.endEditing();
		firePropertyChange("direction", this.oldDirection,
				this.direction);
		firePropertyChange("triangleSize", this.oldTriangleSize,
				this.triangleSize);
		firePropertyChange("trianglePointLocationRatio", this.oldTrianglePointLocationRatio,
				this.trianglePointLocationRatio);
	}

	/**
	 * These are output buffers that createFrameShape fills on every rebuild;
	 * getTrianglePointLocation and getBoxRect return these same objects.
	 */
	private transient Point2D.Double trianglePointLocation = null;
	private transient Rectangle2D boxRect = null;

	@Override
	protected Shape createFrameShape(Rectangle2D _rect) {
		// Created on demand because clone and deserialization leave these fields null.
		if (this.trianglePointLocation == null) {
            this.trianglePointLocation = new Point2D.Double();
        }
		if (this.boxRect == null) {
            this.boxRect = new Rectangle2D.Double();
        }
		return HomebaseShapeRenderer.createHomebaseShape(_rect, getDirection(),
				getTriangleSize(), getTrianglePointLocationRatio(), this.boxRect, this.trianglePointLocation);
	}

	public Point2D.Double getTrianglePointLocation() {
		getFrameShape();  // Update trianglePointLocation & boxRect data.
		return this.trianglePointLocation;
	}

	public Rectangle2D getBoxRect() {
		getFrameShape();  // Update trianglePointLocation & boxRect data.
		return this.boxRect;
	}

	/** Insets for shape drawing contents. */
	private transient Insets contentInsets = new Insets(0, 0, 0, 0);

	@Override
	public Insets getContentInsets() {
		// The insets are recomputed on every call into one shared Insets object, so a result a
		// caller kept from an earlier call changes as well.
		Rectangle2D.Double rect = new Rectangle2D.Double();
		getRect(rect);
		double triangleSize = this.getTriangleSize();
		// In this mode the pointed side is inset by triangleSize*p and the two adjacent sides
		// share (1-p) of the box extent, split by the ratio. For example, EAST with width 60,
		// height 100, size 40 and ratio 0.5 gives p=0.75, so right is 30, top and bottom are
		// ceil(12.5)=13, and left is 0.
		if (this.maxContentAreaMode) {
			double p = this.getMaxContentRectAreaParameter(rect, triangleSize);
			double q = 1.0 - p;
			if (this.direction == HomebaseDirection.NORTH) {
				this.contentInsets.top = (int) Math.ceil(triangleSize * p);
				this.contentInsets.left = (int) Math. ceil(rect.width * this.trianglePointLocationRatio * q);
				this.contentInsets.right = (int) Math. ceil(rect.width * (1.0 - this.trianglePointLocationRatio) * q);
				this.contentInsets.bottom = 0;
			} else if (this.direction == HomebaseDirection.SOUTH) {
				this.contentInsets.bottom = (int) Math.ceil(triangleSize * p);
				this.contentInsets.left = (int) Math.ceil(rect.width * this.trianglePointLocationRatio * q);
				this.contentInsets.right = (int) Math.ceil(rect.width * (1.0 - this.trianglePointLocationRatio) * q);
				this.contentInsets.top = 0;
			} else if (this.direction == HomebaseDirection.WEST) {
				this.contentInsets.left = (int) Math.ceil(triangleSize * p);
				this.contentInsets.top = (int) Math.ceil(rect.height * this.trianglePointLocationRatio * q);
				this.contentInsets.bottom = (int) Math.ceil(rect.height * (1.0 - this.trianglePointLocationRatio) * q);
				this.contentInsets.right = 0;
			} else if (this.direction == HomebaseDirection.EAST) {
				this.contentInsets.right = (int) Math.ceil(triangleSize * p);
				this.contentInsets.top = (int) Math.ceil(rect.height * this.trianglePointLocationRatio * q);
				this.contentInsets.bottom = (int) Math.ceil(rect.height * (1.0 - this.trianglePointLocationRatio) * q);
				this.contentInsets.left = 0;
			}
		} else {
			// Otherwise only the pointed side is inset, by the whole triangle size rounded up, so
			// 30.2 becomes 31.
			this.contentInsets.top = 0;
			this.contentInsets.bottom = 0;
			this.contentInsets.left = 0;
			this.contentInsets.right = 0;
			if (this.direction == HomebaseDirection.NORTH) {
				this.contentInsets.top = (int) Math.ceil(triangleSize);
			} else if (this.direction == HomebaseDirection.SOUTH) {
				this.contentInsets.bottom = (int) Math.ceil(triangleSize);
			} else if (this.direction == HomebaseDirection.WEST) {
				this.contentInsets.left = (int) Math.ceil(triangleSize);
			} else if (this.direction == HomebaseDirection.EAST) {
				this.contentInsets.right = (int) Math.ceil(triangleSize);
			}
		}
		return this.contentInsets;
	}

	/**
	 * Get content max rect u parameter.
	 * @return u parameter [0.0, 1.0] of max content rect.
	 */
	public double getMaxContentRectAreaParameter() {
		return getMaxContentRectAreaParameter(getRect(),  this.getTriangleSize());
	}


	/**
	 * Get content max rect u parameter.
	 * @return u parameter [0.0, 1.0] of max content rect.
	 */
	public double getMaxContentRectAreaParameter(Rectangle2D boxRect2D, double triangleSize) {
		// t is the box extent along the pointing axis, and u = t/(2*size) is clamped to [0,1]. For
		// example, width 100 with size 30 gives 1.67, clamped to 1, while width 40 gives 0.667. A
		// size of 0 returns 1 before any division.
		double t = 0.0;
		if (this.direction == HomebaseDirection.WEST ||
				this.direction == HomebaseDirection.EAST) {
			t = boxRect2D.getWidth();
		} else {
			t = boxRect2D.getHeight();
		}
		if (triangleSize == 0.0) {
            return 1.0;
        }
		double u = t / (2.0 * triangleSize);
		if (u > 1.0) {
            u = 1.0;
        }
		if (u < 0.0) {
            u = 0.0;
        }
		return u;
	}

	@Override
	public void autoResize(Dimension2D size) {
		// While a box-size or point handle is being dragged, content-driven resizing is skipped
		// and the bounds follow the drag only.
		if (!isDragginReshapeHandles()) {
            super.autoResize(size);
        }
	}


	@Override
	public void setSampleShapeBounds(Rectangle2D _rect) {
		super.setSampleShapeBounds(_rect);
		// After the superclass sets the bounds, the triangle is set to a quarter of the box extent
		// along its axis, so an EAST box 120 wide gets 30. This goes through setTriangleSize, so
		// the size is clamped and a change is fired.
		HomebaseDirection _dir = getDirection();
		Rectangle2D _boxrect = getRect();
		if (_dir == HomebaseDirection.EAST || _dir == HomebaseDirection.WEST) {
			setTriangleSize(_boxrect.getWidth() / 4.0);
		} else if (_dir == HomebaseDirection.NORTH || _dir == HomebaseDirection.SOUTH) {
			setTriangleSize(_boxrect.getHeight() / 4.0);
		}
	}
}
