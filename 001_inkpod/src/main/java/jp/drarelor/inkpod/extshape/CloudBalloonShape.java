/*
 * Defines a cloud-shaped speech balloon: a cloud outline from CloudShapeRenderer plus a tail that
 * runs from the outline out to an arrow point. The arrow point, bounds setters, editing and
 * auto-reshape calls are forwarded to a BalloonShapeDelegator. The delegator reaches the inherited
 * AbstractStarShape setters through an anonymous BalloonShapeSuper. The arrow width ratio is kept
 * here and announced through property-change events, and a change to it or to the arrow point
 * clears the cached frame shape. createFrameShape rebuilds the outline, places two edit handle
 * points and passes shapeCoordinates into the balloon builder, which the arrow base getters then
 * read.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Set;

import jp.drarelor.inkpod.extshape.balloon.BalloonShapeDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeSuper;
import jp.drarelor.inkpod.extshape.cloud.CloudBalloonShapeHandle;
import jp.drarelor.inkpod.extshape.cloud.CloudBalloonShapeRenderer;
import jp.drarelor.inkpod.extshape.cloud.CloudShapeRenderer;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.extshape.star.CurveStarBalloonRendererUtils;
import jp.drarelor.inkpod.extshape.star.IOvalBalloonArrowWidthHandleTargetShape;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.line.Arc;

/**
 * 雲の吹き出しオブジェクト形状定義。
 * <P>
 */
