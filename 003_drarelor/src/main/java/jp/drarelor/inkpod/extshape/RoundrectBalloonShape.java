/*
 * A rounded rectangle with a speech-balloon arrow. Bound and corner setters, transforms and
 * auto-reshape go through a BalloonShapeDelegator, which reaches the plain RoundrectShape setters
 * through the BalloonShapeSuper built in initSuper. This lets the arrow point be handled alongside
 * the rectangle. The outline comes from RoundrectBalloonShapeRenderer.createRoundrectBalloonShape,
 * which is also given shapeCoordinates. When arcSize, arrowPoint or arrowWidthRatio changes, the
 * cached frame is invalidated. Editing runs as begin, then cancel or end: beginEditing snapshots
 * the arrow width ratio, cancelEditing restores it, and endEditing fires one change from the
 * snapshot to the current value.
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
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.RoundrectShapeRenderer;

/**
 * カスタム図形の {@link RoundrectBalloonShape} です。<br />
 *
 */
public class RoundrectBalloonShape extends RoundrectShape
    implements IRoundrectBalloonShape {

    private static final long serialVersionUID = 1L;

    /**
     * Shared type descriptor that getShapeType returns for every instance.
     */
    public static final RoundrectBalloonShapeType TYPE = new RoundrectBalloonShapeType();

    /**
     * 整形状態を示す座標枠組みを格納したインスタンス
     */
    private transient RoundrectBalloonShapeRenderer.ShapeCoordinates shapeCoordinates;

    /**
     * 吹き出し口の付け根のx軸の長さの重要なプロパティの一つに対する比率
     */
    private double arrowWidthRatio = 0.25d;

    /**
     * Created lazily by getHandle. It is transient and set to null in clone, so each copy builds a
     * handle bound to itself.
     */
    private transient RoundrectBalloonShapeHandle handle;

    /**
     * Created lazily by getRenderer. It is reset to null in clone for the same reason as the
     * handle.
     */
    private transient RoundrectBalloonShapeRenderer renderer;

    /**
     * Snapshot taken in beginEditing. cancelEditing restores from it, and endEditing uses it as
     * the old value of the change it fires.
     */
    private transient double oldArrowWidthRatio;

    /**
     * Not transient, so it is serialized with the shape. It answers the arrow-point accessors and
     * receives every bound and corner setter. After cloning or deserialization it must be rebound
     * to this instance.
     */
    private BalloonShapeDelegator balloonShapeDelegator;

    /**
     * Transient, so readObject and clone rebuild it through initSuper.
     */
    private transient BalloonShapeSuper balloonShapeSuper;

    /**
     * The delegator must be assigned before initSuper runs, because initSuper passes the new
     * callback bridge to it.
     */
    public RoundrectBalloonShape(PNodeObject node) {
        super(node);
        shapeCoordinates = new RoundrectBalloonShapeRenderer.ShapeCoordinates();
        handle = null;
        renderer = null;
        balloonShapeDelegator = new BalloonShapeDelegator(this, propertyChangeSupport);
        initSuper();
    }


    /**
     * Drops the cached outline only for the properties that feed createFrameShape. Every other
     * property goes to the superclass handler alone.
     */
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        String propertyName = evt.getPropertyName();
        if (propertyName.equals("arcSize")
            || propertyName.equals("arrowPoint")
            || propertyName.equals("arrowWidthRatio")) {
            invalidateFrameShapeCache();
        }
    }


    /**
     * Each callback calls RoundrectShape's own setter by name. This lets the delegator change the
     * rectangle directly, since this class's overrides of the same setters only forward back to
     * the delegator.
     */
    private void initSuper() {
        balloonShapeSuper = new BalloonShapeSuper() {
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

            public void setRightTop(double x, double y) {
                RoundrectBalloonShape.super.setRightTop(x, y);
            }

            public void setRightBottom(double x, double y) {
                RoundrectBalloonShape.super.setRightBottom(x, y);
            }

            public void setLeftTop(double x, double y) {
                RoundrectBalloonShape.super.setLeftTop(x, y);
            }

            public void setLeftBottom(double x, double y) {
                RoundrectBalloonShape.super.setLeftBottom(x, y);
            }

            public void setSampleShapeBounds(Rectangle2D newSampleRect) {
                RoundrectBalloonShape.super.setSampleShapeBounds(newSampleRect);
            }

            public void setBounds(Rectangle2D newRect) {
                RoundrectBalloonShape.super.setBounds(newRect);
            }
        };
        balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
    }


    /**
     * クローン図形を生成します。
     * 
     * @return クローン図形
     */
    @Override
    public Object clone() {
        // The transient helpers are cleared so the clone lazily builds its own handle and renderer
        // bound to itself.
        RoundrectBalloonShape clone = (RoundrectBalloonShape) super.clone();
        clone.handle = null;
        clone.renderer = null;

        // The cloned delegator is rebound in three ways: a fresh callback bridge from initSuper,
        // the clone's property-change support, and the clone as its shape. This way, edits to the
        // copy are applied to and reported by the copy.
        clone.balloonShapeDelegator = (BalloonShapeDelegator) balloonShapeDelegator.clone();
        clone.initSuper();
        clone.balloonShapeDelegator.setPropertyChangeSupport(clone.propertyChangeSupport);
        clone.balloonShapeDelegator.setShape(clone);
        // A fresh holder means the clone's frame builds never write into the original's
        // coordinates.
        clone.shapeCoordinates = new RoundrectBalloonShapeRenderer.ShapeCoordinates();

        return clone;
    }


    /**
     * オブジェクトをデシリアライズします。
     * 
     * @param in 入力ストリーム
     * @throws IOException I/O 例外が発生した場合
     * @throws ClassNotFoundException クラスが見つからない場合
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Transient fields are empty after default reading. The callback bridge and coordinate
        // holder are rebuilt, and the deserialized delegator is reattached to this shape's
        // property-change support. The handle and renderer stay null until first requested.
        in.defaultReadObject();
        initSuper();
        balloonShapeDelegator.setPropertyChangeSupport(propertyChangeSupport);
        balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
        shapeCoordinates = new RoundrectBalloonShapeRenderer.ShapeCoordinates();
    }


    public IObjectShapeType getShapeType() {
        return TYPE;
    }


    /**
     * この図形のタイプ名である {@link RoundrectBalloonShapeType#NAME} を返します。
     * 
     * @return この図形のタイプ名
     */
    public String getShapeTypeName() {
        return RoundrectBalloonShapeType.NAME;
    }


    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        // Stays null until first requested. isEditingArrowPoiint uses that null to mean nothing
        // can be dragging.
        if (handle == null) {
            handle = new RoundrectBalloonShapeHandle(this);
        }
        return handle;
    }


    @Override
    public RoundrectShapeRenderer getRenderer() {
        if (renderer == null) {
            renderer = new RoundrectBalloonShapeRenderer(this);
        }
        return renderer;
    }


    /**
     * 編集操作を開始します。
     */
    @Override
    public void beginEditing() {
        // The superclass state is handled first, then the delegator's balloon state, then the
        // arrow width ratio this class owns.
        super.beginEditing();
        balloonShapeDelegator.beginEditting();
        oldArrowWidthRatio = arrowWidthRatio;
    }


    /**
     * 編集操作を取り消します。
     */
    @Override
    public void cancelEditing() {
        super.cancelEditing();
        balloonShapeDelegator.cancelEditting();
        // Restores the ratio without firing a change.
        arrowWidthRatio = oldArrowWidthRatio;
    }


    /**
     * 編集操作を終了します。
     */
    @Override
    public void endEditing() {
        super.endEditing();
        balloonShapeDelegator.endEditting();
        // Reports the whole edit as a single arrowWidthRatio change, from the beginEditing
        // snapshot to the current value.
        firePropertyChange("arrowWidthRatio", oldArrowWidthRatio, arrowWidthRatio);
    }


    /**
     * 吹き出し口先端位置のハンドルをドラッグ中か判定します。
     * 
     * @return 吹き出し口ハンドル位置をドラッグ中の場合、true
     */
    public boolean isEditingArrowPoiint() {
        // With no handle created yet, there is no arrow-point handle that could be dragging.
        if (handle == null) {
            return false;
        }

        return handle.getArrowPointHandle().isDragging();
    }


    @Override
    public void shapeWillBeChanged(PObjectShape oldShape) {
        super.shapeWillBeChanged(oldShape);
        balloonShapeDelegator.shapeWillBeChanged(oldShape);
    }


    /**
     * Answered by the delegator alone.
     */
    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> list) {
        return balloonShapeDelegator.getDependentShapes(list);
    }


    /**
     * Arrow-point state lives in the delegator, and these accessors only forward to it.
     */
    public void setArrowPoint(Point2D newPoint) {
        balloonShapeDelegator.setArrowPoint(newPoint);
    }


    public void setRawArrowPoint(Point2D newPoint) {
        balloonShapeDelegator.setRawArrowPoint(newPoint);
    }


    public Point2D getArrowPoint() {
        return balloonShapeDelegator.getArrowPoint();
    }


    public Point2D getRawArrowPoint() {
        return balloonShapeDelegator.getRawArrowPoint();
    }


    public void setArrowWidthRatio(double newRatio) {
        // Only an upper bound is applied: 1.5 is stored as 1.0, while 0.3 stays 0.3.
        newRatio = Math.min(1.0, newRatio);
        double oldRatio = arrowWidthRatio;
        arrowWidthRatio = newRatio;
        firePropertyChange("arrowWidthRatio", oldRatio, arrowWidthRatio);
    }


    public double getArrowWidthRatio() {
        return arrowWidthRatio;
    }


    // 変形

    public void transformShape(AffineTransform affineTransforom) {
        // The superclass transforms the rectangle first, then the same transform is applied to the
        // delegator's balloon state.
        super.transformShape(affineTransforom);
        balloonShapeDelegator.transformShape(affineTransforom);
    }

    /**
     * Passes shapeCoordinates to the renderer, which is why getShapeCoordinates builds the frame
     * before returning the holder.
     */
    protected Shape createFrameShape(Rectangle2D rect) {
        Shape shape = RoundrectBalloonShapeRenderer.createRoundrectBalloonShape(
            rect,
            getArcSize(),
            getArrowPoint(),
            getArrowWidthRatio(),
            shapeCoordinates);
        return shape;
    }


    /**
     * 吹き出し部分を含む図形を構成する座標の枠組みを取得します。
     * 
     * @return 吹き出し部分を含む図形を構成する座標の枠組み
     */
    public RoundrectBalloonShapeRenderer.ShapeCoordinates getShapeCoordinates() {
        // Called only for its side effect: it makes sure the frame, and with it shapeCoordinates,
        // has been computed.
        getFrameShape();
        return shapeCoordinates;
    }

    /**
     * Every bound and corner setter below forwards to the delegator. The delegator reaches
     * RoundrectShape's versions through balloonShapeSuper.
     */
    public void setBounds(Rectangle2D rect) {
        balloonShapeDelegator.setBounds(rect);
    }

    public void setSampleShapeBounds(Rectangle2D newSampleRect) {
        balloonShapeDelegator.setSampleShapeBounds(newSampleRect);
    }

    public void setLeft(double left) {
        balloonShapeDelegator.setLeft(left);
    }

    public void setRight(double right) {
        balloonShapeDelegator.setRight(right);
    }

    public void setTop(double top) {
        balloonShapeDelegator.setTop(top);
    }

    public void setBottom(double bottom) {
        balloonShapeDelegator.setBottom(bottom);
    }

    public void setLeftTop(double x, double y) {
        balloonShapeDelegator.setLeftTop(x, y);
    }

    public void setLeftBottom(double x, double y) {
        balloonShapeDelegator.setLeftBottom(x, y);
    }

    public void setRightTop(double x, double y) {
        balloonShapeDelegator.setRightTop(x, y);
    }

    public void setRightBottom(double x, double y) {
        balloonShapeDelegator.setRightBottom(x, y);
    }

    @Override
    public void readyAutoReshape() {
        // The superclass prepares first, then the delegator prepares its balloon state.
        super.readyAutoReshape();
        balloonShapeDelegator.readyAutoReshape();
    }

    @Override
    public void autoReshape() {
        // The rectangle reshapes first, then the delegator reshapes its balloon state.
        super.autoReshape();
        balloonShapeDelegator.autoReshape();
    }
}
