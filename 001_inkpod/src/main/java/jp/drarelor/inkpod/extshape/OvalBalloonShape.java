/*
 * Models an oval speech balloon: an oval frame plus an arrow whose tip is held by a
 * BalloonShapeDelegator and whose base width comes from arrowWidthRatio. Bounds setters, arrow
 * point access and the editing and reshape hooks pass through the delegator. The delegator reaches
 * the plain OvalShape implementations through the BalloonShapeSuper built in initSuper.
 * createFrameShape builds the outline with OvalBalloonShapeRenderer and fills shapeCoordinates as
 * it does so, and arrow property changes invalidate that cached frame. Handle, renderer, super
 * hook and coordinates are transient and are rebuilt after clone and after deserialization.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Set;

import jp.drarelor.inkpod.extshape.balloon.BalloonShapeDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeSuper;
import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapeHandle;
import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapeRenderer;
import jp.drarelor.inkpod.extshape.star.IOvalBalloonArrowWidthHandleTargetShape;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.OvalShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.Arc;

public class OvalBalloonShape extends OvalShape
implements IOvalBalloonShape, IOvalBalloonArrowWidthHandleTargetShape {

    private static final long serialVersionUID = 1L;

    /**
     * Shared type object; getShapeType and getShapeTypeName both answer from it.
     */
    public static final OvalBalloonShapeType TYPE = new OvalBalloonShapeType();

    /**
     * Serialized with the shape and supplies the arrow point; after reading or cloning it must be
     * reconnected to this instance's property support and super hook.
     */
    private BalloonShapeDelegator balloonShapeDelegator;
    /**
     * Transient because it is an anonymous inner object tied to this instance; initSuper recreates
     * it.
     */
    private transient BalloonShapeSuper balloonShapeSuper;

    /**
     * Fraction that sets the arrow's base width; it starts at 0.25 and setArrowWidthRatio caps it
     * at 1.
     */
    private double arrowWidthRatio = 0.25;

    /**
     * Captured by beginEditting, restored by cancelEditting and reported as the old value by
     * endEditting; it is 0 until beginEditting first runs.
     */
    private transient double oldArrowWidthRatio;
    /**
     * Output buffer handed to the renderer in createFrameShape; the field initializer does not run
     * for deserialized objects, which is why readObject and clone assign a new one.
     */
    private transient OvalBalloonShapeRenderer.ShapeCoordinates shapeCoordinates = new OvalBalloonShapeRenderer.ShapeCoordinates();
    /**
     * Created lazily by getHandle, so it stays null until a handle is requested.
     */
    private transient OvalBalloonShapeHandle handle;
    private transient OvalBalloonShapeRenderer renderer;

    public OvalBalloonShape(PNodeObject self) {
        super(self);
        this.balloonShapeDelegator =
            new BalloonShapeDelegator(this, this.propertyChangeSupport);
        // Must run after the delegator is assigned, because initSuper installs the hook on that
        // delegator.
        initSuper();
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        String propertyName = evt.getPropertyName();
        // The frame outline depends on both arrow properties, so without this the cached shape
        // would keep drawing the old arrow.
        if (propertyName.equals(OvalBalloonShapeInfo.ARROW_POINT_PROPERTY) ||
                propertyName.equals(OvalBalloonShapeInfo.ARROW_WIDTH_RATIO_PROPERTY)) {
            invalidateFrameShapeCache();
        }
    }

    private void initSuper() {

        // Each method calls OvalShape's version directly, skipping this class's overrides; those
        // overrides forward to the delegator, so calling them from here would lead straight back
        // into the delegator.
        this.balloonShapeSuper = new BalloonShapeSuper() {
            public void setLeft(double left) {
                OvalBalloonShape.super.setLeft(left);
            }

            public void setRight(double right) {
                OvalBalloonShape.super.setRight(right);
            }

            public void setTop(double top) {
                OvalBalloonShape.super.setTop(top);
            }

            public void setBottom(double bottom) {
                OvalBalloonShape.super.setBottom(bottom);
            }

            public void setRightTop(double right, double top) {
                OvalBalloonShape.super.setRightTop(right, top);
            }

            public void setRightBottom(double right, double bottom) {
                OvalBalloonShape.super.setRightBottom(right, bottom);
            }

            public void setLeftTop(double left, double top) {
                OvalBalloonShape.super.setLeftTop(left, top);
            }

            public void setLeftBottom(double left, double bottom) {
                OvalBalloonShape.super.setLeftBottom(left, bottom);
            }

            public void setSampleShapeBounds(MapRectangle rect) {
                OvalBalloonShape.super.setSampleShapeBounds(rect);
            }

            public void setBounds(Rectangle2D rect) {
                OvalBalloonShape.super.setBounds(rect);
            }
        };
        this.balloonShapeDelegator.setBalloonShapeSuper(this.balloonShapeSuper);
    }

    @Override
    public Object clone() {
        OvalBalloonShape shape = (OvalBalloonShape) super.clone();

        // Both were built for the original shape; nulling them makes getHandle and getRenderer
        // build fresh ones for the copy.
        shape.handle = null;
        shape.renderer = null;
        // Cloned before initSuper, because initSuper installs the hook on whatever delegator the
        // field refers to; otherwise the original's delegator would receive the copy's hook.
        shape.balloonShapeDelegator = (BalloonShapeDelegator) shape.balloonShapeDelegator.clone();
        // The copied hook would still call the original's OvalShape methods, since an anonymous
        // class is bound to the instance that created it.
        shape.initSuper();
        shape.balloonShapeDelegator.setPropertyChangeSupport(shape.propertyChangeSupport);
        shape.balloonShapeDelegator.setShape(shape);
        // A separate buffer keeps frame rebuilds of the copy from overwriting the original's
        // coordinates.
        shape.shapeCoordinates = new OvalBalloonShapeRenderer.ShapeCoordinates();
        return shape;
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // Transient fields are null after defaultReadObject, so the super hook is rebuilt before
        // the delegator is reconnected.
        initSuper();

        this.balloonShapeDelegator.setPropertyChangeSupport(this.propertyChangeSupport);
        this.balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
        this.shapeCoordinates = new OvalBalloonShapeRenderer.ShapeCoordinates();
    }

    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    public String getShapeTypeName() {
        return TYPE.getName();
    }

    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        if (this.handle == null) {
            this.handle = new OvalBalloonShapeHandle(this);
        }
        return this.handle;
    }

    // override return type
    public OvalBalloonShapeRenderer getRenderer() {
        // Built on first use; the narrower return type lets callers reach the oval balloon
        // renderer without a cast.
        if (this.renderer == null) {
            this.renderer = new OvalBalloonShapeRenderer(this);
        }
        return this.renderer;
    }

    public boolean contains(double x, double y, boolean ignoresFillColor) {
        return this.containsPoint(x, y, ignoresFillColor);
    }

    public Point2D getArrowBasePoint1() {
        return this.getShapeCoordinates().getArrowBasePoint1();
    }

    public Point2D getArrowBasePoint2() {
        return this.getShapeCoordinates().getArrowBasePoint2();
    }

    public Arc getArrowBaseOval() {
        // Rebuilt from the current rectangle on every call rather than cached.
        return OvalBalloonShapeRenderer.createOvalArc(this.getRect());
    }

    public void beginEditting() {
        super.beginEditting();
        this.balloonShapeDelegator.beginEditting();
        // Saved last, after the superclass and the delegator have taken their own snapshots.
        this.oldArrowWidthRatio = this.arrowWidthRatio;
    }

    public void cancelEditting() {
        super.cancelEditting();
        this.balloonShapeDelegator.cancelEditting();
        this.arrowWidthRatio = this.oldArrowWidthRatio;
    }

    public void endEditting() {
        super.endEditting();
        this.balloonShapeDelegator.endEditting();
        // A single event spans the whole edit, from the value saved at beginEditting to the
        // current one.
        this.firePropertyChange(OvalBalloonShapeInfo.ARROW_WIDTH_RATIO_PROPERTY,
                this.oldArrowWidthRatio, this.arrowWidthRatio);
    }

    public boolean isEditingArrowPoiint() {
        // No handle exists until getHandle is called, so no arrow point drag can be in progress.
        if (handle == null) {
            return false;
        }
        return this.handle.getArrowPointHandle().isDragging();
    }

    public void shapeWillBeChanged(PObjectShape newShape) {
        super.shapeWillBeChanged(newShape);
        balloonShapeDelegator.shapeWillBeChanged(newShape);
    }

    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {
        // Only the delegator's answer is returned; the superclass is not consulted.
        return balloonShapeDelegator.getDependentShapes(shapes);
    }

    public void setArrowPoint(Point2D p) {
        this.balloonShapeDelegator.setArrowPoint(p);
    }

    public void setRawArrowPoint(Point2D p) {
        this.balloonShapeDelegator.setRawArrowPoint(p);
    }

    public Point2D getArrowPoint() {
        return this.balloonShapeDelegator.getArrowPoint();
    }

    public Point2D getRawArrowPoint() {
        return this.balloonShapeDelegator.getRawArrowPoint();
    }

    public void setArrowWidthRatio(double arrowWidthRatio) {
        // Only an upper bound is applied: 1.4 becomes 1, while 0.1 is kept as given.
        arrowWidthRatio = Math.min(1, arrowWidthRatio);

        double oldValue = this.arrowWidthRatio;
        this.arrowWidthRatio = arrowWidthRatio;
        this.firePropertyChange(OvalBalloonShapeInfo.ARROW_WIDTH_RATIO_PROPERTY, oldValue, arrowWidthRatio);
    }

    public double getArrowWidthRatio() {
        return this.arrowWidthRatio;
    }

    public void transformShape(AffineTransform t) {
        super.transformShape(t);
        // The delegator applies the same transform after the oval's own geometry has changed.
        this.balloonShapeDelegator.transformShape(t);
    }

    public void setBounds(Rectangle2D r) {
        // Bounds changes go through the delegator, which reaches OvalShape.setBounds through the
        // super hook.
        this.balloonShapeDelegator.setBounds(r);
    }

    protected Shape createFrameShape(Rectangle2D r) {
        // The renderer writes the arrow base points into shapeCoordinates while it builds the
        // outline.
        return OvalBalloonShapeRenderer.createOvalBalloonShape(
                r, this.getArrowPoint(), this.getArrowWidthRatio(), this.shapeCoordinates);
    }

    public OvalBalloonShapeRenderer.ShapeCoordinates getShapeCoordinates() {
        // Called for its effect: it makes sure the frame, and with it shapeCoordinates, reflects
        // the current geometry.
        this.getFrameShape();
        return this.shapeCoordinates;
    }

    public void setSampleShapeBounds(MapRectangle r) {
        this.balloonShapeDelegator.setSampleShapeBounds(r);
    }

    public void setLeft(double left) {
        this.balloonShapeDelegator.setLeft(left);
    }

    public void setRight(double right) {
        this.balloonShapeDelegator.setRight(right);
    }

    public void setTop(double top) {
        this.balloonShapeDelegator.setTop(top);
    }

    public void setBottom(double bottom) {
        this.balloonShapeDelegator.setBottom(bottom);
    }

    public void setLeftTop(double left, double top) {
        this.balloonShapeDelegator.setLeftTop(left, top);
    }

    public void setLeftBottom(double left, double bottom) {
        this.balloonShapeDelegator.setLeftBottom(left, bottom);
    }

    public void setRightTop(double right, double top) {
        this.balloonShapeDelegator.setRightTop(right, top);
    }

    public void setRightBottom(double right, double bottom) {
        this.balloonShapeDelegator.setRightBottom(right, bottom);
    }

    public void readyAutoReshape() {
        // Superclass first, then the delegator, in the same order as autoReshape below.
        super.readyAutoReshape();
        this.balloonShapeDelegator.readyAutoReshape();
    }

    public void autoReshape() {
        super.autoReshape();
        this.balloonShapeDelegator.autoReshape();
    }
}
