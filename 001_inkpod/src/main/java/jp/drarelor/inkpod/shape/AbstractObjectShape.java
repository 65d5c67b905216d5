/*
 * Holds the shared behaviour of a shape bound to one map object. It keeps that object, builds its
 * renderer on first use and caches it, and relays two kinds of notification: property changes
 * through a PropertyChangeSupport bound to this shape, and drag events through an
 * EventListenerList. Editing is a small state machine on the transient editing flag. readyEditing
 * only fires a start request, beginEditing sets the flag, and endEditing or cancelEditing clear
 * it, each firing its matching drag event. Renderer, listener containers and flag are transient,
 * so clone and readObject rebuild them instead of sharing or restoring them.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Set;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.event.ShapeDragEvent;
import jp.drarelor.inkpod.shape.event.ShapeDragListener;

/**
 * 地図オブジェクト形状に共通する定型処理をまとめた、基本的な実装となるクラス。
 * 
 * @param <T> 形状の元となる地図オブジェクトの型。
 */
public abstract class AbstractObjectShape< T extends MapObject< T > > implements ObjectShape< T > {

  /**
   * オブジェクトの直列化用UID。
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * 当該オブジェクト形状の元となる地図オブジェクト。
   */
  private T object;
  
  /**
   * オブジェクトレンダラー。
   */
  private transient ObjectRenderer renderer = null;
  
  /**
   * プロパティの変化リスナーを通知する内部処理。
   */
  protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * イベントリスナを管理する内部クラス。
   */
  private transient EventListenerList listenerList = new EventListenerList();
  
  /**
   * 編集中フラグ。
   */
  private transient boolean editing = false;
  
  /**
   * Stores the object as given with no null check, so getId, setId and getModel throw
   * NullPointerException later if it is null.
   */
  public AbstractObjectShape(T object) {
    this.object = object;
  }
  
  @Override
  public void addShapeDragListener(ShapeDragListener l) {
    listenerList.add(ShapeDragListener.class, l);
  }
  
  @Override
  public void removeShapeDragListener(ShapeDragListener l) {
    listenerList.remove(ShapeDragListener.class, l);
  }
  
  /**
   * オブジェクト形状のイベントを通知する。
   * ドラッグイベントの種別に応じたイベント通知メソッドを呼び出す。
   * 
   * @param e 通知するドラッグイベント。
   * @see ShapeDragEvent
   * @see ShapeDragListener
   */
  protected void fireShapeDragEvent(final ShapeDragEvent e) {
    // getListeners hands back a fresh array, so a listener added or removed while this dispatch
    // runs does not change which listeners are called this round.
    int type = e.getEventType();
    ShapeDragListener[] listeners = listenerList.getListeners(ShapeDragListener.class);
    switch(type) {
    case ShapeDragEvent.DRAG_START_REQUESTED:
      for(ShapeDragListener l: listeners) {
        l.dragStartRequested(e);
      }
      break;
    case ShapeDragEvent.DRAG_STARTED:
      for(ShapeDragListener l: listeners) {
        l.dragStarted(e);
      }
      break;
    case ShapeDragEvent.DRAG_DROP_END:
      for(ShapeDragListener l: listeners) {
        l.dragDropEnd(e);
      }
      break;
    case ShapeDragEvent.DRAG_CANCELED:
      for(ShapeDragListener l: listeners) {
        l.dragCanceled(e);
      }
      break;
    // An event type outside the four handled constants reaches no listener and is dropped
    // silently.
    default:
      break;
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void addPropertyChangeListener(String prop, PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(prop, l);
  }
  
  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(String prop,
      PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(prop, l);
  }
  
  /**
   * 指定したプロパティの値が変化したことをリスナに通知する。
   * 
   * @param prop 値が変化したプロパティのプロパティ名。
   * @param oldValue プロパティの旧値。
   * @param newValue プロパティの新値。
   */
  protected void firePropertyChange(String prop, long oldValue, long newValue) {
    // PropertyChangeSupport has no long overload, so the values are boxed; as with the other
    // overloads, equal non-null old and new values fire no event.
    propertyChangeSupport.firePropertyChange(prop, Long.valueOf(oldValue), Long.valueOf(newValue));
  }
  
  /**
   * 指定したプロパティの値が変化したことをリスナに通知する。
   * 
   * @param prop 値が変化したプロパティのプロパティ名。
   * @param oldValue プロパティの旧値。
   * @param newValue プロパティの新値。
   */
  protected void firePropertyChange(String prop, double oldValue, double newValue) {
    // Boxed for the same reason as the long variant; two equal doubles such as 1.0 and 1.0 produce
    // no notification.
    propertyChangeSupport.firePropertyChange(prop, Double.valueOf(oldValue), Double.valueOf(newValue));
  }
  
  /**
   * 指定したプロパティの値が変化したことをリスナに通知する。
   * 
   * @param prop 値が変化したプロパティのプロパティ名。
   * @param oldValue プロパティの旧値。
   * @param newValue プロパティの新値。
   */
  protected void firePropertyChange(String prop, int oldValue, int newValue) {
    // Uses PropertyChangeSupport's own int overload, which also skips firing when oldValue equals
    // newValue.
    propertyChangeSupport.firePropertyChange(prop, oldValue, newValue);
  }
  
  /**
   * 指定したプロパティの値が変化したことをリスナに通知する。
   * 
   * @param prop 値が変化したプロパティのプロパティ名。
   * @param oldValue プロパティの旧値。
   * @param newValue プロパティの新値。
   */
  protected void firePropertyChange(String prop, boolean oldValue, boolean newValue) {
    propertyChangeSupport.firePropertyChange(prop, oldValue, newValue);
  }

  /**
   * 指定したプロパティの値が変化したことをリスナに通知する。
   * 
   * @param prop 値が変化したプロパティのプロパティ名。
   * @param oldValue プロパティの旧値。
   * @param newValue プロパティの新値。
   */
  protected void firePropertyChange(String prop, Object oldValue, Object newValue) {
    propertyChangeSupport.firePropertyChange(prop, oldValue, newValue);
  }
  
  /**
   * プロパティ変化通知。
   * このメソッドは、オブジェクト形状そのものが変化した場合に呼び出される。
   * プロパティ名、旧値、新値は通知されない。
   */
  protected void firePropertyChange() {
    // Old and new values are both null, so the event is always fired. Because the property name is
    // null, only listeners registered without a property name receive it; listeners added with
    // addPropertyChangeListener(prop, l) do not.
    propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, null, null, null));
  }

