package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * plugin interface for NodeObjectShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PObjectShape
 * 
 */
public interface PNodeObjectShape extends PObjectShape {
	
	/**
	 * Returns the object that this shape draws.
	 * 
	 * @return The object type as PNodeObject.
	 */
	public PNodeObject getObject();
	
	/**
	 * Returns the shape renderer for this shape.
	 * 
	 * @return The renderer instance for this.
	 */
	public ShapeRenderer getRenderer();
	
	/**
	 * Returns the connection point for the specified point from
	 * the center point of this shape.
	 * 
	 * @param point Src point.
	 * @return Point that can be connect.
	 */
	public Point2D getConnectionPoint(Point2D point);
	
	/**
	 * Returns the connection point for the specified point from
	 * the center point of this shape.
	 * 
	 * <p />
	 * This method works same as {@link #getConnectionPoint(Point2D)},
	 * except the relation shape can be specified for the calculation.
	 * 
	 * @param point Src point.
	 * @param formObject Relation object for the forming line.
	 * @return Point that can be connect.
	 */
	public Point2D getConnectionPoint(Point2D point,
			PRelationObjectShape formObject);
	
	/**
	 * Returns the near bounds of this object, that will keep the specified
	 * space value from the bounds of this object.
	 * 
	 * @param space The space distance.
	 * @return The nearby bounds as RotatedRect instance.
	 */
	public RotatedRect getBounds2D(double space);
	
}