public class CloudBalloonShape extends AbstractStarShape implements
        ICloudBalloonShape, IOvalBalloonArrowWidthHandleTargetShape {

    private static final long serialVersionUID = 1;

    /** 形状タイプ */
    public static final CloudBalloonShapeType TYPE = new CloudBalloonShapeType();

    /**
     * Not transient, so the arrow point state it holds is serialized with the shape; its change
     * support and super link are reattached in readObject.
     */
    private BalloonShapeDelegator balloonShapeDelegator;

    /**
     * Transient anonymous instance bound to one outer shape; initSuper rebuilds it after clone and
     * after deserialization.
     */
    private transient BalloonShapeSuper balloonShapeSuper;

    /**
     * Defaults to 0.3; setArrowWidthRatio caps it at 1.0 but sets no lower bound.
     */
    private double arrowWidthRatio = 0.3;

    /**
     * Snapshot taken in beginEditting, restored by cancelEditting and sent as the old value by
     * endEditting.
     */
    private transient double oldArrowWidthRatio;

    /**
     * Transient, and Java does not run field initializers for transient fields on deserialization,
     * so readObject and clone create a fresh instance.
     */
    private transient CurveStarBalloonRendererUtils.ShapeCoordinates shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();

    /**
     * Stays null until createHandle runs, which isEditingArrowPoiint checks for.
     */
    private transient CloudBalloonShapeHandle handle = null;

    /**
     * コンストラクタ。
     *
     * @param n 親オブジェクト
     */
    public CloudBalloonShape(PNodeObject n) {
        super(n);
        // Defaults of 10 and 0.9 match the values CloudBalloonShapeType uses to paint its sample.
        setPointCount(10);
        setPointSizeRatio(0.9);
        // The delegator shares this shape's propertyChangeSupport, so its events reach the same
        // listeners.
        balloonShapeDelegator = new BalloonShapeDelegator(this,
                propertyChangeSupport);
        // Must come after the delegator exists, because initSuper hands the new BalloonShapeSuper
        // to it.
        initSuper();
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        String propName = evt.getPropertyName();
        // Only these two names clear the frame cache here; every other property is left to the
        // superclass handler.
        if (propName.equals("arrowPoint")
                || propName
                .equals("arrowWidthRatio")) {
            invalidateFrameShapeCache();
        }
    }

    /**
     * 位置合わせ等でのサイズ変更を処理交換するためのBalloonShapeSuperを生成。
     */
    private void initSuper() {
        // Each method calls CloudBalloonShape.super and so bypasses this class's overrides, which
        // would forward straight back to the delegator.
        balloonShapeSuper = new BalloonShapeSuper() {
            @Override
            public void setLeft(double r) {
                CloudBalloonShape.super.setLeft(r);
            }

            @Override
            public void setRight(double r) {
                CloudBalloonShape.super.setRight(r);
            }

            @Override
            public void setTop(double r) {
                CloudBalloonShape.super.setTop(r);
            }

            @Override
            public void setBottom(double r) {
                CloudBalloonShape.super.setBottom(r);
            }

            @Override
            public void setRightTop(double x, double y) {
                CloudBalloonShape.super.setRightTop(x, y);
            }

            @Override
            public void setRightBottom(double x, double y) {
                CloudBalloonShape.super.setRightBottom(x, y);
            }

            @Override
            public void setLeftTop(double x, double y) {
                CloudBalloonShape.super.setLeftTop(x, y);
            }

            @Override
            public void setLeftBottom(double x, double y) {
                CloudBalloonShape.super.setLeftBottom(x, y);
            }

            @Override
            public void setSampleShapeBounds(MapRectangle nbounds) {
                CloudBalloonShape.super.setSampleShapeBounds(nbounds);
            }

            @Override
            public void setBounds(Rectangle2D bounds) {
                CloudBalloonShape.super.setBounds(bounds);
            }
        };
        balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
    }

    @Override
    public Object clone() {
        // super.clone copies field references, so without the steps below the copy would share the
        // original's delegator.
        CloudBalloonShape shape = (CloudBalloonShape) super.clone();
        shape.balloonShapeDelegator = (BalloonShapeDelegator) balloonShapeDelegator
                .clone();
        // The copied anonymous BalloonShapeSuper still belongs to the original object, so the
        // clone needs its own, bound to itself.
        shape.initSuper();
        shape.balloonShapeDelegator
                .setPropertyChangeSupport(shape.propertyChangeSupport);
        shape.balloonShapeDelegator.setShape(shape);
        // A fresh instance stops the copy's frame rebuild from writing into the original's
        // coordinates.
        shape.shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();
        return shape;
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields come back empty from defaultReadObject and are rebuilt here before the
        // delegator is rewired.
        initSuper();
        balloonShapeDelegator.setPropertyChangeSupport(propertyChangeSupport);
        balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
        shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();
    }

    @Override
    public String getShapeTypeName() {
        return CloudBalloonShapeType.NAME;
    }

    @Override
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    protected AbstractStarShapeRenderer<?> createRenderer() {
        return new CloudBalloonShapeRenderer(this);
    }

    @Override
    protected AbstractStarShapeHandle<?> createHandle() {
        // Keeps a reference so isEditingArrowPoiint can ask whether the arrow handle is being
        // dragged.
        return handle = new CloudBalloonShapeHandle(this);
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        int sideCount = getPointCount();
        double sideWidthRatio = getPointSizeRatio();
        Point2D arrowPoint = getArrowPoint();
        // The cloud outline alone, with no tail; it feeds both the handle points and the balloon
        // below.
        Shape frameShape = CloudShapeRenderer.createCloudShape(rect, sideCount,
                sideWidthRatio);

        // 編集用のハンドルポイントを生成
        double cx = rect.getCenterX();
        double cy = rect.getCenterY();
        // These three transforms mirror the path horizontally about the rect centre (x becomes
        // 2·cx − x). For example, cx = 50 turns x = 70 into 30.
        AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
        at.concatenate(AffineTransform.getScaleInstance(-1, 1));
        at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
        double[] coords = new double[6];
        PathIterator it = frameShape.getPathIterator(at);
        // Skips the path's first segment and reads the third and fourth coordinates of the next
        // one for the point-size handle.
        it.next();
        it.currentSegment(coords);
        setPointSizeHandlePoint(new Point2D.Double(coords[2], coords[3]));
        // The segment after that supplies the point-count handle in the same way.
        it.next();
        it.currentSegment(coords);
        setPointCountHandlePoint(new Point2D.Double(coords[2], coords[3]));

        // 図形本体を生成
        return CurveStarBalloonRendererUtils.createBalloonShape(
                frameShape,
                arrowPoint,
                CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(
                        frameShape,
                        rect,
                        arrowPoint,
                        CloudShapeRenderer.createInnerOval(rect,
                                sideWidthRatio),
                        getArrowWidthRatio()), shapeCoordinates);
    }

    /**
     * Calls getFrameLines first and ignores its result, so the frame, and with it
     * shapeCoordinates, is built before the coordinates are read.
     */
    public CurveStarBalloonRendererUtils.ShapeCoordinates getShapeCoordinates() {
        getFrameLines();
        return shapeCoordinates;
    }

    @Override
    public Point2D getArrowBasePoint1() {
        return getShapeCoordinates().getArrowBasePoint1();
    }

    @Override
    public Point2D getArrowBasePoint2() {
        return getShapeCoordinates().getArrowBasePoint2();
    }

    @Override
    public Arc getArrowBaseOval() {
        // Built from the current rect on each call, using the same inner oval that
        // createFrameShape uses for the tail connection points.
        return CloudShapeRenderer.createInnerOval(getRect(),
                getPointSizeRatio());
    }

    @Override
    public void beginEditting() {
        super.beginEditting();
        balloonShapeDelegator.beginEditting();
        // Only the ratio is snapshotted here; the delegator keeps its own editing state.
        oldArrowWidthRatio = arrowWidthRatio;
    }

    @Override
    public void cancelEditting() {
        super.cancelEditting();
        balloonShapeDelegator.cancelEditting();
        arrowWidthRatio = oldArrowWidthRatio;
    }

    @Override
    public void endEditting() {
        super.endEditting();
        balloonShapeDelegator.endEditting();
        // The old value is the snapshot from beginEditting, so one event covers every change made
        // during the edit.
        firePropertyChange(
                "arrowWidthRatio",
                oldArrowWidthRatio, arrowWidthRatio);
    }

    /**
     * Returns false before any handle has been created.
     */
    public boolean isEditingArrowPoiint() {
        if (handle == null) {
            return false;
        }
        return handle.getArrowPointHandle().isDragging();
    }

    @Override
    public void shapeWillBeChanged(PObjectShape newShape) {
        super.shapeWillBeChanged(newShape);
        balloonShapeDelegator.shapeWillBeChanged(newShape);
    }

    @Override
    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> knownShapes) {
        // The result comes only from the delegator; nothing from the superclass is merged in.
        return balloonShapeDelegator.getDependentShapes(knownShapes);
    }

    @Override
    public void setArrowPoint(Point2D arrowPoint) {
        balloonShapeDelegator.setArrowPoint(arrowPoint);
    }

    @Override
    public void setRawArrowPoint(Point2D arrowPoint) {
        balloonShapeDelegator.setRawArrowPoint(arrowPoint);
    }

    @Override
    public Point2D getArrowPoint() {
        return balloonShapeDelegator.getArrowPoint();
    }

    @Override
    public Point2D getRawArrowPoint() {
        return balloonShapeDelegator.getRawArrowPoint();
    }

    @Override
    public void setArrowWidthRatio(double r) {
        // Only an upper cap applies: 1.5 becomes 1.0, while -0.2 is stored unchanged.
        r = Math.min(1.0, r);
        double old = arrowWidthRatio;
        arrowWidthRatio = r;
        firePropertyChange(
                "arrowWidthRatio", old,
                arrowWidthRatio);
    }

    @Override
    public double getArrowWidthRatio() {
        return arrowWidthRatio;
    }

    @Override
    public void transformShape(AffineTransform at) {
        super.transformShape(at);
        balloonShapeDelegator.transformShape(at);
    }

    @Override
    public void setBounds(Rectangle2D bounds) {
        // Every bounds setter below goes through the delegator, which reaches the inherited setter
        // through balloonShapeSuper.
        balloonShapeDelegator.setBounds(bounds);
    }

    @Override
    public void setSampleShapeBounds(MapRectangle bounds) {
        balloonShapeDelegator.setSampleShapeBounds(bounds);
    }

    @Override
    public void setLeft(double left) {
        balloonShapeDelegator.setLeft(left);
    }

    @Override
    public void setRight(double right) {
        balloonShapeDelegator.setRight(right);
    }

    @Override
    public void setTop(double top) {
        balloonShapeDelegator.setTop(top);
    }

    @Override
    public void setBottom(double bottom) {
        balloonShapeDelegator.setBottom(bottom);
    }

    @Override
    public void setLeftTop(double x, double y) {
        balloonShapeDelegator.setLeftTop(x, y);
    }

    @Override
    public void setLeftBottom(double x, double y) {
        balloonShapeDelegator.setLeftBottom(x, y);
    }

    @Override
    public void setRightTop(double x, double y) {
        balloonShapeDelegator.setRightTop(x, y);
    }

    @Override
    public void setRightBottom(double x, double y) {
        balloonShapeDelegator.setRightBottom(x, y);
    }

    @Override
    public void readyAutoReshape() {
        super.readyAutoReshape();
        // The superclass runs first, then the delegator.
        balloonShapeDelegator.readyAutoReshape();
    }

    @Override
    public void autoReshape() {
        super.autoReshape();
        balloonShapeDelegator.autoReshape();
    }
}
