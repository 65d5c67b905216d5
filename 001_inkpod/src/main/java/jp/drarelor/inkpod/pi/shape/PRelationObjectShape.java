package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * Plugin interface for the RelationObjectShape.
 * 
 * <p ／>
 * The RelationObjectShape is a class that draws the relation line of
 * each objects on the map panel.
 * 
 */
public interface PRelationObjectShape extends PObjectShape {
	
	/**
	 * This method returns the object that this shape draws.
	 * @return The object type as PRelationObject.
	 */
	public PRelationObject getObject();
	
	/**
	 * Returns the shape renderer for this shape.
	 * 
	 * @return The renderer instance for this.
	 */
	public ShapeRenderer getRenderer();
	
	/**
	 * This method returns the start point position of a line.
	 * 
	 * @return The 2D starting point of the line.
	 */
	public Point2D getLineStartPoint();
	
	/**
	 * This method stores the start point position of this line
	 * into the given point, and returns it.
	 * 
	 * @param point The point instance to store the start point.
	 * @return The start point of this line.
	 */
	public Point2D getLineStartPoint(Point2D point);
	
	/**
	 * This method resets the start point position of this line.
	 * 
	 * @param location The position to set to the start point of this line.
	 */
	public void setLineStartPoint(Point2D location);
	
	/**
	 * This method returns the endpoint of the line.
	 * 
	 * @return The 2D end point of the line.
	 */
	public Point2D getLineEndPoint();
	
	/**
	 * Stores the end point position of this line into
	 * the given point, and returns it.
	 * 
	 * @param point The point instance to store the location of the end point.
	 * @return The end point of this line.
	 */
	public Point2D getLineEndPoint(Point2D point);
	
	/**
	 * This method resets the end point position of this line.
	 * 
	 * @param location The position to set to the end point of this line.
	 */
	public void setLineEndPoint(Point2D location);
	
	/**
	 * Sets the name of arrow shape that will be put on the start of this line.
	 * 
	 * @param arrowShape The name of arrow shape.
	 */
	public void setStartArrowShapeName(String arrowShape);
	
	/**
	 * Returns the name of arrow shape name that will be put on the start point
	 * of this shape.
	 * 
	 * @return The name of arrow shape.
	 */
	public String getStartArrowShapeName();
	
	/**
	 * Sets the name of arrow shape that will be put on the end of this line.
	 * 
	 * @param arrowShape The name of arrow shape.
	 */
	public void setEndArrowShapeName(String arrowShape);
	
	/**
	 * Returns the name of arrow shape name that will be put on the end point
	 * of this shape.
	 * 
	 * @return The name of arrow shape.
	 */
	public String getEndArrowShapeName();
	
	/**
	 * Returns the bounds of the text field for this relation.
	 * 
	 * @return The bounds the text field.
	 */
	public Rectangle2D getTextBoxBounds();
	
}
