/*
 * Base for shapes bound to one map object. It holds that object, a change-listener registry and an
 * editing flag, and supplies default no-op or null answers for editing, dependency and update
 * hooks that subclasses override. Group transforms come from the parent group's shape, or from a
 * shared null transform when there is no parent. Clones and deserialized copies get a fresh
 * PropertyChangeSupport, and the object reference is not serialized, so it must be rebound with
 * setObject before methods that read it run.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.impl.NullGroupBoundsTransform;

public abstract class AbstractObjectShape<T extends PMapObject> implements IObjectShape, Serializable {
	
	/**
	 * Serial Number.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * One shared instance, returned for every shape whose object has no parent group.
	 */
	private static final NullGroupBoundsTransform nullGroupBoundsTransform =
			new NullGroupBoundsTransform();

	/**
	 * Transient, so it is null after deserialization until setObject is called. Until then
	 * getParentShape and the group transform lookups throw NullPointerException.
	 */
	private transient T object;

	protected transient PropertyChangeSupport propertyChangeSupport =
			new PropertyChangeSupport(this);
	
	protected transient boolean editting;
	
	public AbstractObjectShape(T object) {
		this.object = object;
	}
	
	@Override
	public Object clone() {
		try {
			final AbstractObjectShape<T> shape =
					(AbstractObjectShape<T>) super.clone();
			// super.clone() copies fields shallowly. Without this the copy would share the
			// original's listener list and fire events with the original as source.
			shape.propertyChangeSupport = new PropertyChangeSupport(shape);
			return shape;
		} catch (final CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public Object clone(PMapObject object) {
		final AbstractObjectShape<T> newshape =
				(AbstractObjectShape<T>) this.clone();
		// Unchecked cast: T is erased, so a wrong object type is not caught here but only later,
		// where a subclass uses the object as T.
		newshape.object = (T) object;
		return newshape;
	}

	private void readObject(ObjectInputStream in)
			throws java.io.IOException,
			java.lang.ClassNotFoundException {
		// Field initializers do not run during deserialization, so without this the transient
		// support would stay null. Listeners registered on the written shape are not carried over.
		propertyChangeSupport = new PropertyChangeSupport(this);
		in.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException {
		out.defaultWriteObject();
	}

	@Override
	public void setObject(PMapObject object) {
		this.object = (T) object;
	}

	@Override
	public T getObject() {
		return object;
	}
	
	protected PGroupShape getParentShape() {
		final T object = getObject();
		final PGroupObject parent = object.getParent();
		if(parent == null) {
			return null;
		}
		return parent.getShape();
	}
	
	@Override
	public void invalidateTransform() {
	}
	
	@Override
	public void beginEditing() {
		editting = true;
	}
	
	@Override
	public void cancelEditing() {
		// Cancel and end both just clear the flag, so one call ends any number of earlier
		// beginEditing calls.
		editting = false;
	}

	@Override
	public void endEditing() {
		editting = false;
	}
	
	@Override
	public boolean isEditing() {
		return editting;
	}

	@Override
	public Handle startInitialEditing(Point2D initialPoint, MouseEvent event) {
		return null;
	}

	@Override
	public Handle getInitialEditingHandle() {
		return null;
	}
	
	@Override
	public void shapeWillBeChanged(PObjectShape newShape) {
		
	}
	
	@Override
	public void shapeChanged(PObjectShape oldShape) {
		
	}
	
	@Override
	public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {
		// Returns null, not the given set or an empty one, so callers have to handle null.
		return null;
	}
	
	@Override
	public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes) {
		return null;
	}
	
	@Override
	public boolean isSelectable() {
		return true;
	}
	
	@Override
	public void updateShape() {
	}
	
	@Override
	public boolean isBoundsResizable() {
		// Both axes must allow resizing: horizontal true with vertical false gives false.
		return isHorizontalResizable() && isVerticalResizable();
	}
	
	public GroupBoundsTransform getGroupBoundsTransform() {
		final PGroupShape shape = getParentShape();
		if(shape == null) {
			return nullGroupBoundsTransform;
		}
		return shape.getGroupBoundsTransform();
	}
	
	/**
	 * Unlike the instance method, passing a group shape here yields that group's own transform,
	 * not its parent's.
	 */
	protected static GroupBoundsTransform getGroupBoundsTransform(PObjectShape shape) {
		GroupBoundsTransform transform;
		if(shape instanceof PGroupShape) {
			transform = ((PGroupShape) shape).getGroupBoundsTransform();
		} else {
			final PGroupObject parent = shape.getObject().getParent();
			if(parent == null) {
				transform = nullGroupBoundsTransform;
			} else {
				transform = parent.getShape().getGroupBoundsTransform();
			}
		}
		return transform;
	}
	
	@Override
	public abstract RotationTransform getRotationTransform();

	@Override
	public abstract Rectangle2D getRawBounds();

	// PropertyChangeSupport ------------------------------------------
	
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}
	
	/**
	 * PropertyChangeSupport has no long or double overload, so these values are boxed. It fires
	 * nothing when the boxed values are equal, so 2.0 to 2.0 sends no event, and neither does NaN
	 * to NaN because Double.equals treats them as equal.
	 */
	protected void firePropertyChange(String propertyName, long oldValue, long newValue) {
		propertyChangeSupport.firePropertyChange(
				propertyName,
				Long.valueOf(oldValue),
				Long.valueOf(newValue));
	}

	protected void firePropertyChange(String propertyName, double oldValue, double newValue) {
		propertyChangeSupport.firePropertyChange(
				propertyName,
				Double.valueOf(oldValue),
				Double.valueOf(newValue));
	}

	protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeSupport.firePropertyChange(
				propertyName, oldValue, newValue);
	}
	
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(
				propertyName, oldValue, newValue);
	}
	
	@Override
	public void setLocation(MapPoint point) {
		this.setLocation(point.x, point.y);
	}

	/**
	 * Each no-argument getter allocates a new Rectangle2D.Double or Point2D.Double per call and
	 * hands it to the overload that takes a destination.
	 */
	@Override
	public Rectangle2D getBounds() {
		return getBounds(new Rectangle2D.Double());
	}
	
	@Override
	public Rectangle2D getTransformableBounds(PGroupObject group) {
		return getTransformableBounds(new Rectangle2D.Double(), group);
	}
	
	@Override
	public Rectangle2D getObsoleteTransformableBounds(PGroupObject group) {
		return getObsoleteTransformableBounds(new Rectangle2D.Double(), group);
	}
	
	@Override
	public Rectangle2D getRenderingBounds() {
		return getRenderingBounds(new Rectangle2D.Double());
	}

	@Override
	public Point2D getCenterPoint() {
		return getCenterPoint(new Point2D.Double());
	}

}
