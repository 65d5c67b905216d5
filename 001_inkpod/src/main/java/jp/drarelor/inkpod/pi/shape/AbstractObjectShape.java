/*
 * Base for shapes that wrap a map object of type T, holding that object, an editing flag and a
 * PropertyChangeSupport that subclasses fire through the protected overloads. All three fields are
 * transient. Cloning shares the object reference but gives the copy fresh listener support, and
 * clone(PMapObject) rebinds the copy to another object. Deserialization rebuilds the listener
 * support but leaves the object null until setObject is called. Group transforms come from the
 * parent group's shape, falling back to one shared NullGroupBoundsTransform for objects with no
 * parent.
 */
package jp.drarelor.inkpod.pi.shape;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.impl.NullGroupBoundsTransform;

public abstract class AbstractObjectShape<T extends PMapObject> implements IObjectShape, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * One instance is returned for every parentless object, by both the instance lookup and the
     * static lookup.
     */
    private static final NullGroupBoundsTransform nullGroupBoundsTransform = new NullGroupBoundsTransform();

    /**
     * Not serialized; after deserialization it stays null until setObject, and getParentShape and
     * getGroupBoundsTransform need it set.
     */
    private transient T object;
    
    protected transient PropertyChangeSupport propertyChangeSupport;
    
    /**
     * A plain flag, not a counter: a single end or cancel clears it however many begins came
     * before.
     */
    protected transient boolean editting;
    
    public AbstractObjectShape(final T object)
    {
        propertyChangeSupport = new PropertyChangeSupport(this);
        this.object = object;
    }
    
    public Object clone()
    {
        try {
            // super.clone copies every field, so the copy shares the wrapped object and the
            // editing flag; only the listener support is replaced below.
            AbstractObjectShape<T> shape = (AbstractObjectShape<T>) super.clone();
            // The new support has the copy as its source, so listeners on the original are not
            // carried over to the copy.
            shape.propertyChangeSupport = new PropertyChangeSupport(shape);
            return shape;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
    
    public Object clone(final PMapObject object)
    {
        // The caller must pass an object of the shape's T; the cast is unchecked under erasure, so
        // a mismatch surfaces only when the object is later used as T.
        final AbstractObjectShape<T> newshape = (AbstractObjectShape<T>) clone();
        newshape.object = (T) object;
        return newshape;
    }
    
    // The listener support is transient, so it is recreated on deserialization.
    private void readObject(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // Deserialization does not run this class's constructor, so without this line
        // propertyChangeSupport would stay null.
        propertyChangeSupport = new PropertyChangeSupport(this);
        in.defaultReadObject();
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        // This class contributes no field data, since the object, the listener support and the
        // editing flag are all transient.
        out.defaultWriteObject();
    }

    public void setObject(PMapObject object)
    {
        // Unchecked cast, as in clone(PMapObject).
        this.object = (T) object;
    }


    public T getObject()
    {
        return object;
    }
    
    protected PGroupShape getParentShape()
    {
        // Requires a non-null object; a null parent marks a top-level object and yields null.
        final T object = getObject();
        final PGroupObject parent = object.getParent();
        if (parent == null) {
            return null;
        }
        return parent.getShape();
    }

    public void invalidateTransform()
    {
    }

    public void beginEditting()
    {
        editting = true;
    }

    public void cancelEditting()
    {
        editting = false;
    }

    public void endEditting()
    {
        editting = false;
    }
    
    public boolean isEditing()
    {
        return editting;
    }

    /**
     * The new shape is told which shape it replaces, so it can take over what it needs of it.
     */
    public void shapeWillBeChanged(final PObjectShape newShape)
    {
        // Called on the old shape; a replacement that is not an AbstractObjectShape gets no
        // shapeChanged callback.
        if (newShape instanceof AbstractObjectShape) {
            ((AbstractObjectShape<?>) newShape).shapeChanged(this);
        }
    }

    /**
     * Called on a new shape with the shape it replaces. This implementation does nothing.
     */
    public void shapeChanged(PObjectShape oldShape)
    {
    }


    /**
     * Returns null rather than an empty set and ignores the set passed in; callers must treat null
     * as no shapes.
     */
    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes)
    {
        return null;
    }


    public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes)
    {
        return null;
    }

    public boolean isSelectable()
    {
        return true;
    }

    public void updateShape()
    {
    }
    
    /**
     * True only when the subclass reports both axes as resizable.
     */
    public boolean isBoundsResizable()
    {
        return isHorizontalResizable() && isVerticalResizable();
    }




    /**
     * A top-level object gets the shared null transform; any other object takes its transform from
     * its parent group's shape.
     */
    public GroupBoundsTransform getGroupBoundsTransform()
    {
        final PGroupShape shape = getParentShape();
        if (shape == null) {
            return nullGroupBoundsTransform;
        }
        return shape.getGroupBoundsTransform();
    }

    /**
     * Unlike the instance method, a group shape answers with its own transform rather than its
     * parent's; other shapes resolve through their object's parent, so the object must be
     * non-null.
     */
    protected static GroupBoundsTransform getGroupBoundsTransform(final PObjectShape shape)
    {
        if (shape instanceof PGroupShape) {
            return ((PGroupShape) shape).getGroupBoundsTransform();
        }
        final PGroupObject parent = shape.getObject().getParent();
        if (parent == null) {
            return nullGroupBoundsTransform;
        }
        return parent.getShape().getGroupBoundsTransform();
    }
    
    public abstract RotationTransform getRotationTransform();    
    
    
    
    public abstract java.awt.geom.Rectangle2D getRawBounds2D();


    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }
    
    
    /**
     * No event fires when the old and new values are equal (for objects, only when both are
     * non-null and equal); long and double values are boxed and go through the Object form.
     */
    protected void firePropertyChange(String propertyName, long oldValue, long newValue)
    {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
    
    protected void firePropertyChange(String propertyName, double oldValue, double newValue)
    {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void firePropertyChange(String propertyName, int oldValue, int newValue)
    {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
    
    public void setLocation(MapPoint point)
    {
        setLocation(point.x, point.y);
    }
    
    
    /**
     * Each no-argument getter here allocates a new result object on every call and passes it to
     * the subclass's fill-in overload.
     */
    public java.awt.geom.Rectangle2D getBounds()
    {
        return getBounds(new java.awt.geom.Rectangle2D.Double());
    }
    
    public java.awt.geom.Rectangle2D getTransformableBounds(PGroupObject parent)
    {
        return getTransformableBounds(new java.awt.geom.Rectangle2D.Double(), parent);
    }

    public java.awt.geom.Rectangle2D getObsoleteTransformableBounds(PGroupObject parent)
    {
        return getObsoleteTransformableBounds(new java.awt.geom.Rectangle2D.Double(), parent);
    }
    
    public MapRectangle getRenderingBounds()
    {
        return getRenderingBounds(new MapRectangle());
    }

    public java.awt.geom.Rectangle2D getRenderingBounds2D()
    {
        return getRenderingBounds2D(new java.awt.geom.Rectangle2D.Double());
    }
    
    public java.awt.geom.Point2D getCenterPoint()
    {
        return getCenterPoint(new java.awt.geom.Point2D.Double());
    }
}
