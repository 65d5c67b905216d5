/*
 * Declares the contract every shape object offers: property-change listener registration, cloning
 * either as-is or bound to another PMapObject, paired notifications around changes in another
 * PObjectShape, bounds queries with optional sample bounds and a PGroupObject anchor, affine
 * transforms with a rotation center, and an editing cycle with handles. Only abstract methods
 * appear here, so all behaviour and any call-order rules live in the implementing classes.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

public interface IObjectShape extends PObjectShape, Cloneable, Serializable {
	public abstract void addPropertyChangeListener(final PropertyChangeListener listener);

	public abstract void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener);

	public abstract void removePropertyChangeListener(final PropertyChangeListener listener);

	public abstract void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener);

	public abstract ShapeRenderer getRenderer();

	/**
	 * Object.clone is protected, so redeclaring clone() publicly lets a caller holding only this
	 * interface type clone a shape without casting to the implementation class.
	 */
	public abstract Object clone();

	public abstract Object clone(PMapObject object);

	public abstract void setObject(PMapObject object);

	/**
	 * This method and shapeChanged both receive the PObjectShape concerned, so an implementation
	 * can react both before and after another shape changes.
	 */
	public abstract void shapeWillBeChanged(PObjectShape shape);

	public abstract void shapeChanged(PObjectShape shape);

	public abstract Set<PObjectShape> getDependentShapes(Set<PObjectShape> filter);

	public abstract Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> filter);

	public abstract boolean isSelectable();

	public abstract void dispose();

	public abstract void setText(String text);

	public abstract void updateShape();

	public abstract Rectangle2D getRenderingBounds();

	/**
	 * Each bounds query comes in two forms; the overload that takes a Rectangle2D first works from
	 * the supplied sample bounds rather than from none.
	 */
	public abstract Rectangle2D getRenderingBounds(Rectangle2D sampleShapeBounds);


	public abstract Rectangle2D getObsoleteTransformableBounds(PGroupObject anchor);


	public abstract Rectangle2D getObsoleteTransformableBounds(Rectangle2D sampleShapeBounds, PGroupObject anchor);



	public abstract Rectangle2D getTransformableBounds(PGroupObject anchor);



	public abstract Rectangle2D getTransformableBounds(Rectangle2D sampleShapeBounds, PGroupObject anchor);



	public abstract void setSampleShapeBounds(Rectangle2D newShapeBounds);

	public abstract void applyRenderingAutoReshape();

	public abstract void transformShape(AffineTransform transform);

	public abstract void setRotationCenterPoint(Point2D p);

	public abstract Point2D getRotationCenterPoint();

	public abstract void invalidateTransform();

	public abstract void beginEditing();

	public abstract void cancelEditing();

	public abstract void endEditing();

	public abstract Handle getHandle();

	public abstract Handle startInitialEditing(Point2D point, MouseEvent mev);

	public abstract Handle getInitialEditingHandle();
}
