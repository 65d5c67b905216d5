package jp.drarelor.inkpod.pi.shape;

import java.awt.Color;

import jp.drarelor.inkpod.model.MapPoint;

/**
 * Plugin interface for AbstractRelationShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PRelationObjectShape
 * @see jp.drarelor.inkpod.pi.shape.PDefaultObjectShape
 * 
 */
public interface PAbstractRelationShape
		extends PDefaultObjectShape, PRelationObjectShape {
	
	/**
	 * Returns the point of text box for this relation.
	 * 
	 * @return The point of text box.
	 */
	public MapPoint getTextBoxPoint();
	
	/**
	 * Returns the color of the relation.
	 * 
	 * @return The color to draw this relation.
	 */
	public Color getRelationLineColor();
	
	/**
	 * Resets the color of the relation.
	 * 
	 * @param relationLineColor The new color for this relation.
	 */
	public void setRelationLineColor(Color relationLineColor);
	
	/**
	 * Returns the line type of the relation.
	 * 
	 * @return The line type value.
	 */
	public LineStroke getRelationLineType();
	
	/**
	 * Resets the line type of the relation.
	 * 
	 * @param relationLineType The line type value.
	 */
	public void setRelationLineType(LineStroke relationLineType);
	
	/**
	 * Returns the width of the line for the relation.
	 * 
	 * @return The drawing line width. (pixel)
	 */
	public int getRelationLineWidth();
	
	/**
	 * Resets the width of the line for the relation.
	 * 
	 * @param relationLineWidth The new drawing line width. (pixel)
	 */
	public void setRelationLineWidth(int relationLineWidth);
	
	/**
	 * Returns the alpha level of the relation line.
	 * 
	 * @return Alpha level for this relation.
	 */
	public int getRelationLineAlpha();
	
	/**
	 * Resets the alpha level of the relation line.
	 * 
	 * @param relationLineAlpha New alpha level for this relation.
	 */
	public void setRelationLineAlpha(int relationLineAlpha);
	
	/**
	 * Returns the arrow that is put on the start of this relation line.
	 * 
	 * @see jp.drarelor.inkpod.pi.shape.PRelationObjectShape#getStartArrowShapeName()
	 */
	@Override
	public String getStartArrowShapeName();
	
	/**
	 * Resets the arrow for the start of this relation line.
	 * 
	 * @see jp.drarelor.inkpod.pi.shape.PRelationObjectShape#setStartArrowShapeName(String)
	 */
	@Override
	public void setStartArrowShapeName(String startArrowShapeName);
	
	/**
	 * Returns the arrow that is put on the end of this relation line.
	 * 
	 * @see jp.drarelor.inkpod.pi.shape.PRelationObjectShape#getEndArrowShapeName()
	 */
	@Override
	public String getEndArrowShapeName();
	
	/**
	 * Resets the arrow for the end of this relation line.
	 * 
	 * @see jp.drarelor.inkpod.pi.shape.PRelationObjectShape#setEndArrowShapeName(String)
	 */
	@Override
	public void setEndArrowShapeName(String endArrowShapeName);
	
	/**
	 * Returns the start label that is put on this relation line.
	 * 
	 * @return The start label.
	 */
	public String getStartLabel();
	
	/**
	 * Resets the start label for this relation line.
	 * 
	 * @param startLabel The new start label.
	 */
	public void setStartLabel(String startLabel);
	
	/**
	 * Returns the end label that is put on this relation line.
	 * 
	 * @return The end label.
	 */
	public String getEndLabel();
	
	/**
	 * Resets the end label for this relation line.
	 * 
	 * @param endLabel The new end label.
	 */
	public void setEndLabel(String endLabel);
	
	/**
	 * Returns the ratio for the point of the text box for this.
	 * 
	 * <p />
	 * 0.0 means the text box is at the start point,
	 * 1.0 means the text box is at the end point.
	 * 
	 * @return The ratio for the text box point.
	 */
	public double getTextBoxLocationRatio();
	
	/**
	 * Resets the ratio for the text box position of this.
	 * 
	 * <p />
	 * Resets the location ratio value, 0.0 means the location is the start point,
	 * 1.0 means the location is the end point.
	 * 
	 * @param direction The ratio for the text box.
	 */
	public void setTextBoxLocationRatio(double direction);
	
}
