/*
 * Models a rounded-rectangle speech balloon, built the same way as the oval balloon. A
 * BalloonShapeDelegator owns the arrow point and handles bounds, editing and reshape calls,
 * reaching RoundrectShape's own setters through the BalloonShapeSuper made in initSuper.
 * createFrameShape passes the arc size, arrow point and width ratio to
 * RoundrectBalloonShapeRenderer, which also fills shapeCoordinates. Changes to arcSize, arrowPoint
 * or arrowWidthRatio invalidate the cached frame. Transient helpers are recreated after clone and
 * deserialization.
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
import jp.drarelor.inkpod.extshape.roundrectballoon.RoundrectBalloonShapeHandle;
import jp.drarelor.inkpod.extshape.roundrectballoon.RoundrectBalloonShapeRenderer;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.RoundrectShapeRenderer;

public class RoundrectBalloonShape extends RoundrectShape
implements IRoundrectBalloonShape {

    private static final long serialVersionUID = 1L;

    public static final RoundrectBalloonShapeType TYPE = new RoundrectBalloonShapeType();

    /**
     * Serialized with the shape; it needs reconnecting to this instance's property support and
     * super hook after reading or cloning.
     */
    private BalloonShapeDelegator balloonShapeDelegator;
    /**
     * Transient because it is an anonymous object bound to this instance; initSuper rebuilds it.
     */
    private transient BalloonShapeSuper balloonShapeSuper;

    /**
     * Arrow base width fraction, starting at 0.25 and capped at 1 by setArrowWidthRatio.
     */
    private double arrowWidthRatio = 0.25;

    /**
     * Snapshot from beginEditting, used by cancelEditting and endEditting; it holds 0 until the
     * first beginEditting.
     */
    private transient double oldArrowWidthRatio;
    /**
     * Receives the arrow base points while the frame is built; it is recreated in readObject
     * because field initializers are skipped for deserialized objects.
     */
    private transient RoundrectBalloonShapeRenderer.ShapeCoordinates shapeCoordinates = new RoundrectBalloonShapeRenderer.ShapeCoordinates();
    private transient RoundrectBalloonShapeHandle handle = null;
    private transient RoundrectBalloonShapeRenderer renderer = null;

    public RoundrectBalloonShape(PNodeObject self) {
        super(self);
        this.balloonShapeDelegator =
            new BalloonShapeDelegator(this, this.propertyChangeSupport);
        // Runs after the delegator exists, since initSuper installs the new hook on it.
        this.initSuper();
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        String propertyName = evt.getPropertyName();
        // The property names here are literals and must match those used by setArrowWidthRatio,
        // endEditting and the delegator; arcSize is included because the rounded corners change
        // the outline.
        if (propertyName.equals("arcSize") ||
                propertyName.equals("arrowPoint") ||
                propertyName.equals("arrowWidthRatio")) {
            invalidateFrameShapeCache();
        }
    }

    private void initSuper() {

        // The calls go straight to RoundrectShape's setters, skipping this class's overrides,
        // which forward to the delegator and would otherwise loop back into it.
        this.balloonShapeSuper = new BalloonShapeSuper() {
            public void setLeft(double left) {
                RoundrectBalloonShape.super.setLeft(left);
            }

            public void setRight(double right) {
                RoundrectBalloonShape.super.setRight(right);
            }

            public void setTop(double top) {
                RoundrectBalloonShape.super.setTop(top);
            }

            public void setBottom(double bottom) {
                RoundrectBalloonShape.super.setBottom(bottom);
            }

            public void setRightTop(double right, double top) {
                RoundrectBalloonShape.super.setRightTop(right, top);
            }

            public void setRightBottom(double right, double bottom) {
                RoundrectBalloonShape.super.setRightBottom(right, bottom);
            }

            public void setLeftTop(double left, double top) {
                RoundrectBalloonShape.super.setLeftTop(left, top);
            }

            public void setLeftBottom(double left, double bottom) {
                RoundrectBalloonShape.super.setLeftBottom(left, bottom);
            }

            public void setSampleShapeBounds(MapRectangle rect) {
                RoundrectBalloonShape.super.setSampleShapeBounds(rect);
            }

            public void setBounds(Rectangle2D rect) {
                RoundrectBalloonShape.super.setBounds(rect);
            }
        };
        this.balloonShapeDelegator.setBalloonShapeSuper(this.balloonShapeSuper);
    }

    @Override
    public Object clone() {
        RoundrectBalloonShape shape = (RoundrectBalloonShape) super.clone();

        // Dropped so the copy lazily builds its own handle and renderer instead of sharing the
        // original's.
        shape.handle = null;
        shape.renderer = null;
        // Must come before initSuper so the new hook lands on the copy's delegator, not the
        // original's.
        shape.balloonShapeDelegator = (BalloonShapeDelegator) shape.balloonShapeDelegator.clone();
        // A copied hook would still call the original instance's RoundrectShape methods.
        shape.initSuper();
        shape.balloonShapeDelegator.setPropertyChangeSupport(shape.propertyChangeSupport);
        shape.balloonShapeDelegator.setShape(shape);
        // The copy gets its own buffer so its frame rebuilds cannot overwrite the original's
        // coordinates.
        shape.shapeCoordinates = new RoundrectBalloonShapeRenderer.ShapeCoordinates();
        return shape;
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // Transient fields are null after defaultReadObject, so the hook is recreated before the
        // delegator is rewired.
        this.initSuper();

        this.balloonShapeDelegator.setPropertyChangeSupport(this.propertyChangeSupport);
        this.balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
        this.shapeCoordinates = new RoundrectBalloonShapeRenderer.ShapeCoordinates();
    }

    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    public String getShapeTypeName() {
        return TYPE.getName();
    }

    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        if (this.handle == null) {
            this.handle = new RoundrectBalloonShapeHandle(this);
        }
        return this.handle;
    }

    // override return type
    public RoundrectShapeRenderer getRenderer() {
        // Built on first use; the object is a RoundrectBalloonShapeRenderer, although the declared
        // type is the roundrect renderer.
        if (this.renderer == null) {
            this.renderer = new RoundrectBalloonShapeRenderer(this);
        }
        return this.renderer;
    }

    public void beginEditting() {
        super.beginEditting();
        this.balloonShapeDelegator.beginEditting();
        // Snapshot taken after the superclass and the delegator begin their own edits.
        this.oldArrowWidthRatio = this.arrowWidthRatio;
    }

    public void cancelEditting() {
        super.cancelEditting();
        this.balloonShapeDelegator.cancelEditting();
        // The saved ratio is restored without firing an event.
        this.arrowWidthRatio = this.oldArrowWidthRatio;
    }

    public void endEditting() {
        super.endEditting();
        this.balloonShapeDelegator.endEditting();
        // One event covers the whole edit, from the ratio saved at beginEditting to the current
        // value.
        this.firePropertyChange("arrowWidthRatio",
                this.oldArrowWidthRatio, this.arrowWidthRatio);
    }

    public boolean isEditingArrowPoiint() {
        // Without a handle, no arrow point drag can be happening.
        if (handle == null) {
            return false;
        }
        return this.handle.getArrowPointHandle().isDragging();
    }

    public void shapeWillBeChanged(PObjectShape newShape) {
        super.shapeWillBeChanged(newShape);
        balloonShapeDelegator.shapeWillBeChanged(newShape);
    }

    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> dependentShapes) {
        // The delegator's answer is returned as is, and the superclass is not asked.
        return balloonShapeDelegator.getDependentShapes(dependentShapes);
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
        // Only an upper bound is enforced: 2.0 becomes 1, and a negative value passes through.
        arrowWidthRatio = Math.min(1, arrowWidthRatio);

        double oldValue = this.arrowWidthRatio;
        this.arrowWidthRatio = arrowWidthRatio;
        this.firePropertyChange("arrowWidthRatio", oldValue, arrowWidthRatio);
    }

    public double getArrowWidthRatio() {
        return this.arrowWidthRatio;
    }

    public void transformShape(AffineTransform t) {
        super.transformShape(t);
        // The arrow state follows the same transform once the rectangle has been transformed.
        this.balloonShapeDelegator.transformShape(t);
    }

    public void setBounds(Rectangle2D r) {
        // Routed through the delegator, which reaches RoundrectShape.setBounds through the super
        // hook.
        this.balloonShapeDelegator.setBounds(r);
    }

    protected Shape createFrameShape(Rectangle2D r) {
        // The current arc size is passed along so the arrow is cut from the rounded outline, and
        // the base points are written into shapeCoordinates.
        return RoundrectBalloonShapeRenderer.createRoundrectBalloonShape(
                r, this.getArcSize(), this.getArrowPoint(), this.getArrowWidthRatio(), this.shapeCoordinates
        );
    }

    public RoundrectBalloonShapeRenderer.ShapeCoordinates getShapeCoordinates() {
        // Called only for its effect, so the coordinates reflect the current frame before they are
        // returned.
        this.getFrameShape();
        return this.shapeCoordinates;
    }

    public void setSampleShapeBounds(MapRectangle r) {
        this.balloonShapeDelegator.setSampleShapeBounds(r);
    }

    /**
     * Like setBounds, each edge and corner setter goes through the delegator rather than straight
     * to RoundrectShape.
     */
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
        // The superclass prepares first, then the delegator, matching the order in autoReshape.
        super.readyAutoReshape();
        this.balloonShapeDelegator.readyAutoReshape();
    }

    public void autoReshape() {
        super.autoReshape();
        this.balloonShapeDelegator.autoReshape();
    }
}
