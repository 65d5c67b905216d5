/*
 * Base class for a shape that draws one map object. It holds that object, a renderer that is built
 * on first use, an editing flag, and two listener registries: one for property changes and one for
 * shape drag events. The editing methods change the flag and then tell the drag listeners what
 * happened. Cloning and deserialization give the instance new, empty listener registries and no
 * renderer. The one-argument geometry methods allocate a fresh result object and pass it to the
 * subclass's two-argument versions.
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
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.event.ShapeDragEvent;
import jp.drarelor.inkpod.shape.event.ShapeDragListener;

/**
 * オブジェクト図形の実装基底クラス。
 */
public abstract class AbstractObjectShape<T extends MapObject<T>> implements ObjectShape<T>{

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until getObjectRenderer first asks for it. Clearing it makes a clone or a rebound
     * copy build its own renderer.
     */
    private transient ObjectRenderer renderer = null;


    /**
     * This is the only non-transient field declared here, so it is what default serialization
     * writes for this class.
     */
    private T object;

    /**
     * Because it is transient, a deserialized shape comes back with false and is not editing.
     */
    private transient boolean editing = false;


    /**
     * Protected so subclasses can fire events directly. It is replaced in clone and in readObject,
     * so listeners are never shared between copies.
     */
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Holds only ShapeDragListener entries. It is rebuilt in clone and readObject just like
     * propertyChangeSupport.
     */
    private transient EventListenerList listenerList = new EventListenerList();


    public AbstractObjectShape(T object){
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
     * getListeners returns a fresh array, so a listener added or removed during dispatch does not
     * change this round. An event type that matches no case notifies nobody.
     */
    protected void fireShapeDragEvent(ShapeDragEvent e){
        int type = e.getEventType();
        ShapeDragListener[] listeners = listenerList.getListeners(ShapeDragListener.class);

        // 1: 開始要求, 2: 開始, 3: 終了, 4: 取消
        switch(type){
        case ShapeDragEvent.DRAG_START_REQUESTED:
            for (ShapeDragListener l : listeners){
                l.dragStartRequested(e);
            }
            break;
        case ShapeDragEvent.DRAG_STARTED:
            for (ShapeDragListener l : listeners){
                l.dragStarted(e);
            }
            break;
        case ShapeDragEvent.DRAG_DROP_END:
            for (ShapeDragListener l : listeners){
                l.dragDropEnd(e);
            }
            break;
        case ShapeDragEvent.DRAG_CANCELED:
            for (ShapeDragListener l : listeners){
                l.dragCanceled(e);
            }
            break;
        }

    }


    @Override
    public void addPropertyChangeListener(PropertyChangeListener l){
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l){
        propertyChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l){
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l){
        propertyChangeSupport.removePropertyChangeListener(propertyName, l);
    }

    /**
     * The values are boxed before the call, so PropertyChangeSupport skips the event when old and
     * new are equal. For example, 5L to 5L fires nothing.
     */
    protected void firePropertyChange(String propertyName, long oldValue, long newValue){
        propertyChangeSupport.firePropertyChange(
                propertyName, Long.valueOf(oldValue), Long.valueOf(newValue));
    }

    protected void firePropertyChange(String propertyName, double oldValue, double newValue){
        propertyChangeSupport.firePropertyChange(
                propertyName, Double.valueOf(oldValue), Double.valueOf(newValue));
    }

    /**
     * PropertyChangeSupport's own int and boolean overloads also drop the event when the two
     * values are equal.
     */
    protected void firePropertyChange(String propertyName, int oldValue, int newValue){
        propertyChangeSupport.firePropertyChange(
                propertyName, oldValue, newValue);
    }

    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue){
        propertyChangeSupport.firePropertyChange(
                propertyName, oldValue, newValue);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue){
        propertyChangeSupport.firePropertyChange(
                propertyName, oldValue, newValue);
    }

