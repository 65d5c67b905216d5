/*
 * Keeps a node's rectangle in raw coordinates (x, y, width, height) and turns it into map geometry
 * by passing it through the group bounds transform, then the optional auto size or inline editor
 * height, and then the rotation transform. Frame outlines come from the subclass's
 * createFrameShape and are built lazily into fields guarded by cacheLock; a property change
 * listener clears the matching caches when geometry, line width or rotation events arrive. Most
 * setters end in the protected setRect(x, y, width, height, oldRect), which converts to raw
 * coordinates, normalizes negative sizes, fires events, calls autoResize and updates rotation. Hit
 * tests and connection points work in unrotated space by inverse-rotating the query point.
 * beginEditting must run before cancelEditting or endEditting, and readyAutoReshape before
 * autoReshape, because each reads the snapshot the earlier call took.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.WeakHashMap;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractNodeShapeRenderer;
import jp.drarelor.inkpod.shape.util.PathUtils;
import jp.drarelor.inkpod.shape.util.ShapeBorderLineUtils;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Subclasses supply the frame outline (createFrameShape and optionally createFrameLineShape), the
 * renderer, the handle and isResizing; everything else about position, size, caching and hit
 * testing is handled here.
 */
public abstract class AbstractNodeShape extends AbstractDefaultObjectShape<PNodeObject> implements IAbstractNodeShape {
    private static final long serialVersionUID = 1L;

    /**
     * Starting raw width and height of a new node, 160 by 32 before any group transform or auto
     * size is applied.
     */
    public static final double DEFAULT_OBJECT_WIDTH = 160.0;
    public static final double DEFAULT_OBJECT_HEIGHT = 32.0;

    /**
     * Raw rectangle in the node's own coordinates, before the group bounds transform; setRect may
     * briefly leave width or height negative until reshapeRegular flips them.
     */
    private double x = 0.0;
    private double y = 0.0;
    private double width = DEFAULT_OBJECT_WIDTH;
    private double height = DEFAULT_OBJECT_HEIGHT;

    /**
     * Will be applied to the shape size.
     * Especially, the shape's height is going to be ignored if this is not null
     * (ignored only if defined inline editor or text boxes such as memo node).
     */
    private Dimension2D autoSize = null;

    /**
     * Read by isBoundsMovable, which returns its negation.
     */
    private boolean unmovable = false;
    
    /**
     * Read by both isHorizontalResizable and isVerticalResizable, so one flag locks both
     * directions.
     */
    private boolean unresizable = false;

    /**
     * Only stored and reported through a "textRenderer" property event here; no rendering in this
     * class reads it.
     */
    private String textRenderer = null;

    /**
     * Set by setSampleShapeBounds and reset to false on clone, so a copied sample shape is an
     * ordinary shape.
     */
    private boolean sampleMode;

    /**
     * Snapshots taken by beginEditting: the raw rect for cancelEditting to restore, the
     * group-transformed rect as the old value of endEditting's events, and the rotated bounds for
     * the "bounds" event.
     */
    private transient Rectangle2D.Double oldRawRect;
    private transient Rectangle2D oldRect;
    private transient Rectangle2D oldBounds;

    /**
     * Taken by readyAutoReshape and read by autoReshape, which treats them as the position and
     * rotation to hold steady while the auto size changes the height.
     */
    private transient Rectangle2D autoReshapeOldRect;
    private transient AffineTransform autoReshapeOldRotationTx;
    /**
     * Set by setRect and cleared by readyAutoReshape; while true, autoReshape does not reposition
     * a rotated node unless called from the property editor.
     */
    private transient boolean resizing = false;

    /**
     * If this is set, its height overrides the shape height in applyAutoResize().
     */
    private transient Dimension2D inlineEditorSize = null;

    /**
     * Result of getRect: raw rect through the group transform plus auto size, cleared by
     * invalidateFrameShapeCache.
     */
    private transient Rectangle2D cachedRect = null;
    /** autoSize when cachedRect is set. */
    private transient Dimension2D cachedAutoSize = null;
    /**
     * Unrotated frame shape from createFrameShape; the rotated variants below are built from it or
     * from the stroked line shape by the rotation transform.
     */
    private transient Shape cachedFrameShape = null;
    private transient Shape cachedRotatedFrameShape = null;
    private transient Shape cachedFrameLineShape = null;
    private transient Shape cachedStrokedFrameLineShape = null;
    private transient Shape cachedRotatedStrokedFrameLineShape = null;
    /**
     * Line shape stroked wider for editor hit tests; rebuilt when the view scale differs from
     * cachedStrokedThickFrameLineShapeScale.
     */
    private transient Shape cachedStrokedThickFrameLineShape = null;
    private transient double cachedStrokedThickFrameLineShapeScale;
    /**
     * Bounds of the thick stroked shape, used by contains as a quick reject before the exact shape
     * tests.
     */
    private transient Rectangle2D cachedFrameShapeHitBounds = null;
    private transient ShapeLine[] cachedFrameLines = null;

    /**
     * Remembers, for one relation shape, the last query point and the unrotated border point
     * computed for it, so a repeated query skips the border intersection.
     */
    protected static class ConnectionPointCache {
        public Point2D point;
        public Point2D connectionPoint;

        public ConnectionPointCache(Point2D point, Point2D connectionPoint) {
            // Both points are cloned so the caller can reuse or mutate its own objects without
            // changing the cached entry.
            this.point = (Point2D) point.clone();
            this.connectionPoint = (Point2D) connectionPoint.clone();
        }
    }

    /**
     * Weak keys let entries vanish once a relation shape is no longer referenced elsewhere; the
     * map is synchronized on itself, separately from cacheLock, and calls without a relation shape
     * store under the null key but never look it up.
     */
    protected transient Map<PRelationObjectShape, ConnectionPointCache> connectionPointCache =
            new WeakHashMap<PRelationObjectShape, ConnectionPointCache>();

    /**
     * Guards every cached* field; transient, so clone and readObject create a fresh lock for each
     * instance.
     */
    protected transient Object cacheLock = new Object();




    /**
     * The listener is added after super so it sees every later property event on this instance.
     */
    public AbstractNodeShape(PNodeObject pNodeObject) {
        super(pNodeObject);
        initListener();
    }

