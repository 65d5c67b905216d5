package jp.drarelor.inkpod.pi.shape;

/**
 * plugin interface for RightAngleRelationShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PAbstractRelationShape
 * 
 * 
 */
public interface PRightAngleRelationShape extends PAbstractRelationShape {
	
	/**
	 * Return the right angle line type for this relation shape.
	 * 
	 * <p />
	 * The right angle line type is the type which determines the
	 * way to turn the angle of the right angle relation lines.
	 * 
	 * @return The line type of this shape.
	 */
	public RightAngleLineType getRightAngleLineType();
	
	/**
	 * Resets the RightAngleLine
	 * 
	 * @param rightAngleLineType The new line type.
	 */
	public void setRightAngleLineType(RightAngleLineType rightAngleLineType);
	
	/**
	 * Resets the name of the RightAngleLine
	 * 
	 * @param rightAngleLineTypeName The new line type name.
	 */
	public void setRightAngleLineTypeName(String rightAngleLineTypeName);
	
	/**
	 * Returns the name of the RightAngleLine
	 * 
	 * @return rightAngleLineTypeName
	 */
	public String getRightAngleLineTypeName();
	
	/**
	 * Returns the location of the center line of the relation.
	 * 
	 * @return Location of the centerline.
	 */
	public double getCenterLineLocation();
	
	/**
	 * Resets the location of the center line of this relation shape.
	 * 
	 * @param newCenterLineLocation The new location value.
	 */
	public void setCenterLineLocation(double newCenterLineLocation);
	
}
