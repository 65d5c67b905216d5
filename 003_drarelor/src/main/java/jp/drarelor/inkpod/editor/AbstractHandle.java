/*
 * Holds the default behaviour shared by editor handles: hit testing, click recording and the drag
 * life cycle. Subclasses supply the target shape, location, hit test and movement. A drag runs
 * requestDrag to record the grab offset and startDrag to set the flag. Repeated drag calls then
 * move the handle, snap it through filter, and may hand the drag to another handle via
 * requestDelegate and delegate. endDrag or cancelDrag clears the state. Every isHit overload
 * funnels into getHitHandle.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.renderer.RenderingContext;

/**
 * ハンドルの抽象実装クラス。
 * 
 * @param <T> ハンドルの対象になる地図オブジェクトの型
 */
public abstract class AbstractHandle<T extends MapObject<T>> implements Handle<T>
{

  /** 空の子ハンドル配列 */
  protected static final Handle[] EMPTY_CHILDREN = new Handle[0];
  
  /** ドラッグフラグ */
  private boolean dragging;

  /** ドラッグ開始座標 */
  private MapPoint dragStartPoint;
  
  /** クリック座標 */
  private MapPoint clickedPoint = new MapPoint();
  
  /**
   * ハンドルの地図オブジェクトを取得する。
   * @return このハンドルの地図オブジェクト
   */
  @SuppressWarnings("unchecked")
  public T getTargetObject() {
    return getTargetShape().getMapObject();
  }

  public Handle<T>[] getChildHandles() {
    // Handles without children share this zero-length array; a subclass overrides getChildHandles
    // to add children to hit testing.
    return EMPTY_CHILDREN;
  }

  public boolean click(MapPoint p,
                       MouseEvent mouseEvent,
                       MapEditorConfiguration editorConfiguration,
                       EditorScreenConfiguration screenConfiguration)
  {
    // The coordinates are copied into the single clickedPoint instance rather than keeping a
    // reference to p.
    clickedPoint.setLocation(p);
    return false;
  }

  public boolean keyPressed(KeyEvent ke,
                            MapEditorConfiguration editorConfiguration,
                            EditorScreenConfiguration screenConfigration)
  {
    return false;
  }

  public boolean keyReleased(KeyEvent ke,
                             MapEditorConfiguration editorConfiguration,
                             EditorScreenConfiguration screenConfigration)
  {
    return false;
  }

  public boolean keyTyped(KeyEvent ke,
                          MapEditorConfiguration editorConfiguration,
                          EditorScreenConfiguration screenConfigration)
  {
    return false;
  }

  public MapPoint getLastClickedPoint()
  {
    // The returned object is the field itself, which each later click overwrites in place.
    return clickedPoint;
  }

  public void setLocation(MapPoint newLocation,
                          MouseEvent event,
                          EditorScreenConfiguration configuration)
  {
    // The overloads without a MouseEvent pass null to the four-argument setLocation, which
    // subclasses implement.
    setLocation(newLocation.x, newLocation.y, event, configuration);
  }

  public void setLocation(long x, long y, EditorScreenConfiguration configuration) {
    setLocation(x, y, null, configuration);
  }
  
  public void setLocation(MapPoint newLocation,
                          EditorScreenConfiguration configuration)
  {
    setLocation(newLocation.x, newLocation.y, null, configuration);
  }
  
  public boolean isHit(MapPoint point, MouseEvent mouseEvent, RenderingContext context) {
    return isHit(point, mouseEvent, context, false);
  }

  public boolean isHit(long x, long y, MouseEvent mouseEvent, RenderingContext context) {
    return isHit(x, y, mouseEvent, context, false);
  }

  public boolean isHit(MapPoint point, MouseEvent mouseEvent, RenderingContext context, boolean recursive) {
    return isHit(point.x, point.y, mouseEvent, context, recursive);
  }