    /**
     * With a null name and null values, the event always fires, because the equality check needs
     * non-null values. Only listeners registered without a property name receive it.
     */
    protected void firePropertyChange(){
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, null, null, null));
    }


    @SuppressWarnings("unchecked")
    @Override
    public Object clone(){
        try{
            AbstractObjectShape<T> newShape = (AbstractObjectShape<T>)super.clone();
            // clone結果のレンダラーは作成されなおす。
            newShape.renderer = null;
            // リスナーは引き継がない。
            newShape.propertyChangeSupport = new PropertyChangeSupport(newShape);
            newShape.listenerList = new EventListenerList();
            return newShape;
        }catch(CloneNotSupportedException e){
            throw new Error("internal error", e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjectShape<T> clone(T object){
        AbstractObjectShape<T> shape = (AbstractObjectShape<T>)clone();
        shape.object = object;
        shape.renderer = null;
        return shape;
    }

    @Override
    public void dispose() {
        detachFromObject();
    }

    @Override
    public void detachFromObject(){
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Field initializers do not run when an instance is deserialized, so the transient listener
     * holders must be recreated here. Without this they would be null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        propertyChangeSupport = new PropertyChangeSupport(this);
        listenerList = new EventListenerList();
        in.defaultReadObject();
    }

    @Override
    public void postDeserialzied() {
        invalidateTransform();
    }



    @Override
    public void invalidateTransform() {
    }



    protected void setObject(T object) {
        this.object = object;
    }

    @Override
    public T getMapObject(){
        return object;
    }

    @Override
    public long getId() {
        return object.getId();
    }

    @Override
    public void setId(long id) {
        object.setId(id);
    }

    public MapModel getModel(){
        return getMapObject().getModel();
    }

    /**
     * Created on the first call and then reused. After a clone it is null again, so each copy
     * builds its own renderer.
     */
    @Override
    public ObjectRenderer getObjectRenderer(){
        if (renderer == null){
            renderer = createObjectRenderer();
        }
        return renderer;
    }


    protected abstract ObjectRenderer createObjectRenderer();



    @Override
    public boolean isEditingShape(){
        return editing;
    }

    /**
     * Only announces a drag-start request. The flag stays false, so this can be called again, and
     * it returns false once editing has begun.
     */
    @Override
    public boolean readyEditingShape(){
        if (isEditingShape()) return false;

        fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_START_REQUESTED));

        return true;
    }

    /**
     * The flag is set before the event fires, so listeners in dragStarted already see
     * isEditingShape() return true. A second call while editing returns false and fires nothing.
     */
    @Override
    public boolean beginEditingShape(){
        if (isEditingShape()) return false;
        editing = true;

        fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_STARTED));

        return true;
    }

    /**
     * Does nothing and returns false if the shape is not editing. Otherwise the flag is cleared
     * before dragCanceled is sent.
     */
    @Override
    public boolean cancelEditingShape(){
        if (!isEditingShape()) return false;
        editing = false;

        fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_CANCELED));

        return true;
    }

    /**
     * Works like cancelEditingShape but sends dragDropEnd instead, so listeners can tell a commit
     * from a cancel.
     */
    @Override
    public boolean endEditingShape(){
        if (!isEditingShape()) return false;
        editing = false;

        fireShapeDragEvent(new ShapeDragEvent(this, ShapeDragEvent.DRAG_DROP_END));

        return true;
    }


    @SuppressWarnings("rawtypes")
    @Override
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(){
        return Collections.emptySet();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(
            Set<ObjectShape<? extends MapObject>> dest){
        return dest;
    }


    @SuppressWarnings("rawtypes")
    @Override
    public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes(){
        return Collections.emptySet();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes(
            Set<ObjectShape<? extends MapObject>> dest) {
        return dest;
    }


    @SuppressWarnings("rawtypes")
    @Override
    public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(){
        return Collections.emptySet();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(
            Set<ObjectShape<? extends MapObject>> dest){
        return dest;
    }



    @Override
    public String[] getSearchableText() {
        // Returns null, not an empty array, when there is no searchable text.
        return null;
    }

    @Override
    public void setLocation(MapPoint p) {
        // Delegates to the subclass's (x, y) overload using the point's coordinates.
        setLocation(p.x, p.y);
    }

    @Override
    public Rectangle2D getBounds() {
        // Gives the subclass a new Rectangle2D.Double to fill in, so the caller owns the result.
        return getBounds(new Rectangle2D.Double());
    }

    @Override
    public Rectangle2D getRenderingBounds() {
        return getRenderingBounds(new Rectangle2D.Double());
    }

    @Override
    public Point2D getCenterPoint() {
        return getCenterPoint(new Point2D.Double());
    }

    @Override
    public Point2D getConnectionPoint(Point2D p) {
        // A new point is passed as the destination, and p goes through as the reference point.
        return getConnectionPoint(new Point2D.Double(), p);
    }

}