    /**
     * Also called from clone and readObject so that each instance has a listener whose callback
     * reaches its own shapePropertyChanged.
     */
    private void initListener() {
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                shapePropertyChanged(evt);
            }
        });
    }

    /**
     * Chooses how much cache to drop: position, size or "textHeightFit" clears everything
     * including connection points, "lineWidth" only the stroked shapes, and "rotation" only the
     * rotated shapes; other names leave the caches alone.
     */
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if (name.equals("x") || name.equals("y") || name.equals("width") || name.equals("height")
                || name.equals("textHeightFit")) {
            invalidateFrameShapeCache();
        } else if ("lineWidth".equals(name)) {
            invalidateStrokedFrameShapeCache();
        } else if ("rotation".equals(name)) {
            invalidateRotatedShapeCache();
        }
    }

    /**
     * Both locks are taken one after the other and never nested here, so a thread holding the
     * connection map lock cannot block on cacheLock through this method.
     */
    protected void invalidateFrameShapeCache() {
        synchronized (cacheLock) {
            cachedRect = null;
            cachedFrameLines = null;
            cachedFrameShape = null;
            cachedFrameLineShape = null;
            cachedRotatedFrameShape = null;
            cachedStrokedFrameLineShape = null;
            cachedRotatedStrokedFrameLineShape = null;
            cachedStrokedThickFrameLineShape = null;
            cachedFrameShapeHitBounds = null;
        }

        synchronized (connectionPointCache) {
            connectionPointCache.clear();
        }
    }

    /**
     * The plain rect, frame shape and frame line shape stay cached because a new stroke width does
     * not change them; frame lines and hit bounds are derived from the stroked shape, so they go
     * too.
     */
    protected void invalidateStrokedFrameShapeCache() {
        synchronized (cacheLock) {
            cachedFrameLines = null;
            cachedStrokedFrameLineShape = null;
            cachedStrokedThickFrameLineShape = null;
            cachedFrameShapeHitBounds = null;
            cachedRotatedStrokedFrameLineShape = null;
        }

        synchronized (connectionPointCache) {
            connectionPointCache.clear();
        }
    }

    /**
     * Unrotated shapes and hit bounds stay valid because contains and getConnectionPoint
     * inverse-rotate the query point before testing against them.
     */
    protected void invalidateRotatedShapeCache() {
        synchronized (cacheLock) {
            cachedRotatedFrameShape = null;
            cachedRotatedStrokedFrameLineShape = null;
        }
    }

    @Override
    public Object clone() {
        // The copy starts out sharing this instance's transient objects, so the lock and the
        // connection map are replaced below before it is used on its own.
        AbstractNodeShape shape = (AbstractNodeShape) super.clone();
        shape.sampleMode = false;
        // Recomputes the copy's rotation transform from its rotation center so it matches the
        // copied rectangle.
        shape.getRotationTransform().updateTransform(getRotationCenterPoint());
        // Replaced before invalidateFrameShapeCache so the copy synchronizes on its own lock
        // rather than the original's.
        shape.cacheLock = new Object();
        shape.invalidateFrameShapeCache();

        shape.connectionPointCache = new WeakHashMap<PRelationObjectShape, ConnectionPointCache>();
        shape.initListener();
        return shape;
    }

    /**
     * After default deserialization the cache fields are null, so every shape is rebuilt lazily on
     * first use; only the lock, the map and the listener need recreating.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        cacheLock = new Object();
        connectionPointCache = new WeakHashMap<PRelationObjectShape, ConnectionPointCache>();
        initListener();
    }

    /**
     * Holds no resources at this level.
     */
    @Override
    public void dispose() {
    }

    @Override
    public abstract AbstractNodeShapeRenderer getRenderer();

    @Override
    public abstract Handle getHandle();

    /**
     * Captures the raw rect, the transformed rect and the rotated bounds. cancelEditting() restores
     * from the raw copy, and endEditting() fires events with the transformed values.
     */
    @Override
    public void beginEditting() {
        // Order matters: the raw copy is taken first, then getRawRect gives a separate rect that
        // is moved into group coordinates, and getBounds adds auto size and rotation.
        super.beginEditting();
        oldRawRect = new Rectangle2D.Double(x, y, width, height);
        oldRect = getRawRect();
        getGroupBoundsTransform().transform(oldRect, this);
        oldBounds = getBounds();
    }

    @Override
    public void cancelEditting() {
        // Restores the raw fields directly, without property events, so listeners never saw the
        // edit; the explicit invalidation replaces what the events would have done.
        super.cancelEditting();

        x = oldRawRect.x;
        y = oldRawRect.y;
        width = oldRawRect.width;
        height = oldRawRect.height;
        invalidateFrameShapeCache();
    }

    @Override
    public void endEditting() {
        super.endEditting();
        // Cleared before the bounds are read so the "bounds" event reflects the stored height
        // rather than the editor's height.
        inlineEditorSize = null;
        Rectangle2D rect = getRawRect();
        getGroupBoundsTransform().transform(rect, this);

        // Per-field events are fired only for top-level nodes; whether a field changed is judged
        // on the raw values, while the events carry group-transformed values so listeners see map
        // coordinates.
        if (getObject().getParent() == null) {
            if (oldRawRect.x != x) {
                firePropertyChange("x", oldRect.getX(), rect.getX());
            }
            if (oldRawRect.y != y) {
                firePropertyChange("y", oldRect.getY(), rect.getY());
            }
            if (oldRawRect.width != width) {
                firePropertyChange("width", oldRect.getWidth(), rect.getWidth());
            }
            if (oldRawRect.height != height) {
                firePropertyChange("height", oldRect.getHeight(), rect.getHeight());
            }
        }
        // Always fired, even when nothing changed, and followed by autoResize so the renderer can
        // refit the node to its text.
        firePropertyChange("bounds", oldBounds, getBounds());
        autoResize();
    }

    @Override
    public void invalidateTransform() {
        // A new group transform changes the mapped rect, so every shape derived from it is
        // dropped.
        super.invalidateTransform();
        invalidateFrameShapeCache();
    }

    @Override
    public Rectangle2D getBounds(Rectangle2D bounds) {
        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);
        getGroupBoundsTransform().transform(rect, this);
        applyAutoResize(rect);
        bounds.setRect(rect);
        RotationTransform tx = getRotationTransform();
        tx.transformBounds(bounds);
        return bounds;
    }

    @Override
    public RotatedRect getBounds2D(double rotation) {
        Rectangle2D rect = getRect();
        RotationTransform tx = getRotationTransform();   // already transformed into the group boundary coords
        Point2D p1 = tx.transform(rect.getMinX(), rect.getMinY());
        Point2D p2 = tx.transform(rect.getMinX(), rect.getMaxY());
        Point2D p3 = tx.transform(rect.getMaxX(), rect.getMinY());
        Point2D p4 = tx.transform(rect.getMaxX(), rect.getMaxY());
        Point2D c = tx.transform(rect.getCenterX(), rect.getCenterY());
        double theta = rotation * Math.PI / 180.0;
        AffineTransform irtx = AffineTransform.getRotateInstance(-theta, c.getX(), c.getY());
        irtx.transform(p1, p1);
        irtx.transform(p2, p2);
        irtx.transform(p3, p3);
        irtx.transform(p4, p4);
        Rectangle2D bounds = new Rectangle2D.Double(p1.getX(), p1.getY(), 0.0, 0.0);
        bounds.add(p2);
        bounds.add(p3);
        bounds.add(p4);
        return new RotatedRect(bounds, rotation);
    }

    @Override
    public Rectangle2D getRawBounds2D() {
        return getRawRect();
    }

    @Override
    public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds, PGroupObject group) {
        double height = this.height;
        if (autoSize != null && autoSize.getHeight() >= 0.0) {
            height = autoSize.getHeight();
        }
        bounds.setRect(x, y, width, height);
        AffineTransform gat = null;
        PGroupObject parent = getObject().getParent();
        if (parent != null && parent != group) {
            gat = parent.getShape().getGroupBoundsTransform().
                    getConcatenatedTransform(group);
        }
        AffineTransform rat = getRotationTransform().getConcatenatedTransform(group);
        TransformUtils.transformBounds(gat, bounds);
        TransformUtils.transformBounds(rat, bounds);
        return bounds;
    }

    @Override
    public Rectangle2D getTransformableBounds(Rectangle2D bounds, PGroupObject group) {
        double width = this.width;
        double height = this.height;
        if (getObject().getParent() == null) {
            if (autoSize != null && autoSize.getHeight() >= 0.0) {
                height = autoSize.getHeight();
            }
            if (autoSize != null && autoSize.getWidth() >= 0.0) {
                width = autoSize.getWidth();
            }
        }
        bounds.setRect(x, y, width, height);
        AffineTransform gat = null;
        PGroupObject parent = getObject().getParent();
        if (parent != null && parent != group) {
            gat = parent.getShape().getGroupBoundsTransform().getConcatenatedTransform(group);
        }
        TransformUtils.transformBounds(gat, bounds);
        TransformUtils.getTransformableBounds(bounds, bounds, getRotationTransform().getRotation());
        return bounds;
    }


    /**
     * Raw fields only: no group transform, auto size or rotation, and a new rect on every call.
     */
    public Rectangle2D.Double getRawRect() {
        return getRawRect(new Rectangle2D.Double());
    }

    public Rectangle2D.Double getRawRect(Rectangle2D.Double rect) {
        rect.setRect(x, y, width, height);
        return rect;
    }

    @Override
    public void setBounds(Rectangle2D bounds) {
        RotationTransform rtx = getRotationTransform();
        double rotation = rtx.getConcatenatedRotation();
        if (rotation == 0.0) {
            setRect(bounds);
            return;
        }

        setRect(RotationTransformUtils.setInscribedBounds(
                getRect(), rtx, bounds));
    }

    @Override
    public Point2D getCenterPoint(Point2D point) {
        Rectangle2D rect = getRect();
        point.setLocation(rect.getCenterX(), rect.getCenterY());
        return point;
    }

    @Override
    protected Point2D newRotationCenterPoint() {
        Rectangle2D rect = getRawRect();
        applyAutoResize(rect);
        return new Point2D.Double(rect.getCenterX(), rect.getCenterY());
    }

    @Override
    public Rectangle2D getRect() {
        return getRect(new Rectangle2D.Double());
    }

    @Override
    public Rectangle2D getRect(Rectangle2D rect) {
        Rectangle2D cachedRect;
        synchronized (cacheLock) {
            cachedRect = this.cachedRect;
        }
        if (cachedRect == null) {
            rect.setRect(x, y, width, height);
            getGroupBoundsTransform().transform(rect, this);
            applyAutoResize(rect);

            synchronized (cacheLock) {
                this.cachedRect = (Rectangle2D) rect.clone();
                cachedAutoSize = autoSize == null ? null : (Dimension2D) autoSize.clone();
                cachedRect = this.cachedRect;
            }
        }
        rect.setRect(cachedRect);
        return rect;
    }

    public Point2D getLeftTop() {
        // Only the corner is mapped, so auto size, which changes width and height but never
        // position, plays no part; this variant returns float precision.
        Point2D.Float p = new Point2D.Float((float) x, (float) y);
        getGroupBoundsTransform().transform(p);
        return p;
    }

    public Point2D getLeftTop(Point2D p) {
        p.setLocation(x, y);
        getGroupBoundsTransform().transform(p);
        return p;
    }

    @Override
    public MapRectangle getRenderingBounds(MapRectangle bounds) {
        bounds.setBounds(getRenderingBounds2D());
        return bounds;
    }

    @Override
    public Rectangle2D getRenderingBounds2D(Rectangle2D bounds) {
        getRawRenderingBounds2D(bounds);
        getRotationTransform().transformBounds(bounds);
        return bounds;
    }

    public Rectangle2D getRawRenderingBounds2D(Rectangle2D bounds) {
        // The shadow only extends the right and bottom edges: a 160 by 32 rect with an offset of 4
        // gives 164 by 36 at the same x and y.
        if (isShadow()) {
            getRect(bounds);
            int shadowSize = getShadowOffset();
            double width = bounds.getWidth();
            double height = bounds.getHeight();
            width = width + shadowSize;
            height = height + shadowSize;
            bounds.setRect(bounds.getX(), bounds.getY(), width, height);
            return bounds;
        }
        getRect(bounds);
        return bounds;
    }

    @Override
    public void setSampleShapeBounds(MapRectangle bounds) {
        setSampleShapeBounds(bounds.toRectangle2D());
    }

    /**
     * Reverses the shadow margin of getRawRenderingBounds2D so the drawn sample, shadow included,
     * fills the given bounds: 100 by 20 with an offset of 4 becomes 96 by 16, and anything reduced
     * to zero or below is set to 1.
     */
    public void setSampleShapeBounds(Rectangle2D bounds) {
        sampleMode = true;
        if (isShadow()) {
            int shadowSize = getShadowOffset();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            rect.setRect(bounds);
            rect.width -= shadowSize;
            rect.height -= shadowSize;
            if (rect.width <= 0.0) {
                rect.width = 1.0;
            }
            if (rect.height <= 0.0) {
                rect.height = 1.0;
            }
            setRect(rect);
        } else {
            setRect(bounds);
        }
    }

    public boolean isSampleMode() {
        return sampleMode;
    }

    /**
     * Lines come from the stroked outline, so connection points land on the outer edge of the
     * drawn frame rather than on its center line.
     */
    public final ShapeLine[] getFrameLines() {
        ShapeLine[] cachedFrameLines;

        synchronized (cacheLock) {
            cachedFrameLines = this.cachedFrameLines;
        }

        if (cachedFrameLines == null) {
            Shape shape = getStrokedFrameLineShape();
            cachedFrameLines = createFrameLines(shape);
            synchronized (cacheLock) {
                this.cachedFrameLines = cachedFrameLines;
            }
        }
        return cachedFrameLines;
    }

    /**
     * Frame and line shapes are built outside the lock from the mapped rect; updateFrameShape
     * stores them together with the stroked line, so whichever of the three getters runs first
     * fills all three.
     */
    public final Shape getFrameShape() {
        Shape cachedFrameShape;

        synchronized (cacheLock) {
            cachedFrameShape = this.cachedFrameShape;
        }

        if (cachedFrameShape == null) {
            Rectangle2D.Double rect = new Rectangle2D.Double();
            getRect(rect);
            Shape frameShape = createFrameShape(rect);
            Shape frameLineShape = createFrameLineShape(rect);
            synchronized (cacheLock) {
                updateFrameShape(frameShape, frameLineShape);
                cachedFrameShape = this.cachedFrameShape;
            }
        }
        return cachedFrameShape;
    }

    /**
     * With an identity rotation the unrotated frame shape object itself is cached and returned.
     */
    public final Shape getRotatedFrameShape() {
        Shape cachedRotatedFrameShape;

        synchronized (cacheLock) {
            cachedRotatedFrameShape = this.cachedRotatedFrameShape;
        }

        if (cachedRotatedFrameShape == null) {
            Shape shape = getFrameShape();
            AffineTransform at = getRotationTransform().getConcatenatedTransform();
            if (at.isIdentity()) {
                cachedRotatedFrameShape = shape;
            } else {
                cachedRotatedFrameShape = at.createTransformedShape(shape);
            }
            synchronized (cacheLock) {
                this.cachedRotatedFrameShape = cachedRotatedFrameShape;
            }
        }
        return cachedRotatedFrameShape;
    }

    public final Shape getFrameLineShape() {
        Shape cachedFrameLineShape;

        synchronized (cacheLock) {
            cachedFrameLineShape = this.cachedFrameLineShape;
        }

        if (cachedFrameLineShape == null) {
            Rectangle2D.Double rect = new Rectangle2D.Double();
            getRect(rect);
            Shape frameShape = createFrameShape(rect);
            Shape frameLineShape = createFrameLineShape(rect);
            synchronized (cacheLock) {
                updateFrameShape(frameShape, frameLineShape);
                cachedFrameLineShape = this.cachedFrameLineShape;
            }
        }
        return cachedFrameLineShape;
    }

    public final Shape getStrokedFrameLineShape() {
        Shape cachedStrokedFrameLineShape;

        synchronized (cacheLock) {
            cachedStrokedFrameLineShape = this.cachedStrokedFrameLineShape;
        }

        if (cachedStrokedFrameLineShape == null) {
            Rectangle2D.Double rect = new Rectangle2D.Double();
            getRect(rect);
            Shape frameShape = createFrameShape(rect);
            Shape frameLineShape = createFrameLineShape(rect);

            synchronized (cacheLock) {
                updateFrameShape(frameShape, frameLineShape);
                cachedStrokedFrameLineShape = this.cachedStrokedFrameLineShape;
            }
        }

        return cachedStrokedFrameLineShape;
    }

    public final Shape getStrokedRotatedFrameLineShape() {
        // Built entirely under the lock; the nested getStrokedFrameLineShape takes the same lock
        // again, which a Java monitor allows for the thread already holding it.
        synchronized (cacheLock) {
            if (cachedRotatedStrokedFrameLineShape == null) {
                Shape shape = getStrokedFrameLineShape();
                AffineTransform at = getRotationTransform().getConcatenatedTransform();
                if (at.isIdentity()) {
                    cachedRotatedStrokedFrameLineShape = shape;
                } else {
                    cachedRotatedStrokedFrameLineShape = at.createTransformedShape(shape);
                }
            }
            return cachedRotatedStrokedFrameLineShape;
        }
    }

    /**
     * The thick stroke is built from the unstroked line shape and rebuilt whenever the view scale
     * differs from the one it was made for.
     */
    public final Shape getStrokedThickFrameLineShape(EditorViewConfiguration viewConfiguration) {
        Shape cachedFrameLineShape;
        Shape cachedStrokedThickFrameLineShape;
        double cachedStrokedThickFrameLineShapeScale;

        synchronized (cacheLock) {
            cachedFrameLineShape = this.cachedFrameLineShape;
            cachedStrokedThickFrameLineShape = this.cachedStrokedThickFrameLineShape;
            cachedStrokedThickFrameLineShapeScale = this.cachedStrokedThickFrameLineShapeScale;
        }

        if (cachedFrameLineShape == null) {
            Rectangle2D.Double rect = new Rectangle2D.Double();
            getRect(rect);
            Shape frameShape = createFrameShape(rect);
            Shape frameLineShape = createFrameLineShape(rect);
            synchronized (cacheLock) {
                updateFrameShape(frameShape, frameLineShape);
                cachedFrameLineShape = this.cachedFrameLineShape;
            }
        }
            
        // The scale is compared exactly, so any zoom change, however small, produces a new shape.
        if (cachedStrokedThickFrameLineShape == null ||
                cachedStrokedThickFrameLineShapeScale != viewConfiguration.getScale()) {
            synchronized (cacheLock) {
                this.cachedStrokedThickFrameLineShape = createFrameThickLineShape(
                        cachedFrameLineShape, viewConfiguration);
                this.cachedStrokedThickFrameLineShapeScale = viewConfiguration.getScale();
                cachedStrokedThickFrameLineShape = this.cachedStrokedThickFrameLineShape;
            }
        }
        return cachedStrokedThickFrameLineShape;
    }

    /**
     * Computed from the thick stroked shape at the current scale and kept until the next
     * invalidation.
     */
    public final Rectangle2D getFrameShapeHitBounds(EditorViewConfiguration viewConfiguration) {
        Rectangle2D cachedFrameShapeHitBounds;

        synchronized (cacheLock) {
            cachedFrameShapeHitBounds = this.cachedFrameShapeHitBounds;
        }

        if (cachedFrameShapeHitBounds == null) {
            synchronized (cacheLock) {
                this.cachedFrameShapeHitBounds =
                        getStrokedThickFrameLineShape(viewConfiguration).getBounds2D();
                cachedFrameShapeHitBounds = this.cachedFrameShapeHitBounds;
            }
        }
        return cachedFrameShapeHitBounds;
    }

    /**
     * Callers must hold cacheLock; a null line shape from createFrameLineShape makes the frame
     * outline serve as the line shape, and the thick shape is cleared so it is rebuilt from
     * whichever line shape is now stored.
     */
    private void updateFrameShape(Shape frameShape, Shape frameLineShape) {
        cachedFrameShape = frameShape;
        if (frameLineShape == null) {
            frameLineShape = cachedFrameLineShape = cachedFrameShape;
        } else {
            cachedFrameLineShape = frameLineShape;
        }
        cachedStrokedFrameLineShape = createFrameLineShape(frameLineShape);
        cachedStrokedThickFrameLineShape = null;
    }

    /**
     * Flattens the outline into straight segments for border intersection tests.
     */
    private ShapeLine[] createFrameLines(Shape frameShape) {
        return PathUtils.shapeToLines(frameShape);
    }

    /**
     * The given rect is already transformed by the group bounds transform.<br>
     * Do not apply rotation transformation nor group bounds transform.
     */
    protected abstract Shape createFrameShape(Rectangle2D rect);

    /**
     * Default of null means the frame outline is also the stroked line; subclasses return a
     * different path when the drawn line differs from the filled area.
     */
    protected Shape createFrameLineShape(Rectangle2D rect) {
        return null;
    }

    // The frame shape is already transformed, so simply create a stroked shape.
    private Shape createFrameLineShape(Shape frameShape) {
        // BasicStroke centers the stroke on the path, so a line width of 2 reaches 1 unit outside
        // and 1 unit inside the outline.
        Stroke stroke = new BasicStroke((float) (getLineWidth()));
        return stroke.createStrokedShape(frameShape);
    }
    
    private Shape createFrameThickLineShape(Shape frameShape,
            EditorViewConfiguration viewConfiguration) {
        // Adds 8 divided by the view scale to the line width, so the band stays about 8 screen
        // pixels wider than the line at any zoom: line width 1 at scale 2 gives a stroke of 5 map
        // units.
        Stroke stroke = new BasicStroke((float) (getLineWidth() + 8d / viewConfiguration.getScale()));
        return stroke.createStrokedShape(frameShape);
    }

    @Override
    public Point2D getConnectionPoint(Point2D point) {
        return getConnectionPoint(new Point2D.Float(), point, null);
    }

    /**
     * @param point point from where a connector may be laid to this
     * shape.
     */
    @Override
    public Point2D getConnectionPoint(Point2D point, PRelationObjectShape relationShape) {
        return getConnectionPoint(new Point2D.Float(), point, relationShape);
    }

    /**
     * Hook for subclasses whose connectors should meet lines other than the stroked frame.
     */
    protected ShapeLine[] getConnectionBorderLines() {
        return getFrameLines();
    }

    public Point2D getConnectionPoint(Point2D connectionPoint,
            Point2D point, PRelationObjectShape relationShape) {
        // Works in unrotated space: the query point is inverse-rotated, intersected with the
        // unrotated border lines toward the unrotated center, and only the final point is rotated
        // back.
        Point2D p = getRotationTransform().transformInverse(
                point.getX(), point.getY());
        ShapeLine[] borderLines = getConnectionBorderLines();
        ConnectionPointCache cache = null;
        if (relationShape != null) {
            synchronized (connectionPointCache) {
                cache = connectionPointCache.get(relationShape);
            }
        }

        // The cache key is the original query point while the stored answer is unrotated, so a hit
        // still passes through the rotation at the end like a fresh result; a rotation change does
        // not clear this map on its own.
        if (cache != null && cache.point.equals(point)) {
            connectionPoint.setLocation(cache.connectionPoint);
        } else {
            ShapeBorderLineUtils.getConnectionPoint(connectionPoint, borderLines,
                    getCenterPoint(), p);
            synchronized (connectionPointCache) {
                connectionPointCache.put(relationShape,
                        new ConnectionPointCache(point, connectionPoint));
            }
        }
        getRotationTransform().transform(connectionPoint);
        return connectionPoint;
    }

    @Override
    public boolean contains(double x, double y, boolean includeFillArea) {
        return contains(x, y, includeFillArea, null);
    }
    
    /**
     * Makes a decision if the given point (x, y) hits the node shape.
     * 
     * @param viewConfiguration if not null, frame line is tested thicker on each side
     */
    public boolean contains(double x, double y, boolean includeFillArea,
            EditorViewConfiguration viewConfiguration) {
        // The query point is inverse-rotated once so every test below can use unrotated cached
        // shapes.
        Point2D p = getRotationTransform().transformInverse(x, y);
        Rectangle2D bounds;
        if (viewConfiguration != null) {
            bounds = getFrameShapeHitBounds(viewConfiguration);
        } else {
            bounds = getStrokedFrameLineShape().getBounds2D();
        }
        // Cheap rejection by the cached bounds before any exact shape test.
        if (!bounds.contains(p)) return false;

        // The inside area counts when the caller asks for it or when the node is drawn filled.
        if (includeFillArea || isFill()) {
            Shape shape = getFrameShape();
            if (shape.contains(p)) return true;
        }
        Shape borderShape;
        if (viewConfiguration != null) {
            borderShape = getStrokedThickFrameLineShape(viewConfiguration);
        } else {
            borderShape = getStrokedFrameLineShape();
        }
        if (borderShape.contains(p)) return true;

        // An unfilled node tested without its fill area is still hit on its text, using the
        // unrotated point.
        if (!includeFillArea && !isFill()) {
            if (getRenderer().getTextRenderer().isHit(p.getX(), p.getY())) return true;
        }
        return false;
    }

    /**
     * The rectangle is in map space, so rotated shapes are tested here instead of inverse-rotating
     * the rectangle, which would not stay axis-aligned.
     */
    public boolean intersects(Rectangle2D rect, boolean includeFillArea) {
        if (includeFillArea || isFill()) {
            Shape frameShape = getRotatedFrameShape();
            if (frameShape.intersects(rect)) return true;
        }
        Shape borderShape = getStrokedRotatedFrameLineShape();
        if (borderShape.intersects(rect)) return true;

        // For an unfilled node the text bounds are rotated by the same transform as the frame
        // before testing.
        if (!includeFillArea && !isFill()) {
            Shape textBorder = getRenderer().getTextRenderer().getTextBounds();
            AffineTransform at = getRotationTransform().getConcatenatedTransform();
            if (!at.isIdentity()) {
                textBorder = at.createTransformedShape(textBorder);
            }
            if (textBorder.intersects(rect)) return true;
        }
        return false;
    }

    @Override
    public boolean isBoundsMovable() {
        return !isUnmovable();
    }

    @Override
    public boolean isHorizontalResizable() {
        return !isUnresizable();
    }

    @Override
    public boolean isVerticalResizable() {
        return !isUnresizable();
    }

    @Override
    public Point2D getLocation() {
        return getLocation(new Point2D.Float());
    }

    @Override
    public Point2D getLocation(Point2D point) {
        Rectangle2D bounds = getBounds();
        point.setLocation(bounds.getX(), bounds.getY());
        return point;
    }

    @Override
    public void setLocation(long x, long y) {
        setLocation((double) x, (double) y);
    }

    /**
     * Sets the upper left corner of the shape bounds to (x, y), keeping the bounds size.
     */
    @Override
    public void setLocation(double x, double y) {
        // Goes through setBounds so a rotated node is fitted to the moved bounds rather than just
        // shifted in raw coordinates.
        Rectangle2D bounds = getBounds();
        setBounds(new Rectangle2D.Double(x, y, bounds.getWidth(), bounds.getHeight()));
    }

    @Override
    public void setLocation(Point2D point) {
        setLocation(point.getX(), point.getY());
    }

    @Override
    public void setSize(double width, double height) {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        setRect(rect.x, rect.y, width, height);
    }

    public void setRect(MapRectangle rect) {
        setRect(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    public void setRect(long x, long y, long width, long height) {
        setRect((double) x, (double) y, (double) width, (double) height);
    }

    public void setRect(Rectangle2D rect) {
        setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void setRect(Rectangle2D rect, Rectangle2D.Double oldRect) {
        setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), oldRect);
    }

    @Override
    public void setRect(double x, double y, double width, double height) {
        Rectangle2D.Double oldRect = new Rectangle2D.Double();
        getRawRect(oldRect);
        getGroupBoundsTransform().transform(oldRect, this);
        setRect(x, y, width, height, oldRect);
    }
    
    protected void setRect(double x, double y, double width, double height,
            Rectangle2D.Double oldRect) {
        // Normalizes any leftover negative size first so the old bounds are computed from a
        // regular rect.
        resizing = true;
        reshapeRegular();
        Rectangle2D transformedOldBounds = getBounds();

        Rectangle2D.Double newRect = new Rectangle2D.Double(x, y, width, height);
        // The new rect is given in group coordinates, so it is mapped back to raw coordinates
        // before being stored.
        getGroupBoundsTransform().transformInverse(newRect);

        this.x = newRect.x;
        this.y = newRect.y;
        this.width = newRect.width;
        this.height = newRect.height;

        // Normalize negative width and height.
        reshapeRegular();
        Rectangle2D.Double rect = new Rectangle2D.Double(this.x, this.y, this.width, this.height);
        getGroupBoundsTransform().transform(rect, this);

        // These events reach shapePropertyChanged and are the only way this method clears the
        // frame caches; it never clears them directly.
        firePropertyChange("x", oldRect.x, rect.x);
        firePropertyChange("y", oldRect.y, rect.y);
        firePropertyChange("width", oldRect.width, rect.width);
        firePropertyChange("height", oldRect.height, rect.height);

        // Auto resize runs after the new size is stored and before the rotation transform is
        // updated, so the rotation center uses the refitted size.
        autoResize();
        updateRotationTransform();
        firePropertyChange("bounds", transformedOldBounds, getBounds());
    }

    @Override
    public void setRawX(double x) {
        Rectangle2D.Double oldRect = new Rectangle2D.Double();
        getRawRect(oldRect);
        Rectangle2D transformedOldBounds = getBounds();
        this.x = x;
        invalidateFrameShapeCache();

        PGroupShape parent = getParentShape();
        if (parent != null) {
            // Walks parent links until a group without a parent, which is the outermost group.
            while (parent.getObject().getParent() != null) {
                parent = parent.getObject().getParent().getShape();
            }
            parent.invalidateTransform();
        }

        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        // The old value is the raw x while the new value is read from the freshly rebuilt mapped
        // rect.
        firePropertyChange("x", oldRect.x, rect.x);

        updateRotationTransform();
        firePropertyChange("bounds", transformedOldBounds, getBounds());
    }

    @Override
    public double getRawX() {
        return x;
    }

    @Override
    public void setRawY(double y) {
        // Same sequence as setRawX, applied to the raw y.
        Rectangle2D.Double oldRect = new Rectangle2D.Double();
        getRawRect(oldRect);
        Rectangle2D transformedOldBounds = getBounds();
        this.y = y;
        invalidateFrameShapeCache();

        PGroupShape parent = getParentShape();
        if (parent != null) {
            while (parent.getObject().getParent() != null) {
                parent = parent.getObject().getParent().getShape();
            }
            parent.invalidateTransform();
        }

        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        firePropertyChange("y", oldRect.y, rect.y);

        updateRotationTransform();
        firePropertyChange("bounds", transformedOldBounds, getBounds());
    }

    @Override
    public double getRawY() {
        return y;
    }

    /**
     * Writes the raw fields with no events, no cache invalidation and no rotation update.
     */
    public void setRawRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setRawRect(Rectangle2D rect) {
        setRawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void transformShape(AffineTransform affineTransform) {
        Rectangle2D.Double rect = getRawRect();
        TransformUtils.transformRect(affineTransform, rect, getRotation());
        setRawRect(rect);
    }

    /**
     * Applys rendered text bounds to node bounds to fit.
     *
     */
    @Override
    public void applyRenderingAutoReshape() {
        // Writing the current mapped rect back through setRect stores the auto size as the real
        // width and height; the resizing flag, which setRect forces to true, is restored
        // afterwards.
        boolean resizing = this.resizing;
        setRect(getRect());
        this.resizing = resizing;
    }
    /**
     * Re-calculates the node size using the renderer.
     */
    public void autoResize() {
        // Silently does nothing without a model or a Graphics, since the renderer needs both to
        // measure text.
        PMapModel model = getObject().getModel();
        if (model == null) return;
        Graphics g = model.getGraphics();
        if (g == null) return;
        getRenderer().autoReshape(g, model.getRenderingContext());
        updateRotationTransform();
    }

    /**
     * While true, autoResize(Dimension2D) ignores new sizes.
     */
    protected abstract boolean isResizing();

    public void autoResize(Dimension2D size) {
        // Returns early for an unchanged size; otherwise drops the caches only when the size
        // differs from the one cachedRect was built with, then keeps the given object itself
        // rather than a copy.
        if (isResizing()) return;
        if (autoSize != null) {
            if (autoSize.equals(size)) return;
        }
        synchronized (cacheLock) {
            if (size != null && !size.equals(cachedAutoSize) ||
                    size == null && cachedAutoSize != null) {
                invalidateFrameShapeCache();
            }
            autoSize = size;
        }
    }

    public void setAutoSize(Dimension2D size) {
        // Stores a copy but does not clear the caches or fire an event, so a stale cachedRect
        // stays until something else invalidates it.
        autoSize = size == null ? null : (Dimension2D) size.clone();
    }

    public Dimension2D getAutoSize() {
        return (autoSize != null) ? (Dimension2D) autoSize.clone() : null;
    }
    
    public void setInlineEditorSize(Dimension2D size) {
        // Caches are cleared so the next getRect uses the editor's height.
        inlineEditorSize = size;
        invalidateFrameShapeCache();
    }
    
    public Rectangle2D applyAutoResize(Rectangle2D rect) {
        return applyAutoResize(rect, false);
    }

    public Rectangle2D applyAutoResize(Rectangle2D rect, boolean ignoreTextBoxSize) {
        // Nodes inside a group are never resized here. For a top-level node, a 160 by 32 rect with
        // auto size (-1, 48) becomes 160 by 48; with an inline editor height of 60 it becomes 160
        // by 60 unless ignoreTextBoxSize is true.
        if (getObject().getParent() != null) return rect;
        if (autoSize == null) {
            if (!ignoreTextBoxSize && inlineEditorSize != null
                    && inlineEditorSize.getHeight() > 0.0) {
                double x = rect.getX();
                double y = rect.getY();
                double width = rect.getWidth();
                double height = inlineEditorSize.getHeight();
                rect.setRect(x, y, width, height);
            }
            return rect;
        }
        final double w = (autoSize != null) ? autoSize.getWidth() : -1.0;
        double h = (autoSize != null) ? autoSize.getHeight() : -1.0;
        double x = rect.getX();
        double y = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();
        if (!ignoreTextBoxSize && inlineEditorSize != null
                && inlineEditorSize.getHeight() > 0.0) {
            h = inlineEditorSize.getHeight();
        }
        if (w >= 0.0) {
            width = w;
        }
        if (h >= 0.0) {
            height = h;
        }
        rect.setRect(x, y, width, height);
        return rect;
    }

    public Dimension2D applyAutoResize(Dimension2D size) {
        return applyAutoResize(size, false);
    }
    
    public Dimension2D applyAutoResize(Dimension2D size, boolean ignoreTextBoxSize) {
        // Same rules as the rectangle variant, applied to a size only: grouped nodes are
        // untouched, negative auto components keep the given value, and a positive editor height
        // wins.
        if (getObject().getParent() != null) return size;
        if (autoSize == null) {
            if (!ignoreTextBoxSize && inlineEditorSize != null
                    && inlineEditorSize.getHeight() > 0.0) {
                double width = size.getWidth();
                double height = inlineEditorSize.getHeight();
                size.setSize(width, height);
            }
            return size;
        }
        final double w = (autoSize != null) ? autoSize.getWidth() : -1.0;
        double h = (autoSize != null) ? autoSize.getHeight() : -1.0;
        double width = size.getWidth();
        double height = size.getHeight();
        if (!ignoreTextBoxSize && inlineEditorSize != null
                && inlineEditorSize.getHeight() > 0.0) {
            h = inlineEditorSize.getHeight();
        }
        if (w >= 0.0) {
            width = w;
        }
        if (h >= 0.0) {
            height = h;
        }
        size.setSize(width, height);
        return size;
    }

    /**
     * Flips a negative width or height in place so the same edges are kept with positive sizes.
     * Example: y=10, height=-30 becomes y=-20, height=30.
     */
    protected void reshapeRegular() {
        if (width < 0.0) {
            x = x + width;
            width = -width;
        }
        if (height < 0.0) {
            y = y + height;
            height = -height;
        }
    }

    /**
     * Long-valued variant of the normalization for MapRectangle: x=5, width=-3 becomes x=2,
     * width=3.
     */
    protected static void reshapeRegular(MapRectangle rect) {
        if (rect.width < 0l) {
            rect.x = rect.x + rect.width;
            rect.width = -rect.width;
        }
        if (rect.height < 0l) {
            rect.y = rect.y + rect.height;
            rect.height = -rect.height;
        }
    }

    /**
     * Flips a negative extent so the rectangle keeps the same edges with a positive size. Example:
     * x=100, width=-40 becomes x=60, width=40, and the span 60..100 is unchanged.
     */
    protected static void reshapeRegular(Rectangle2D.Double rect) {
        if (rect.width < 0.0) {
            rect.x = rect.x + rect.width;
            rect.width = -rect.width;
        }
        if (rect.height < 0.0) {
            rect.y = rect.y + rect.height;
            rect.height = -rect.height;
        }
    }

    public Dimension2D getSize() {
        // Raw size through the group transform, then auto size; rotation is not applied.
        Dimension2D size = new MapDimension(width, height);
        getGroupBoundsTransform().transform(size);
        return applyAutoResize(size);
    }

    public Dimension2D getSize(Dimension2D size) {
        size.setSize(width, height);
        getGroupBoundsTransform().transform(size);
        return applyAutoResize(size);
    }

    @Override
    public double getWidth() {
        Rectangle2D rect = getRect();
        return rect.getWidth();
    }

    @Override
    public void setWidth(double width) {
        // Starts from the mapped raw rect rather than getRect so the auto height is not written
        // back as the stored height.
        Rectangle2D rect = getRawRect();
        getGroupBoundsTransform().transform(rect, this);
        setRect(rect.getX(), rect.getY(), width, rect.getHeight());
    }

    @Override
    public double getHeight() {
        Rectangle2D rect = getRect();
        return rect.getHeight();
    }

    @Override
    public void setHeight(double height) {
        // Built from the mapped raw rect so only the height changes and the auto width stays out
        // of the stored width.
        Rectangle2D rect = getRawRect();
        getGroupBoundsTransform().transform(rect, this);
        setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
    }

    @Override
    public double getX() {
        Rectangle2D rect = getRect();
        return rect.getX();
    }

    @Override
    public void setX(double x) {
        // Same approach as setWidth: the mapped raw rect keeps auto size out of the stored values.
        Rectangle2D rect = getRawRect();
        getGroupBoundsTransform().transform(rect, this);
        setRect(x, rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public double getY() {
        Rectangle2D rect = getRect();
        return rect.getY();
    }

    @Override
    public void setY(double y) {
        Rectangle2D rect = getRawRect();
        getGroupBoundsTransform().transform(rect, this);
        setRect(rect.getX(), y, rect.getWidth(), rect.getHeight());
    }

    @Override
    public void setLeft(double left) {
        Rectangle2D rect = getRect();
        double right = rect.getX() + rect.getWidth();
        double width = right - left;
        rect.setRect(left, rect.getY(), width, rect.getHeight());
        Point2D p = newInversionRotationPoint(rect.getX() + rect.getWidth(),
                rect.getY(), rect.getCenterX(), rect.getCenterY(), width < 0.0, 0.0, getRotation());
        width = Math.abs(width);
        double x = p.getX() - width;
        setRect(x, p.getY(), width, rect.getHeight());
    }

    @Override
    public double getLeft() {
        Rectangle2D rect = getRect();
        return rect.getX();
    }

    @Override
    public double getTop() {
        Rectangle2D rect = getRect();
        return rect.getY();
    }

    @Override
    public void setTop(double top) {
        Rectangle2D rect = getRect();
        double bottom = rect.getY() + rect.getHeight();
        double height = bottom - top;
        rect.setRect(rect.getX(), top, rect.getWidth(), height);
        Point2D p = newInversionRotationPoint(rect.getX(), rect.getY() + height,
                rect.getCenterX(), rect.getCenterY(), height < 0.0, 90.0, getRotation());
        height = Math.abs(height);
        double y = p.getY() - height;
        setRect(p.getX(), y, rect.getWidth(), height);
    }

    @Override
    public double getRight() {
        Rectangle2D rect = getRect();
        return rect.getX() + rect.getWidth();
    }

    @Override
    public void setRight(double right) {
        Rectangle2D rect = getRect();
        double width = right - rect.getX();
        rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
        Point2D p = newInversionRotationPoint(rect.getX(), rect.getY(),
                rect.getCenterX(), rect.getCenterY(), width < 0.0, 0.0, getRotation());
        width = Math.abs(width);
        double x = p.getX();
        setRect(x, p.getY(), width, rect.getHeight());
    }

    @Override
    public double getBottom() {
        Rectangle2D rect = getRect();
        return rect.getY() + rect.getHeight();
    }

    @Override
    public void setBottom(double bottom) {
        Rectangle2D rect = getRect();
        double height = bottom - rect.getY();
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
        Point2D p = newInversionRotationPoint(rect.getX(), rect.getY(),
                rect.getCenterX(), rect.getCenterY(), height < 0.0, 90.0, getRotation());
        height = Math.abs(height);
        double y = p.getY();
        setRect(p.getX(), y, rect.getWidth(), height);
    }

    @Override
    public void setLeftTop(double x, double y) {
        Rectangle2D rect = getRect();
        Point2D p = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
        double width = rect.getMaxX() - x;
        double height = rect.getMaxY() - y;

        boolean flip = false;
        if (width < 0.0) {
            flip = !flip;
        }
        if (height < 0.0) {
            flip = !flip;
        }
        double rotation = getRotation();
        double flipRotation = 0.0;
        if (height < 0.0 && width < 0.0) {
            rotation = rotation + 180.0;
        } else if (height < 0.0) {
            flipRotation = 90.0;
        }

        rect.setRect(x, y, width, height);
        p = newInversionRotationPoint(p.getX(), p.getY(),
                rect.getCenterX(), rect.getCenterY(), flip, flipRotation, rotation);
        // The new rotation is stored only in the non-flip case, which covers the 180 degree turn.
        if (!flip) {
            setRotation(rotation);
        }
        setRect(p.getX() - Math.abs(width), p.getY() - Math.abs(height),
                Math.abs(width), Math.abs(height));
    }

    @Override
    public void setRightTop(double x, double y) {
        Rectangle2D rect = getRect();
        Point2D p = new Point2D.Double(rect.getMinX(), rect.getMaxY());
        double width = x - rect.getMinX();
        double height = rect.getMaxY() - y;

        boolean flip = false;
        if (width < 0.0) {
            flip = !flip;
        }
        if (height < 0.0) {
            flip = !flip;
        }
        double rotation = getRotation();
        double flipRotation = 0.0;
        if (height < 0.0 && width < 0.0) {
            rotation = rotation + 180.0;
        } else if (height < 0.0) {
            flipRotation = 90.0;
        }

        rect.setRect(x - width, y, width, height);
        p = newInversionRotationPoint(p.getX(), p.getY(),
                rect.getCenterX(), rect.getCenterY(), flip, flipRotation, rotation);
        setRect(p.getX(), p.getY() - Math.abs(height),
                Math.abs(width), Math.abs(height));
    }

    @Override
    public void setLeftBottom(double x, double y) {
        Rectangle2D rect = getRect();
        Point2D p = new Point2D.Double(rect.getMaxX(), rect.getMinY());
        double width = rect.getMaxX() - x;
        double height = y - rect.getMinY();

        boolean flip = false;
        if (width < 0.0) {
            flip = !flip;
        }
        if (height < 0.0) {
            flip = !flip;
        }
        double rotation = getRotation();
        double flipRotation = 0.0;
        if (height < 0.0 && width < 0.0) {
            rotation = rotation + 180.0;
        } else if (height < 0.0) {
            flipRotation = 90.0;
        }

        rect.setRect(x, y - height, width, height);
        p = newInversionRotationPoint(p.getX(), p.getY(),
                rect.getCenterX(), rect.getCenterY(), flip, flipRotation, rotation);
        setRect(p.getX() - Math.abs(width), p.getY(),
                Math.abs(width), Math.abs(height));
    }

    @Override
    public void setRightBottom(double x, double y) {
        Rectangle2D rect = getRect();
        Point2D p = new Point2D.Double(rect.getMinX(), rect.getMinY());
        double width = x - rect.getMinX();
        double height = y - rect.getMinY();

        boolean flip = false;
        if (width < 0.0) {
            flip = !flip;
        }
        if (height < 0.0) {
            flip = !flip;
        }
        double rotation = getRotation();
        double flipRotation = 0.0;
        if (height < 0.0 && width < 0.0) {
            rotation = rotation + 180.0;
        } else if (height < 0.0) {
            flipRotation = 90.0;
        }

        rect.setRect(x - width, y - height, width, height);
        p = newInversionRotationPoint(p.getX(), p.getY(),
                rect.getCenterX(), rect.getCenterY(), flip, flipRotation, rotation);
        setRect(p.getX(), p.getY(), Math.abs(width), Math.abs(height));
    }

    /**
     * Convenience overloads that build points and delegate to ResizeHelper, either with the
     * current rotation transform or with one saved earlier, as autoReshape does.
     */
    protected Point2D newInversionRotationPoint(double x, double y, double centerX, double centerY,
            boolean newFlip, double flipRotation, double newRotation) {
        return newInversionRotationPoint(
                new Point2D.Double(x, y), new Point2D.Double(centerX, centerY),
                newFlip, flipRotation, newRotation);
    }

    protected Point2D newInversionRotationPoint(Point2D p, Point2D center,
            boolean inverseFlip, double flipRotation, double newRotation) {
        return ResizeHelper.newInversionRotationPoint(this, getRotationTransform().getTransform(),
                p, center, inverseFlip, flipRotation, newRotation);
    }

    protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx, double x, double y,
            double centerX, double centerY) {
        return newInversionRotationPoint(oldRotationTx, x, y, centerX, centerY, false, 0.0, getRotation());
    }

    protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx, double x, double y,
            double centerX, double centerY, boolean newFlip, double flipRotation, double newRotation) {
        return ResizeHelper.newInversionRotationPoint(this, oldRotationTx, new Point2D.Double(x, y),
                new Point2D.Double(centerX, centerY), newFlip, flipRotation, newRotation);
    }

    @Override
    public boolean isUnmovable() {
        return unmovable;
    }

    @Override
    public void setUnmovable(boolean unmovalble) {
        // Fires "unmovable", a name shapePropertyChanged does not handle, so no cache is cleared.
        boolean oldValue = this.unmovable;
        this.unmovable = unmovalble;
        firePropertyChange("unmovable", oldValue, unmovalble);
    }

    @Override
    public boolean isUnresizable() {
        return unresizable;
    }

    @Override
    public void setUnresizable(boolean unresizable) {
        boolean oldValue = this.unresizable;
        this.unresizable = unresizable;
        firePropertyChange("unresizable", oldValue, unresizable);
    }

    @Override
    public void setTextRenderer(String textRenderer) {
        String oldValue = this.textRenderer;
        this.textRenderer = textRenderer;
        firePropertyChange("textRenderer", oldValue, textRenderer);
    }

    @Override
    public String getTextRenderer() {
        return textRenderer;
    }

    public boolean isTextEditting() {
        // False when the handle has no text editor.
        TextEditor textEditor = getHandle().getTextEditor();
        if (textEditor == null) return false;
        return textEditor.isEditting();
    }

    @Override
    public void readyAutoReshape() {
        resizing = false;
        autoReshapeOldRect = getRawRect();
        applyAutoResize(autoReshapeOldRect, true);
        autoReshapeOldRotationTx = getRotationTransform().getTransform();
    }

    public void autoReshape(boolean fromPropertyEditor) {
        // Compares the snapshot with the current raw rect plus auto size. A rotated node whose
        // height changed outside a user resize, or any call from the property editor, is moved so
        // the old top-left stays put under the old rotation while the center follows the new size.
        Rectangle2D rect = getRawRect();
        applyAutoResize(rect, true);
        Rectangle2D oldrect = autoReshapeOldRect;
        if (fromPropertyEditor || (!resizing && getRotation() != 0.0 &&
                rect.getHeight() != oldrect.getHeight())) {
            Point2D p = newInversionRotationPoint(autoReshapeOldRotationTx,
                    oldrect.getX(), oldrect.getY(), rect.getCenterX(), rect.getCenterY());
            Rectangle2D transformedOldBounds = getBounds();
            double oldX = x;
            double oldY = y;
            x = p.getX();
            y = p.getY();
            // "rawX" and "rawY" are not handled by shapePropertyChanged, so the caches are cleared
            // explicitly before the events.
            invalidateFrameShapeCache();
            firePropertyChange("rawX", oldX, x);
            firePropertyChange("rawY", oldY, y);
            updateRotationTransform();
            firePropertyChange("bounds", transformedOldBounds, getBounds());
        }
    }

    @Override
    public void autoReshape() {
        autoReshape(false);
    }
}