  /**
   * 子ハンドルを含めヒットするかを判定する。
   */
  public boolean isHit(long x, long y, MouseEvent mouseEvent, RenderingContext context, boolean recursive) {
    return (getHitHandle(x, y, mouseEvent, context, recursive) != null);
  }

  /**
   * 直接の子ハンドルを対象にヒットするハンドルを取得する。
   * @param point 判定対象の座標
   * @param mouseEvent ヒット判定に使用するマウスイベント
   * @param context ヒット判定に使用するレンダリングコンテクスト
   * @return ヒットしたハンドル。該当なければnull。
   */
  public Handle<T> getHitChildHandle(MapPoint point,
                                     MouseEvent mouseEvent,
                                     RenderingContext context)
  {
    return getHitChildHandle(point.x, point.y, mouseEvent, context);
  }

  /**
   * 子ハンドルで最初にヒットするハンドルを取得する。
   * @param x 判定対象の座標のX座標
   * @param y 判定対象の座標のY座標
   * @param mouseEvent ヒット判定に使用するマウスイベント
   * @param context ヒット判定に使用するレンダリングコンテクスト
   * @return ヒットしたハンドル。該当なければnull。
   */
  public Handle<T> getHitChildHandle(long x, long y,
                                     MouseEvent mouseEvent,
                                     RenderingContext context)
  {
    Handle<T>[] handles = getChildHandles();
    // Children are scanned from the end of the array, so where children overlap the last one in
    // the array wins.
    for(int i = handles.length - 1; i >= 0; i--) {
      // Each child is first tested on its own, then its descendants are searched through
      // getHitHandle with recursive true, before the next child is tried.
      if (handles[i].isHit(x, y, mouseEvent, context)) {
        return handles[i];
      }
      Handle<T> hitHandle = handles[i].getHitHandle(x, y, mouseEvent, context, true);
      if (hitHandle != null) return hitHandle;
    }

    return null;      
  }
  
  /**
   * 該当の座標にあるハンドルを取得する。
   * @param point 判定対象の座標
   * @param mouseEvent ヒット判定に使用するマウスイベント
   * @param context ヒット判定に使用するレンダリングコンテクスト
   * @param recursive 子ハンドルからの再帰的な判定を行う場合はtrue
   * @return ヒットしたハンドル。該当なければnull。
   */
  public Handle<T> getHitHandle(MapPoint point,
                                MouseEvent mouseEvent,
                                RenderingContext context,
                                boolean recursive)
  {
    return getHitHandle(point.x, point.y, mouseEvent, context, recursive);
  }

  @SuppressWarnings("unchecked")
  public boolean requestDrag(MapPoint startPoint, EditorScreenConfiguration configuration) {
    // A drag can be requested only on a draggable handle that is not already dragging, and a
    // handle without a location refuses it.
    if (isDraggable() && !isDragging()) {
      MapPoint p = getLocation();
      if (p == null)
        return false;
      
      // drag subtracts this value from the cursor, so it acts as the grab offset: with an offset
      // of (3,5), a cursor at (50,60) places the handle at (47,55) before snapping.
      dragStartPoint = p.relativePoint(startPoint);
      return true;
    }
    else {
      return false;
    }
  }

