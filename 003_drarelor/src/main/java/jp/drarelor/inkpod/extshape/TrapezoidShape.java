/*
 * A trapezoid drawn in the shape's rectangle, set by a direction and the ratio of upper side to
 * lower side. createFrameShape passes both to TrapezoidShapeRenderer, and a change to either one
 * invalidates the cached frame. Editing runs as begin, then cancel or end: beginEditing snapshots
 * both values, cancelEditing restores them, and endEditing fires one change for each from snapshot
 * to current value. getContentInsets shrinks the content area by half the difference between full
 * size and ratio-scaled size, on the axis chosen by direction.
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
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * カスタム図形の 台形図形<br />
 * 
 */
public class TrapezoidShape extends AbstractRectangleShape
    implements ITrapezoidShape {

    private static final long serialVersionUID = 1L;

    /**
     * Shared type descriptor returned for every trapezoid.
     */
    public static final TrapezoidShapeType TYPE = new TrapezoidShapeType();

    /**
     * 台形の示す方向
     */
    private TrapezoidDirection direction;

    /**
     * 上辺の長さの下辺に対する比率
     */
    private double upperLowerSideRatio;

    /**
     * Snapshots taken by beginEditing. Because they are transient, they are not kept across
     * serialization.
     */
    private transient TrapezoidDirection oldDirection;

    private transient double oldUpperLowerSideRatio;

    /**
     * The renderer and handle are created lazily and reset in clone, so each copy builds its own.
     */
    private transient TrapezoidShapeRenderer renderer;

    private transient TrapezoidShapeHandle handle;

    /**
     * Defaults are NORTH and 0.5, so a new trapezoid's upper side is half its lower side.
     */
    public TrapezoidShape(PNodeObject node) {
        super(node);
        direction = TrapezoidDirection.NORTH;
        upperLowerSideRatio = 0.5d;
        handle = null;
        renderer = null;
    }


    /**
     * Drops the cached outline when either property that feeds createFrameShape changes.
     */
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        String propertyName = evt.getPropertyName();
        if (propertyName.equals("direction")
            || propertyName.equals("upperLowerSideRatio")) {
            invalidateFrameShapeCache();
        }
    }


    /**
     * クローン図形を生成します。
     * 
     * @return クローン図形
     */
    @Override
    public Object clone() {
        // Clears the lazily built helpers so the clone creates its own, bound to itself.
        TrapezoidShape clone = (TrapezoidShape) super.clone();
        clone.handle = null;
        clone.renderer = null;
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
        // Only default reading is done here. The transient renderer and handle stay null and are
        // created on first request.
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

    /**
     * この図形のタイプ名を返します。
     * 
     * @return この図形のタイプ名
     */
    public String getShapeTypeName() {
        // Returned as a literal rather than read from the type class.
        return "ext.trapezoid";
    }


    public Handle getUpperLowerSideRatioHandle() {
        // Returns null until getHandle has created the handle.
        if (handle == null) {
            return null;
        }
        return handle.getUpperLowerSideRatioHandle();
    }


    /**
     * When no handle exists yet, this reports that nothing is dragging.
     */
    public boolean isUpperLowerSideRatioHandleDragging() {
        Handle h = getUpperLowerSideRatioHandle();
        if (h == null) {
            return false;
        }
        return h.isDragging();
    }


    public void setDirection(TrapezoidDirection newDirection) {
        TrapezoidDirection oldValue = this.direction;
        direction = newDirection;
        firePropertyChange("direction", oldValue, newDirection);
    }


    public TrapezoidDirection getDirection() {
        return direction;
    }


    public void setUpperLowerSideRatio(double newUpperLowerSideRatio) {
        // Only a lower bound is applied: 0 or -1 is stored as 0.01, and values above 1 are kept.
        newUpperLowerSideRatio = Math.max(newUpperLowerSideRatio, 0.01d);
        double oldValue = upperLowerSideRatio;
        upperLowerSideRatio = newUpperLowerSideRatio;
        firePropertyChange(
            "upperLowerSideRatio",
            oldValue,
            newUpperLowerSideRatio);
    }


    public double getUpperLowerSideRatio() {
        return upperLowerSideRatio;
    }


    /**
     * 編集操作を開始します。
     */
    @Override
    public void beginEditing() {
        super.beginEditing();
        oldDirection = direction;
        oldUpperLowerSideRatio = upperLowerSideRatio;
    }


    /**
     * 編集操作を取り消します。
     */
    @Override
    public void cancelEditing() {
        super.cancelEditing();
        direction = oldDirection;
        upperLowerSideRatio = oldUpperLowerSideRatio;
    }


    /**
     * 編集操作を終了します。
     */
    @Override
    public void endEditing() {
        super.endEditing();
        // Fires two separate events, one for each property, each from its beginEditing snapshot.
        firePropertyChange("direction", oldDirection, direction);
        firePropertyChange(
            "upperLowerSideRatio",
            oldUpperLowerSideRatio,
            upperLowerSideRatio);
    }


    protected Shape createFrameShape(Rectangle2D rect) {
        TrapezoidDirection direction = getDirection();
        double lowerSideRatio = getUpperLowerSideRatio();
        return TrapezoidShapeRenderer.createTrapezoidShape(
            rect,
            lowerSideRatio,
            direction);
    }

    /**
     * NORTH and SOUTH split the width difference into left and right insets. Every other direction
     * splits the height difference into top and bottom insets.
     */
    public Insets getContentInsets() {
        Rectangle2D rect = getRect();        
        TrapezoidDirection direction = getDirection();
        if (direction == TrapezoidDirection.NORTH || direction == TrapezoidDirection.SOUTH) {
            double ratio = getUpperLowerSideRatio();
            double h = rect.getWidth();
            h = h - ratio * rect.getWidth();
            // ceil is applied before halving, and the int cast truncates. With width 100 and ratio
            // 0.5, the inset is 25 per side. With width 101, the difference is 50.5, ceil gives
            // 51, half is 25.5, and the inset is 25. A ratio above 1 gives negative insets.
            int mt = (int) (Math.ceil(h) / 2.0d);
            return new Insets(0, mt, 0, mt);            
        } else {
            double ratio = getUpperLowerSideRatio();
            double h = rect.getHeight();
            h = h - ratio * rect.getHeight();
            int mt = (int) (Math.ceil(h) / 2.0d);
            return new Insets(mt, 0, mt, 0);
        }
    }
    
    
}
