/*
 * Abstract base for star shapes drawn in a rectangular frame, holding two persisted properties: a
 * point count kept within 3..64 and a point-size ratio kept within 0..1. A change to either
 * property invalidates the cached frame shape. beginEditing snapshots both values, cancelEditing
 * puts them back, and endEditing fires one change per property from the snapshot to the current
 * value. Subclasses supply the renderer and handle through factory methods; these are created
 * lazily and cleared on clone. getContentInsets places the content on the 45-degree points of an
 * inner ellipse whose size follows the ratio, and setCircumscribedStar and setInlineEditorBounds
 * invert that to size the frame for a given content size.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public abstract class AbstractStarShape extends AbstractRectangleShape implements IAbstractStarShape {
    private static final long serialVersionUID = 1L;
    
    /* 永続化プロパティ */
    private int pointCount = 10;
    /**
     * Scales the inner radius in getContentInsets as a fraction of half the width and height: with
     * the default 0.6 and a frame 100 wide, the horizontal radius is 30.
     */
    private double pointSizeRatio = 0.6;
    
    /* 一時プロパティ */
    private transient int          oldPointCount;
    /**
     * Snapshots taken in beginEditing, together with oldPointCount. They are transient, so they
     * are never persisted and are only meaningful between beginEditing and cancelEditing or
     * endEditing.
     */
    private transient double       oldPointSizeRatio;
    
    
    
    
    /**
     * Both caches are transient, so they are null after deserialization and are rebuilt on the
     * next getRenderer or getHandle call.
     */
    private transient AbstractStarShapeRenderer<?> renderer = null;
    private transient AbstractStarShapeHandle<?> handle = null;
    
    /**
     * Handle positions are kept exactly as passed to the protected setters, without copying, and
     * stay null until a setter is called.
     */
    private transient Point2D pointCountHandlePoint;
    private transient Point2D pointSizeHandlePoint;
    
    
    
    
    public AbstractStarShape(PNodeObject object) {
        super(object);
        
    }

    
    
    
    
    
    
    // ********************************************************************************
    //
    // シェイプ操作
    //
    // ********************************************************************************
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        
        // The base class handles its own properties first; this override only adds frame-cache
        // invalidation for the two star properties, because both change the outline.
        super.shapePropertyChanged(evt);
        
        String propName = evt.getPropertyName();
        if (propName.equals("pointCount") || propName.equals("pointSizeRatio"))
            invalidateFrameShapeCache();
        
    }
    
    @Override
    public Object clone(PMapObject parent) {
        
        // The superclass copy still refers to this instance's handle and renderer. Nulling them
        // makes the copy create its own through createHandle and createRenderer on first use.
        AbstractStarShape copy = (AbstractStarShape) super.clone(parent);
    
        copy.handle = null;
        copy.renderer = null;
        
        return copy;
        
    }
    
    
    /**
     * contentInsets is transient, and field initializers do not run for a deserialized object, so
     * it would be null here. Recreating it lets getContentInsets write into it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        
        in.defaultReadObject();
        
        contentInsets = new Insets(0, 0, 0, 0);
        
    }
    
    
    
    
    // ********************************************************************************
    //
    // 描画関連
    //
    // ********************************************************************************

    @Override
    public AbstractRectangleShapeRenderer getRenderer() {
        
        // Lazy creation: the subclass factory runs only while no renderer is cached.
        if (renderer == null)
            renderer = createRenderer();
        
        return renderer;
        
    }
    
    /**
     * Called by getRenderer only when the cached renderer is null, which is the case on a fresh
     * instance, after deserialization and after clone.
     */
    protected abstract AbstractStarShapeRenderer<?> createRenderer();
    
    
    
    
    // ********************************************************************************
    //
    // ハンドル関連
    //
    // ********************************************************************************
    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        
        // Lazy creation, the same as getRenderer; getPointSizeHandle depends on this cache rather
        // than creating a handle itself.
        if (handle == null)
            handle = createHandle();
        
        return handle;
        
    }

    protected abstract AbstractStarShapeHandle<?> createHandle();
    
    /**
     * Returns null while no handle has been created yet. It never creates one, so autoResize can
     * run before any handle exists.
     */
    private Handle getPointSizeHandle() {

        if (handle == null)
            return null;
        
        return handle.getPointSizeHandle();
        
    }
    
    
    
    // ********************************************************************************
    //
    // アプリケーションプロパティ
    //
    // ********************************************************************************
    
    @Override
    public int getPointCount() {
        
        return pointCount;
        
    }

    @Override
    public void setPointCount(int pointCount) {
        
        // The value is clamped before the old value is read and the event is fired, so listeners
        // only ever see values in 3..64; for example 2 becomes 3 and 100 becomes 64.
        if (pointCount < 3)
            pointCount = 3;
        
        if (pointCount > 64)
            pointCount = 64;
        
        int oldValue = this.pointCount;
        
        this.pointCount = pointCount;
        
        firePropertyChange("pointCount", oldValue, pointCount);
        
    }
    
    /**
     * この星型の星の大きさの比率を 0.0 ～ 1.0 の範囲で取得します。<br>
     * 
     * @return 星の大きさの比率。
     */
    @Override
    public double getPointSizeRatio() {
        
        return pointSizeRatio;
        
    }
    
    /**
     * この星型の星の大きさの比率を設定します。引数の値が 0.0 未満の場合は 0.0、 
     * 1.0 を超える場合は 1.0 にセットされます。<br>
     * このメソッドを呼び出すと、 pointSizeRatio プロパティの変更通知が発送されます。
     * 
     * @param pointSizeRatio 星の大きさの比率
     */
    @Override
    public void setPointSizeRatio(double pointSizeRatio) {

        // The value is clamped the same way; for example -0.2 is stored as 0 and 1.5 as 1.
        if (pointSizeRatio < 0)
            pointSizeRatio = 0;
        
        if (pointSizeRatio > 1)
            pointSizeRatio = 1;
        
        double oldValue = this.pointSizeRatio;
        
        this.pointSizeRatio = pointSizeRatio;
        
        firePropertyChange("pointSizeRatio", oldValue, pointSizeRatio);
        
        // Unlike setPointCount, this setter resizes after firing, because the ratio enters
        // getContentInsets and the circumscribed-size formulas.
        autoResize();
        
    }
    
    @Override
    public void beginEditing() {

        super.beginEditing();

        // Snapshot of the current values, used by cancelEditing to restore and by endEditing as
        // the old values.
        oldPointCount = pointCount;
        oldPointSizeRatio = pointSizeRatio;

    }

    @Override
    public void cancelEditing() {
        
        super.cancelEditing();

        // Restores the fields directly, so no property change is fired and no clamping is applied.
        pointCount = oldPointCount;
        pointSizeRatio = oldPointSizeRatio;

    }

    @Override
    public void endEditing() {
        
        super.endEditing();

        // Reports each property as a single change across the whole edit, from the beginEditing
        // snapshot to the current value, whatever setter events were fired during the edit.
        firePropertyChange("pointCount", oldPointCount, pointCount);
        firePropertyChange("pointSizeRatio", oldPointSizeRatio, pointSizeRatio);
        
    }
    
    
    
    
    
    
    
    
    // ********************************************************************************
    //
    // レンダラバインドインタフェース
    //
    // ********************************************************************************
    
    /**
     * 星の点数を操作するためのハンドルの座標位置を設定します。<br>
     * 
     * @param pointCountHandlePoint ハンドルの座標位置
     */
    protected void setPointCountHandlePoint(Point2D pointCountHandlePoint) {
        
        this.pointCountHandlePoint = pointCountHandlePoint;
        
    }
    
    /**
     * 星の点数を操作するためのハンドルの座標位置を取得します。<br>
     * このメソッドは {@link #setPointCountHandlePoint(Point2D)} に
     * よって設定された座標位置情報を取得します。
     * 
     * @return この星型の点数を操作するためのハンドルの座標位置
     */
    public Point2D getPointCountHandlePoint() {
        
        // Returns the exact object given to setPointCountHandlePoint, or null if none has been
        // set.
        return pointCountHandlePoint;
        
    }
    

    
    /**
     * 星の大きさの比率を操作するためのハンドルの座標位置を設定します。<br>
     * 
     * @param pointSizeHandlePoint ハンドルの座標位置
     */
    protected void setPointSizeHandlePoint(Point2D pointSizeHandlePoint) {
        
        this.pointSizeHandlePoint = pointSizeHandlePoint;
        
    }
    
    /**
     * 星の大きさの比率を操作するためのハンドルの座標位置を取得します。<br>
     * このメソッドは {@link #setPointSizeHandlePoint(Point2D)} に
     * よって設定された座標位置情報を取得します。
     * 
     * @return この星型の大きさの比率を操作するためのハンドルの座標位置
     */
    public Point2D getPointSizeHandlePoint() {
        
        // Returns the exact object given to setPointSizeHandlePoint, or null if none has been set.
        return pointSizeHandlePoint;
        
    }
    
    
    
    
    
    
    
    // ********************************************************************************
    //
    // インセット計算関連
    //
    // ********************************************************************************
    /** {@link #getContentInsets()} が返すインセットのキャッシュ */
    private transient Insets contentInsets = new Insets(0, 0, 0, 0);
    
    /** Math.cos(45/180*PI)  */
    private static final double COS = Math.cos(Math.PI / 4.0);
    
    /** Math.sin(45/180*PI)  */
    private static final double SIN = Math.sin(Math.PI / 4.0);
    
    /**
     * Each inset is the margin outside the inner ellipse plus the gap from the ellipse edge to its
     * 45-degree point. For example, width 100 at ratio 0.6 gives radius 30 and margin 20, so
     * padding = 30 - 30*0.7071 + 20 ≈ 28.79. The same Insets object is overwritten and returned on
     * every call.
     */
    public Insets getContentInsets() {
        
        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        
        double xRadius = rect.width / 2.0 * pointSizeRatio;
        double yRadius = rect.height / 2.0 * pointSizeRatio;
        
        double xMargin = rect.width * (1.0 - pointSizeRatio) / 2.0;
        double yMargin = rect.height * (1.0 - pointSizeRatio) / 2.0;
        
        
        double xPadding = (xRadius - xRadius * COS) + xMargin;
        double yPadding = (yRadius - yRadius * SIN) + yMargin;
        
        /* left, top は切り上げ、right, bottom は切り捨てで整数化する */
        contentInsets.left = (int) Math.ceil(xPadding);
        contentInsets.top = (int) Math.ceil(yPadding);
        // With padding 28.79, left and top become 29 while right and bottom become 28, so the two
        // sides together take 57.
        contentInsets.right = (int) Math.floor(xPadding);
        contentInsets.bottom = (int) Math.floor(yPadding);
        
        return contentInsets;
        
    }
    
    /**
     * While the point-size handle is being dragged, this method leaves the frame size unchanged;
     * otherwise it defers to the base class.
     */
    @Override
    public void autoResize(Dimension2D size) {

        Handle pointSizeHandle = getPointSizeHandle();
        if (pointSizeHandle != null && pointSizeHandle.isDragging())
            return;
        
        super.autoResize(size);
        
    }
    
    
    /**
     * Inverse of getContentInsets' inner square: a content size w needs a frame of w / ratio /
     * cos45. For example, 42.43 at ratio 0.6 gives 100. Negative components stay at -1 and are
     * passed to autoResize unchanged, as is each component when the ratio is 0.
     */
    public void setCircumscribedStar(Dimension2D size) {
    
        // A component stays at -1 when the input is negative or the ratio is 0; the ratio check
        // also avoids dividing by zero.
        MapDimension autoSize = new MapDimension(-1L, -1L);

        if (size.getWidth() >= 0 && pointSizeRatio > 0)
            autoSize.width = Math.ceil(size.getWidth() / pointSizeRatio / COS);

        if (size.getHeight() >= 0 && pointSizeRatio > 0)
            autoSize.height = Math.ceil(size.getHeight() / pointSizeRatio / SIN);
        
        autoResize(autoSize);

    }
    
    /**
     * Only the rectangle's width and height are used; its position is ignored.
     */
    public void setCircumscribedStar(Rectangle2D rect) {
        
        setCircumscribedStar(new MapDimension(rect.getWidth(), rect.getHeight()));
        
    }
    

    /**
     * Uses the same inversion as setCircumscribedStar but passes the frame size to
     * setInlineEditorSize instead of autoResize. For example, a 60 by 60 editor at ratio 0.6 gives
     * ceil(60 / 0.6 / 0.7071) = 142 for each side.
     */
    public void setInlineEditorBounds(Rectangle2D rect) {
        
        MapDimension size = new MapDimension(-1L, -1L);

        if (rect.getWidth() >= 0 && pointSizeRatio > 0)
            size.width = Math.ceil(rect.getWidth() / pointSizeRatio / COS);

        if (rect.getHeight() >= 0 && pointSizeRatio > 0)
            size.height = Math.ceil(rect.getHeight() / pointSizeRatio / SIN);
        
        setInlineEditorSize(size);
        
    }

    
    
}