  public boolean startDrag(MapPoint cursorLocation, EditorScreenConfiguration configuration) {

    // startDrag succeeds only after a successful requestDrag, because it needs the recorded
    // dragStartPoint.
    if (dragStartPoint != null && isDraggable() && !isDragging()) {
      dragging = true;
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * 指定のオブジェクトへのハンドルにドラッグを委譲する。
   * <pre>
   * ドラッグ委譲中、このハンドルは非ドラッグ状態になる。
   * </pre>
   * @param targetHandle 委譲先ハンドル。対象のオブジェクトとの関係チェックはハンドル内では行わない。
   * @return 委譲が成功した場合はtrue
   */
  protected boolean delegate(AbstractHandle<T> targetHandle) {
    if (!isDraggable())
      return false;

    // The target takes over the dragging flag and the grab offset, so its next drag uses the same
    // offset; this handle stops dragging but keeps its own dragStartPoint.
    targetHandle.dragging = true;
    targetHandle.dragStartPoint = dragStartPoint;

    dragging = false;
    return true;
  }

  /**
   * ドラッグを委譲するハンドルか取得する。
   * <pre>
   * ドラッグに応じて委譲先のハンドルが変化する場合はここでいずれかに委譲する。
   * </pre>
   * @param x 現在のドラッグ座標X座標
   * @param y 現在のドラッグ座標Y座標
   * @param configuration 編集設定
   * @return 委譲ハンドル。自己の場合は自己を返す
   */
  @SuppressWarnings("unchecked")
  protected AbstractHandle<T> requestDelegate(long x, long y, EditorScreenConfiguration configuration) {
    // Returning this keeps the drag on this handle; subclasses that switch handles mid-drag
    // override it to return another.
    return this;
  }

  /**
   * ドラッグ開始点の座標を返す。
   * @return ドラッグ開始点の座標。ドラッグ開始点を未だ要求していないなら、nullを返す。
   */
  protected MapPoint getDragStartPoint() {
    return dragStartPoint;
  }

  /**
   * ドラッグ操作ためのフィルターを実施する。
   * <pre>
   * 既定ではドラッグポイントを画面グリッドに合わせる。
   * オーバーライドによって変更できる。
   * </pre>
   * @param point ドラッグによって移動する座標
   * @param event マウスイベント
   * @param configuration 編集設定
   */
  protected void filter(MapPoint point, MouseEvent event, EditorScreenConfiguration configuration) {
    // Altキーだけを押している場合以外は、グリッド位置に合わせる。
    if (configuration != null) {
      // Snapping is skipped only when Alt is the sole key held among Alt, Shift and Ctrl. Alt
      // alone leaves masked bits equal to ON_MASK, while Alt+Shift or no modifier differ and so
      // snap. A null configuration snaps nothing.
      final int ON_MASK = MouseEvent.ALT_DOWN_MASK;
      final int OFF_MASK = MouseEvent.SHIFT_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK;
      final int MASK = ON_MASK | OFF_MASK;
      if ((event.getModifiersEx() & MASK) != ON_MASK) {
        configuration.alignOnGrid(point);
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  public Handle<T> drag(MapPoint cursorLocation, MouseEvent event, EditorScreenConfiguration configuration) {

    AbstractHandle<T> handle = this;
    
    if (isDraggable()) {
      // The new location is the cursor minus the offset recorded by requestDrag, so drag depends
      // on dragStartPoint having been set.
      MapPoint p
        = new MapPoint(cursorLocation.x - dragStartPoint.x,
                       cursorLocation.y - dragStartPoint.y);

      filter(p, event, configuration);

      handle = requestDelegate(p.x, p.y, configuration);

      // p was already snapped by this handle's filter; the new handle's filter runs on top so that
      // its own rules hold.
      if (handle != this) {
        // 異なるハンドルが返されたので、そのハンドルのフィルターを再度適用する。
        handle.filter(p, event, configuration);
      }
      
      // The location goes to whichever handle now owns the drag, and that handle is the one
      // returned.
      handle.setLocation(p, event, configuration);
    }

    return handle;
  }

  public boolean isDragging() {
    return dragging;
  }
  
  public void cancelDrag() {
    // cancelDrag and endDrag clear the same state and ignore a handle that is not dragging, so a
    // dragStartPoint left by requestDrag without startDrag stays set.
    if (isDragging()) {
      dragging = false;
      dragStartPoint = null;
    }
  }

  public void endDrag(MouseEvent event) {
    if (isDragging()) {
      dragging = false;
      dragStartPoint = null;
    }
  }

  public Cursor getCursor() {
    return null;
  }

  public MapPoint getLocation() {
    return getLocation(new MapPoint());
  }

  public boolean isBodyHandle() {
    // Identity comparison: only the handle the target object returns from getHandle counts as its
    // body handle.
    return getTargetObject().getHandle() == this;
  }
}
