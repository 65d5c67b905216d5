package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;

/**
 * plugin interface for PolylineRelationShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PAbstractRelationShape
 * 
 */
public interface PPolylineRelationShape
		extends PAbstractRelationShape {
	
	/**
	 * Returns whether the point list of this shape is fixed or not.
	 * 
	 * @return True if the point list is fixed.
	 */
	public boolean isFixPoint();
	
	/**
	 * Resets whether the point list of this shape is fixed or not.
	 * 
	 * @param fixPoint True to fix the point list.
	 */
	public void setFixPoint(boolean fixPoint);
	
	/**
	 * Add the point to the point list at the specified point index.
	 * 
	 * @param index The index value of the point to be added.
	 * @param location The location of the new point.
	 */
	public void addPoint(int index, Point2D location);
	
	/**
	 * Remove the point at the specified point index from the point list
	 * of this polyline.
	 * 
	 * @param index The index value of the point to be removed.
	 */
	public void removePoint(int index);
	
	/**
	 * Resets the point of the specified point index.
	 * 
	 * @param index The index value of the reset point.
	 * @param location The new location of the point.
	 */
	public void setPoint(int index, Point2D location);
	
	/**
	 * Resets all the point of this polyline from the specified point array.
	 * 
	 * @param pointList The location of the each point.
	 */
	public void setPointList(Point2D[] pointList);

	/**
	 * Returns all the points of this polyline as an array.
	 * 
	 * @return An array of each point.
	 */
	public Point2D[] getPointList();
	
}
