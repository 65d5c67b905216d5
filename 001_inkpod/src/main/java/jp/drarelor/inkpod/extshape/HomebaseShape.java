package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.homebase.HomebaseShapeHandle;
import jp.drarelor.inkpod.extshape.homebase.HomebaseShapeRenderer;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * <p>
 * Implements a shape of homebase with properties such as directions, size of triangle part
 * and interfaces for user interaction and rendering.
 * </p>
 */
public class HomebaseShape extends AbstractRectangleShape implements IHomebaseShape {
    private static final long serialVersionUID = 1L;

    /**
     * Object shape type information for this shape.
     */
    public static final HomebaseShapeType TYPE = new HomebaseShapeType();

    /**
     * Creates a new adapter and associates with the specified parent object.
     * @param parent
     *   Indicates an object associated with this shape adapter.
     */
    public HomebaseShape(final PNodeObject parent) {
        super(parent);
    }

    /** Direction of the point. */
    private HomebaseDirection direction = HomebaseDirection.EAST;
    /** Size of the length of the triangle part. */
    private double triangleSize = 30.0;
    /** Location of triangle's top on the facing edge in range 0.0 to 1.0. */
    private double trianglePointLocationRatio = 0.5;
    /** Whether the content area of this object is set to the maximum area mode. */
    private boolean maxContentAreaMode = false;

    // editting properties for undo //
    /** Original value of {@link #direction}. If the object does not opened for editting, shows default value. */
    private transient HomebaseDirection oldDirection = HomebaseDirection.EAST;
    /** Original value of {@link #triangleSize}. If the object does not opened for editting, shows default value. */
    private transient double oldTriangleSize = 30.0;
    /** Original value of {@link #trianglePointLocationRatio}. If the object does not opened for editting, shows default value. */
    private transient double oldTrianglePointLocationRatio = 0.5;

    /** Shape renderer obejct. */
    private transient HomebaseShapeRenderer renderer = null;
    /** Shape handle object. */
    private transient HomebaseShapeHandle handle = null;

    // protected ------------------------------------------

    /**
     * Reset caches when the properties changed.
     * @param evt
     *   Event handler.
     */
    @Override
    protected void shapePropertyChanged(final PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);

