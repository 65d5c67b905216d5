/*
 * Gives map-object editor handles default behaviour and drag bookkeeping that subclasses build on.
 * Click and key callbacks do nothing and return false, and the overloads of setLocation, isHit and
 * getHitHandle all pass to coordinate-based forms that subclasses implement. Dragging is a
 * sequence: requestDrag stores a start point worked out from the handle's location and the press
 * point, startDrag turns on the dragging flag only after that, and drag subtracts the stored point
 * from the cursor, snaps the result, lets requestDelegate choose which handle moves, and moves it.
 * endDrag or cancelDrag clears both fields, and delegate hands them to another handle.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.renderer.RenderingContext;

/**
 * ハンドル基底クラス.
 * <br>
 * 
 * @param <T> 対象描画オブジェクト型
 */
public abstract class AbstractHandle<T extends MapObject<T>> implements Handle<T> {

    /** 空ハンドル配列. */
    protected static final Handle[] EMPTY_CHILDREN = new Handle[0];
    
    /** ドラッグ中かどうかを示すフラグ. */
    private boolean dragging;
    
    /** ドラッグ開始点. */
    private MapPoint dragStartPoint;
    
    /** クリックされた位置. */
    private final MapPoint clickedPoint = new MapPoint();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public T getTargetObject() {
        // The object is reached through the target shape, which subclasses supply.
        return getTargetShape().getMapObject();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Handle<T>[] getChildHandles() {
        // One shared zero-length array; handles with children override this.
        return EMPTY_CHILDREN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean click(final MapPoint p, final MouseEvent mouseEvent,
            final MapEditorConfiguration editorConfiguration, final EditorScreenConfiguration screenConfiguration) {
        // Copies into the single reused field, so each click overwrites the point an earlier
        // getLastClickedPoint caller may still hold.
        clickedPoint.setLocation(p);
        return false;
    }

   /**
     * {@inheritDoc}
     */
    @Override
    public boolean keyPressed(final KeyEvent ke, final MapEditorConfiguration editorConfiguration,
            final EditorScreenConfiguration screenConfigration) {
        // Key events are ignored by default.
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean keyReleased(final KeyEvent ke, final MapEditorConfiguration editorConfiguration,
            final EditorScreenConfiguration screenConfigration) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean keyTyped(final KeyEvent ke, final MapEditorConfiguration editorConfiguration,
            final EditorScreenConfiguration screenConfigration) {
        return false;
    }

    
    /**
     * クリックされた場所を取得．このメソッドの結果が意味を持つのはclickが呼び出された後のみ．
     * @return クリックされた位置
     */
    @Override
    public MapPoint getLastClickedPoint() {
        // Returns the internal instance itself, so changing it changes the stored click point.
        return clickedPoint;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocation(final MapPoint newLocation, final MouseEvent event, final EditorScreenConfiguration configuration) {
        setLocation(newLocation.x, newLocation.y, event, configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocation(final long x, final long y, final EditorScreenConfiguration configuration) {
        // Passes a null MouseEvent to the four-argument form.
        setLocation(x, y, null, configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocation(final MapPoint newLocation, final EditorScreenConfiguration configuration) {
        setLocation(newLocation.x, newLocation.y, null, configuration);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHit(final MapPoint point, final MouseEvent mouseEvent, final RenderingContext context, final boolean recursive) {
        return isHit(point.x, point.y, mouseEvent, context, recursive);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHit(final long x, final long y, final MouseEvent mouseEvent, final RenderingContext context, final boolean recursive) {
        // True when getHitHandle finds this handle or any descendant.
        return getHitHandle(x, y, mouseEvent, context, recursive) != null;
    }

    /**
     * サブハンドルのヒット判定.
     * <br>
     * 
     * @param x x座標
     * @param y y座標
     * @param mouseEvent マウスイベント
     * @param context レンダリングコンテキスト
     * @return ヒットしたハンドル、見つけられなかったら<code>null</code>
     */
    protected Handle<T> getHitSubHandles(final long x, final long y, final MouseEvent mouseEvent, final RenderingContext context) {
        
        // サブハンドルを後ろからチェックする
        Handle<T>[] handles = getChildHandles();
        Handle<T> hitHandle;
        
        // Scans from the last child to the first, so if children [a, b] both hit, b is returned;
        // each child is searched recursively.
        for (int i = handles.length - 1; i >= 0; i--) {
            hitHandle = handles[i].getHitHandle(x, y, mouseEvent, context, true);
            if (hitHandle != null) {
                return hitHandle;
            }
        }
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Handle<T> getHitHandle(final MapPoint point, final MouseEvent mouseEvent, final RenderingContext context, final boolean recursive) {
        return getHitHandle(point.x, point.y, mouseEvent, context, recursive);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean requestDrag(final MapPoint startPoint, final EditorScreenConfiguration configuration) {
        // A refused request leaves any earlier dragStartPoint in place.
        if (!isDraggable() || isDragging()) {
            return false;
        }
        MapPoint p = getLocation();
        // Without a location no start point can be worked out, so the drag is refused.
        if (p == null) {
            return false;
        }
        // drag later subtracts this point from cursor coordinates.
        dragStartPoint = p.relativePoint(startPoint);
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean startDrag(final MapPoint cursorLocation, final EditorScreenConfiguration configuration) {
        // A successful requestDrag must come first; otherwise dragStartPoint is null and nothing
        // starts.
        if (dragStartPoint == null || (!isDraggable()) || isDragging()) {
            return false;
        }
        dragging = true;
        return true;
    }
    
    /**
     * このハンドルの持つドラッグ状態を，targetに引き継がせる．
     * @param targetHandle 継承先
     * @return このハンドルがドラッグ可能でない場合false
     */
    protected boolean delegate(final AbstractHandle<T> targetHandle) {
        if (!isDraggable()) {
            return false;
        }
        // The target gets the same MapPoint reference, and this handle keeps its own
        // dragStartPoint; the target's draggability is not checked.
        targetHandle.dragging = true;
        targetHandle.dragStartPoint = dragStartPoint;
        dragging = false;
        return true;
    }

    /**
     * ドラッグ中の位置を設定するハンドルを返す．既定ではこのハンドル自身．
     * @param x x座標
     * @param y y座標
     * @param configuration 画面設定
     * @return 移譲ハンドル
     */
    protected AbstractHandle<T> requestDelegate(final long x, final long y, final EditorScreenConfiguration configuration) {
        // Returning another handle makes drag move that handle instead of this one.
        return this;
    }
   
    /**
     * ドラッグ中の座標をグリッドに合わせる.
     * <br>
     * 
     * @param point 変更する座標
     * @param configuration 画面設定
     */
    protected void filter(final MapPoint point, final EditorScreenConfiguration configuration) {
        // A null configuration means the point is left unsnapped.
        if (configuration != null) {
            configuration.alignOnGrid(point);
        }
    }
    
    /**
     * ドラッグ開始点座標.
     * @return ドラッグ開始点座標
     */
    protected MapPoint getDragStartPoint() {
        return dragStartPoint;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Handle<T> drag(final MapPoint cursorLocation, final MouseEvent event, final EditorScreenConfiguration configuration) {
        // A handle that cannot be dragged is not moved and returns itself.
        AbstractHandle<T> handle = this;
        if  (isDraggable()) {
            // Needs dragStartPoint from requestDrag. Example: cursor (120, 80) with dragStartPoint
            // (20, 10) gives (100, 70) before snapping.
            MapPoint p = new MapPoint(cursorLocation.x - dragStartPoint.x,
    				cursorLocation.y - dragStartPoint.y);
            filter(p, configuration);
            handle = requestDelegate(p.x, p.y, configuration);
            if (handle != this) {
                // Snaps again with the delegate's own filter, which a subclass may override.
                handle.filter(p, configuration);
            }
            // The handle that was moved is returned so the caller can keep dragging it.
            handle.setLocation(p, event, configuration);
        }
        return handle;
    }
    
    /**
     * ドラッグ中であるかどうかを返す．
     * @return ドラッグ中ならtrue, さもなければfalse
     */
    @Override
    public boolean isDragging() {
        return dragging;
    }
    
    /**
     * ドラッグを取り消し.
     */
    @Override
    public void cancelDrag() {
        // Same as endDrag here; if startDrag never ran, the point from requestDrag is kept.
        if (isDragging()) {
            dragging = false;
            dragStartPoint = null;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void endDrag() {
        if (isDragging()) {
            dragging = false;
            dragStartPoint = null;
        }
    }
    
    /**
     * カーソル形状.
     * @return カーソル形状
     */
    @Override
    public Cursor getCursor() {
        // Null by default, leaving the cursor choice to subclasses or callers.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MapPoint getLocation() {
        // A fresh MapPoint is handed to the filling form on each call.
        return getLocation(new MapPoint());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBodyHandle() {
        // Compared by identity: only the very handle object registered on the target counts as its
        // body handle.
        return getTargetObject().getHandle() == this;
    }

}