  /**
   * super.clone is shallow: the copy shares the same map object and copies the editing flag.
   * Clearing the renderer makes the copy build its own. Fresh listener containers bound to the
   * copy mean the original's listeners are never told about the copy, and the copy's events carry
   * the copy as their source.
   */
  @Override
  public Object clone() {
    try {
      @SuppressWarnings("unchecked")
      AbstractObjectShape<T> newShape = (AbstractObjectShape<T>)super.clone();
      newShape.renderer = null;
      newShape.propertyChangeSupport = new PropertyChangeSupport(newShape);
      newShape.listenerList = new EventListenerList();
      return newShape;
    }
    catch(CloneNotSupportedException e) {
      // CloneNotSupportedException arises only if the runtime class does not implement Cloneable;
      // it is rethrown as an Error so callers need not handle a checked exception.
      throw new Error("internal error", e);
    }
  }

  /**
   * Copies this shape through clone(), which already drops renderer and listeners, and then
   * rebinds the copy to the given object. The original shape and its object are left unchanged, so
   * the same shape can be cloned onto several objects.
   */
  @Override
  public ObjectShape<T> clone(T object) {
    @SuppressWarnings("unchecked")
    AbstractObjectShape<T> shape = (AbstractObjectShape<T>)this.clone();
    shape.object = object;
    shape.renderer = null;
    return shape;
  }
  
  /**
   * An empty hook; postDeserialzied calls it after a shape is read back.
   */
  @Override
  public void invalidateTransform() {
  }
  
  @Override
  public void dispose() {
    // Cleanup for subclasses belongs in detachFromObject, because dispose does nothing else.
    detachFromObject();
  }
  
  /**
   * オブジェクト形状を、構成する地図オブジェクトから切り離す処理。
   * デフォルトの実装では何もしない。
   */
  @Override
  public void detachFromObject() {
  }
  
  /**
   * 直列化の際の書き出し処理。
   * 
   * @param out 書き出し先のストリーム。
   * @throws IOException 書き出し時にI/Oエラーが生じた場合。
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Only non-transient state, which here means the map object, is written. Renderer, listeners
    // and the editing flag are not saved.
    out.defaultWriteObject();
  }

  /**
   * 読み込み時の直列化対応処理。
   * 
   * @param in 読み込み元のストリーム。
   * @throws IOException 読み込み時にI/Oエラーが生じた場合。
   * @throws ClassNotFoundException オブジェクト生成に必要なクラス定義が見つからない場合。
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Deserialization neither runs field initializers nor restores transient fields, so both
    // listener containers are recreated here. The renderer stays null until getObjectRenderer
    // rebuilds it, and editing comes back false.
    propertyChangeSupport = new PropertyChangeSupport(this);
    listenerList = new EventListenerList();

    in.defaultReadObject();
  }

  @Override
  public void postDeserialzied() {
    // Meant to be called once the whole graph has been read, so that any derived transform is
    // recomputed from the restored state.
    invalidateTransform();
  }

  /**
   * 当該オブジェクト形状が形を持つベースとなる地図オブジェクトを設定する。
   * 
   * @param object 当該オブジェクト形状が形を持つ地図オブジェクト。
   */
  protected void setObject(T object) {
    // Replaces the object without firing a property change and without resetting the cached
    // renderer.
    this.object = object;
  }
  
  @Override
  public T getMapObject() {
    return this.object;
  }