        String name = evt.getPropertyName();
        if (name.equals("direction")
                || name.equals("trianglePointLocationRatio")
                || name.equals("triangleSize")) {
            // The frame outline depends on these three properties, so the cached frame must be
            // rebuilt when any of them changes.
            invalidateFrameShapeCache();
        }
    }

    // public --------------------------------------------

    /**
     * Creates clone object.
     * <p>
     * Cloned object does not share the render and handle objects with the original object.
     * </p>
     * @param parent
     *   Parent of cloned object.
     * @return
     *   Cloned object.
     */
    @Override
    public Object clone(final PMapObject parent) {
        // The handle and renderer keep a reference to the original shape, so the clone drops them
        // and creates its own on first access.
        HomebaseShape clone = (HomebaseShape) super.clone(parent);
        // handle, renderer は null
        clone.handle = null;
        clone.renderer = null;
        clone.contentInsets = new Insets(0, 0, 0, 0);
        clone.trianglePointLocation = trianglePointLocation == null
                ? null : (Point2D.Double) trianglePointLocation.clone();
        clone.boxRect = boxRect == null ? null : (Rectangle2D) boxRect.clone();

        return clone;
    }

    private void readObject(final java.io.ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // contentInsets is transient and not restored by default deserialization, so it is
        // recreated here; without it getContentInsets() would fail.
        this.contentInsets = new Insets(0, 0, 0, 0);
    }

    /**
     * Return the shape type object wchi illustrates this shape class.
     * @return
     *   Type of this shape.
     */
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    /**
     * Returns the name of shape type intrerface class.
     * @return type of interface which represents this object.
     */
    public String getShapeTypeName() {
        return HomebaseShapeType.NAME;
    }

    /**
     * Returns the handle object to control this shape.
     * @return
     *   Reference of shape handle object.
     */
    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        // アクセサメソッドから初期化
        if (handle == null) {
            handle = new HomebaseShapeHandle(this);
        }
        return handle;
    }

    /**
     * Returns the {@link jp.drarelor.inkpod.pi.shape.handle.Handle}
     * object for triangle point location ratio.
     * @return
     *   Handle object.
     */
    public Handle getTrianglePointLocationHandle() {
        // Returns null until getHandle() has created the handle; this call does not create it.
        if (handle == null) {
            return null;
        }

        return handle.getTrianglePointLocationHandle();
    }

    /**
     * Returns {@link jp.drarelor.inkpod.pi.shape.handle.Handle}
     * object for box size which is instruction point location on opposite of the triangle.
     * @return
     *   Bounds size reshape handle.
     */
    public Handle getBoxSizeHandle() {
        if (handle == null) {
            return null;
        }

        return handle.getBoxSizeHandle();
    }

    /**
     * Returns the renderer object for this shape.
     * @return
     *   The renderer object for this shape.
     */
    @Override
    public AbstractRectangleShapeRenderer getRenderer() {
        // アクセサメソッドから初期化
        if (renderer == null) {
            renderer = new HomebaseShapeRenderer(this);
        }
        return renderer;
    }

    /**
     * Returns direction.
     * @return
     *   Direction of the triangle portion.
     */
    public HomebaseDirection getDirection() {
        return direction;
    }

    /**
     * Sets direction.
     * @param direction
     *   New direction of the triangle portion.
     */
    public void setDirection(HomebaseDirection direction) {
        // A null direction falls back to EAST, so direction is never null.
        if (direction == null) {
            direction = HomebaseDirection.EAST;
        }
        HomebaseDirection oldValue = this.direction;
        this.direction = direction;
        firePropertyChange("direction", oldValue, direction);
    }

    protected double transformTriangleSize(double _triangleSize) {
        return transformTriangleSize(getGroupBoundsTransform().getConcatenatedTransform(), _triangleSize);
    }

    /**
     * A null transform leaves the size unchanged.
     */
    protected double transformTriangleSize(AffineTransform tx, double _triangleSize) {
        // east/west は横方向、north/south は縦方向の拡大率を使う
        if (tx != null) {
            if (direction == HomebaseDirection.WEST
                    || direction == HomebaseDirection.EAST) {
                _triangleSize *= tx.getScaleX();
            } else {
                _triangleSize *= tx.getScaleY();
            }
        }
        return _triangleSize;
    }

    protected double transformInverseTriangleSize(double _triangleSize) {
        AffineTransform tx = getGroupBoundsTransform().getConcatenatedTransform();
        if (tx != null) {
            if (direction == HomebaseDirection.WEST
                    || direction == HomebaseDirection.EAST) {
                // A scale of zero on that axis would divide by zero and give an infinite or NaN
                // size.
                _triangleSize /= tx.getScaleX();
            } else {
                _triangleSize /= tx.getScaleY();
            }
        }
        return _triangleSize;
    }

    /**
     * Get size of the triangle part in canvas coords.
     * @return
     *   Size of the triangle part in canvas cords.
     */
    public double getRawTriangleSize() {
        return triangleSize;
    }

    /**
     * Set size of the triangle part in canvas coords.
     */
    public void setRawTriangleSize(double triagnleSize) {
        this.triangleSize = triagnleSize;
    }

    /**
     * Gets size of the triangle part in rect coords.
     * @return
     *   Size of the triangle part in rect cords.
     */
    public double getTriangleSize() {
        return transformTriangleSize(triangleSize);
    }

    /**
     * Sets size of the triangle part.
     * @param triangleSize
     *   New triangle size.
     */
    public void setTriangleSize(double triangleSize) {
        if (triangleSize < 0) {
            triangleSize = 0;
        }

        // 三角の幅は、箱の線以下の長さに設定されるようにする
        Rectangle2D.Double rect = getRawRect();
        if (direction == HomebaseDirection.WEST
                || direction == HomebaseDirection.EAST) {
            if (triangleSize > rect.width) {
                triangleSize = rect.width;
            }
        } else {
            if (triangleSize > rect.height) {
                triangleSize = rect.height;
            }
        }

        // triangleSize is stored untransformed; getTriangleSize() applies the group transform
        // again. Example: scaleX 2 and a request of 30 store 15 and report 30.
        triangleSize = transformInverseTriangleSize(triangleSize);

        // The old value is read through getTriangleSize() so both event values are in the same
        // transformed units.
        double oldValue = getTriangleSize();
        this.triangleSize = triangleSize;
        firePropertyChange("triangleSize", oldValue, getTriangleSize());
    }

    /**
     * appliies specified transformation to the shape coordinates.
     * @param tx
     *   Specified transformation.
     */
    @Override
    public void transformShape(AffineTransform tx) {
        super.transformShape(tx);
        // Rescales the stored size along the axis the triangle points, so a horizontal stretch
        // lengthens an east or west point only.
        triangleSize = transformTriangleSize(tx, triangleSize);
    }

    /**
     * Get the location ratio of triangle point.
     * @return
     *   Location ratio of triangle point. (0.0-1.0)
     */
    public double getTrianglePointLocationRatio() {
        return trianglePointLocationRatio;
    }

    /**
     * Sets the location ratio of triangle point.
     * @param trianglePointLocationRatio
     *   Location ratio of triangle point. (0.0-1.0)
     */
    public void setTrianglePointLocationRatio(
            double trianglePointLocationRatio) {
        // The ratio is clamped to 0.0..1.0 so the point always stays on the facing edge.
        if (trianglePointLocationRatio < 0.0) {
            trianglePointLocationRatio = 0.0;
        }
        if (trianglePointLocationRatio > 1.0) {
            trianglePointLocationRatio = 1.0;
        }
        double oldValue = this.trianglePointLocationRatio;
        this.trianglePointLocationRatio = trianglePointLocationRatio;
        firePropertyChange("trianglePointLocationRatio", oldValue,
                trianglePointLocationRatio);
    }

    public boolean isDragginReshapeHandles() {
        Handle boxSizeHandle = getBoxSizeHandle();
        Handle trianglePointLocationHandle = getTrianglePointLocationHandle();
        return (boxSizeHandle != null && boxSizeHandle.isDragging())
                || (trianglePointLocationHandle != null && trianglePointLocationHandle
                        .isDragging());
    }

    /**
     * Begin editting the shape.
     */
    @Override
    public void beginEditting() {
        super.beginEditting();
        oldDirection = direction;
        // The raw, untransformed triangle size is saved so that cancelEditting() restores exactly
        // the stored value.
        oldTriangleSize = triangleSize;
        oldTrianglePointLocationRatio = trianglePointLocationRatio;
    }

    /**
     * Cancel editting, restore states to the original shape.
     */
    @Override
    public void cancelEditting() {
        // Values are restored without firing events; listeners are notified only by endEditting().
        super.cancelEditting();
        direction = oldDirection;
        triangleSize = oldTriangleSize;
        trianglePointLocationRatio = oldTrianglePointLocationRatio;
    }

    /**
     * Finish editting.
     */
    @Override
    public void endEditting() {
        super.endEditting();
        // Fires once for each property with the value from beginEditting(), so one edit session
        // becomes one undoable change.
        firePropertyChange("direction", oldDirection, direction);
        firePropertyChange("triangleSize", oldTriangleSize, triangleSize);
        firePropertyChange("trianglePointLocationRatio",
                oldTrianglePointLocationRatio, trianglePointLocationRatio);
    }

    private transient Point2D.Double trianglePointLocation = null;
    private transient Rectangle2D boxRect = null;

    protected Shape createFrameShape(final Rectangle2D rect) {
        // The point and box objects are created once and filled in by createHomebaseShape on each
        // rebuild, so the returned references stay the same.
        if (trianglePointLocation == null) {
            trianglePointLocation = new Point2D.Double();
        }
        if (boxRect == null) {
            boxRect = new Rectangle2D.Double();
        }
        return HomebaseShapeRenderer.createHomebaseShape(
                rect, getDirection(), getTriangleSize(), getTrianglePointLocationRatio(), boxRect, trianglePointLocation);
    }

    public Point2D.Double getTrianglePointLocation() {
        // Building the frame shape is what fills trianglePointLocation and boxRect; without it
        // they can be null or stale.
        getFrameShape();    // force the creation of frameshape
        return trianglePointLocation;
    }
    public Rectangle2D getBoxRect() {
        getFrameShape();    // force the creation of frameshape
        return boxRect;
    }

    /**
     * Insets of the content area, reused by {@link #getContentInsets()}.
     */
    private transient Insets contentInsets = new Insets(0, 0, 0, 0);

    /**
     * Returns the insets of the content area excluding the triangle part.
     * @return
     *  Insets of the content area.
     */
    public Insets getContentInsets() {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        // The rectangle is read in the shape's current (transformed) coordinates, matching
        // getTriangleSize(), so insets and triangle size share one scale.
        getRect(rect);

        double triangleSize = getTriangleSize();
        if (maxContentAreaMode) {
            // p1 is the fraction of the triangle depth given to the content area and p2 the rest
            // taken from the sides; they always sum to 1, so the content grows into the triangle
            // as the sides shrink.
            double p1 = getMaxContentRectAreaParameter(rect, triangleSize);
            double p2 = 1.0 - p1;

            if (direction == HomebaseDirection.NORTH) {
                // ceil rounds insets up, so the content area never reaches past the frame because
                // of truncation.
                contentInsets.top = (int) (Math.ceil(triangleSize * p1));
                contentInsets.left = (int) (Math.ceil(rect.width
                        * trianglePointLocationRatio * p2));
                contentInsets.right = (int) (Math.ceil(rect.width
                        * (1.0 - trianglePointLocationRatio) * p2));
                contentInsets.bottom = 0;
            } else if (direction == HomebaseDirection.SOUTH) {
                contentInsets.bottom = (int) (Math.ceil(triangleSize * p1));
                contentInsets.left = (int) (Math.ceil(rect.width
                        * trianglePointLocationRatio * p2));
                contentInsets.right = (int) (Math.ceil(rect.width
                        * (1.0 - trianglePointLocationRatio) * p2));
                contentInsets.top = 0;
            } else if (direction == HomebaseDirection.WEST) {
                contentInsets.left = (int) (Math.ceil(triangleSize * p1));
                contentInsets.top = (int) (Math.ceil(rect.height
                        * trianglePointLocationRatio * p2));
                contentInsets.bottom = (int) (Math.ceil(rect.height
                        * (1.0 - trianglePointLocationRatio) * p2));
                contentInsets.right = 0;
            } else if (direction == HomebaseDirection.EAST) {
                contentInsets.right = (int) (Math.ceil(triangleSize * p1));
                contentInsets.top = (int) (Math.ceil(rect.height
                        * trianglePointLocationRatio * p2));
                contentInsets.bottom = (int) (Math.ceil(rect.height
                        * (1.0 - trianglePointLocationRatio) * p2));
                contentInsets.left = 0;
            }
        } else {
            // All four insets are reset first because the Insets object is shared between calls
            // and a previous direction may have left a side set.
            contentInsets.top = 0;
            contentInsets.bottom = 0;
            contentInsets.left = 0;
            contentInsets.right = 0;

            if (direction == HomebaseDirection.NORTH) {
                contentInsets.top = (int) Math.ceil(triangleSize);
            } else if (direction == HomebaseDirection.SOUTH) {
                contentInsets.bottom = (int) Math.ceil(triangleSize);
            } else if (direction == HomebaseDirection.WEST) {
                contentInsets.left = (int) Math.ceil(triangleSize);
            } else if (direction == HomebaseDirection.EAST) {
                contentInsets.right = (int) Math.ceil(triangleSize);
            }
        }
        // The same Insets instance is returned on every call; callers that keep it see it change
        // on the next call.
        return contentInsets;
    }

    /**
     * Get maximum-content-fit parameter.
     * @return
     *   Maximum-content-fit parameter (0.0 - 1.0).
     *
     */
    public double getMaxContentRectAreaParameter() {
        return getMaxContentRectAreaParameter(getRect(), getTriangleSize());
    }

    public double getMaxContentRectAreaParameter(Rectangle2D rect,
            double triangleSize) {
        double w;
        if (direction == HomebaseDirection.WEST
                || direction == HomebaseDirection.EAST) {
            w = rect.getWidth();
        } else {
            w = rect.getHeight();
        }
        // A zero triangle has no point to fit into, so the full-area value 1.0 is returned and
        // division by zero is avoided.
        if (triangleSize == 0.0) { // ありえるなそういうケース
            return 1.0;
        }
        // The parameter is the box length over twice the triangle depth, clamped to 0..1. Example:
        // width 40 and triangle 30 give 40/60 = 0.67; width 80 gives 1.0.
        double p = (w / (2.0 * triangleSize));
        if (p > 1.0) {
            p = 1.0;
        }
        if (p < 0.0) {
            p = 0.0;
        }
        return p;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.pi.shape.IObjectShape#setSampleShapeBounds(jp.drarelor.inkpod.model.MapRectangle)
     */
    @Override
    public void setSampleShapeBounds(final MapRectangle rect) {
        super.setSampleShapeBounds(rect);

        // The sample triangle is a quarter of the box length along its pointing axis, e.g. width
        // 120 gives 30 for EAST.
        HomebaseDirection direction = getDirection();
        Rectangle2D rect2 = getRect();
        if (direction == HomebaseDirection.EAST || direction == HomebaseDirection.WEST) {
            this.setTriangleSize(rect2.getWidth() / 4.0);
        } else if (direction == HomebaseDirection.NORTH || direction == HomebaseDirection.SOUTH) {
            this.setTriangleSize(rect2.getHeight() / 4.0);
        }
    }

}