  @Override
  public long getId() {
    // The id lives on the map object, not on the shape, so shapes cloned onto the same object
    // share one id.
    return this.object.getId();
  }

  @Override
  public void setId(long id) {
    this.object.setId(id);
  }
  
  /**
   * 当該オブジェクト形状の元となる地図オブジェクトが所属する地図モデルを返す。
   * 
   * @return 地図モデル。
   */
  public MapModel getModel() {
    // Resolved through the map object on every call, so the result follows any model change of
    // that object.
    return getMapObject().getModel();
  }
  
  @Override
  public ObjectRenderer getObjectRenderer() {
    // Created on first request and reused afterwards. clone, clone(T) and deserialization leave it
    // null, so each copy builds its own.
    if(this.renderer == null) {
      this.renderer = createObjectRenderer();
    }
    return this.renderer;
  }
  
  /**
   * オブジェクトレンダラーの生成。
   * 
   * @return オブジェクト形状の描画に用いるレンダラー。
   */
  protected abstract ObjectRenderer createObjectRenderer();
  
  @Override
  public boolean isEditing() {
    return editing;
  }
  
  @Override
  public boolean readyEditing() {
    // Leaves the flag unchanged and only announces a request; it returns false while editing is in
    // progress. A typical sequence: readyEditing true, beginEditing true, a second beginEditing
    // false, endEditing true, then cancelEditing false.
    if(isEditing()) return false;
    // ドラッグ開始要求
    fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_START_REQUESTED));
    return true;
  }

  @Override
  public boolean beginEditing() {
    // beginEditing does not require readyEditing to have been called first; it refuses only when
    // editing is already set.
    if(isEditing()) return false;
    editing = true;
    // ドラッグ開始
    fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_STARTED));
    return true;
  }
  
  @Override
  public boolean cancelEditing() {
    // The flag is cleared before listeners are notified, so a listener that calls isEditing sees
    // false.
    if(!isEditing()) return false;
    editing = false;
    // ドラッグ取り消し
    fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_CANCELED));
    return true;
  }

  @Override
  public boolean endEditing() {
    // Ends the edit as a completed drop, in contrast to cancelEditing; both clear the flag before
    // notifying listeners.
    if(!isEditing()) return false;
    editing = false;
    // ドロップ完了
    fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_DROP_END));
    return true;
  }

  /*
   * 当該オブジェクト形状の編集に伴って、編集が必要になる他のオブジェクト形状を返す。
   * デフォルトの実装では空集合を返す。
   */
  @Override
  public Set<ObjectShape<? extends MapObject>> getEditingDependShapes() {
    // Collections.emptySet is immutable, so callers that want to add dependencies must use the
    // overload that takes a destination set.
    return Collections.emptySet();
  }
  
  @Override
  public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(
      final Set<ObjectShape<? extends MapObject>> dst)
  {
    // Adds nothing and returns the caller's set, so subclasses can append their own dependencies
    // to a set shared across many shapes.
    return dst;
  }
  
  /*
   * 当該オブジェクトの描画に影響を与える他のオブジェクト形状を返す。
   * デフォルトの実装では空集合を返す。
   */
  @Override
  public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes() {
    return Collections.emptySet();
  }
  
  @Override
  public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes(
      final Set<ObjectShape<? extends MapObject>> dst)
  {
    // Returns dst unchanged; rendering dependencies are empty by default.
    return dst;
  }
  
  /*
   * 当該オブジェクトの位置に影響を与える他のオブジェクト形状を返す。
   * デフォルトの実装では空集合を返す。
   */
  @Override
  public Set<ObjectShape<? extends MapObject>> getLocationDependShapes() {
    return Collections.emptySet();
  }
  
  @Override
  public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(
      final Set<ObjectShape<? extends MapObject>> depends)
  {
    // Returns the caller's set with nothing added; location dependencies are empty by default.
    return depends;
  }

  @Override
  public Point2D getCenterPoint() {
    // Each no-argument accessor here allocates a new result object and delegates to the overload
    // that fills a given one, so repeated calls never share results.
    return getCenterPoint(new Point2D.Double());
  }

  @Override
  public Point2D getConnectionPoint(Point2D from) {
    return getConnectionPoint(new Point2D.Double(), from);
  }

  @Override
  public MapRectangle getRenderingBounds() {
    return getRenderingBounds(new MapRectangle());
  }

  @Override
  public Rectangle2D getRenderingBounds2D() {
    return getRenderingBounds2D(new Rectangle2D.Double());
  }
  
  @Override
  public Rectangle2D getBounds() {
    return getBounds(new Rectangle2D.Double());
  }

  @Override
  public void setLocation(MapPoint p) {
    // Splits the point into coordinates for the two-argument overload; a null p throws
    // NullPointerException.
    setLocation(p.x, p.y);
  }

  @Override
  public String[] getSearchableText() {
    // Returns null rather than an empty array, so callers must handle null.
    return null;
  }
}
