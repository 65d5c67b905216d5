package jp.drarelor.inkpod.pi.shape;

import java.awt.Color;
import java.awt.Font;

/**
 * Plugin interface for this DefaultObjectShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PObjectShape
 * 
 */
public interface PDefaultObjectShape extends PObjectShape {
	
	/**
	 * This method resets the paint color for frame.
	 * 
	 * @param lineColor The color to paint for frame of this object.
	 */
	public void setLineColor(Color lineColor);
	
	/**
	 * This method gets the paint color for frame.
	 * 
	 * @return The color for painting the frame of this object.
	 */
	public Color getLineColor();
	
	/**
	 * This method resets the text for this object.
	 * 
	 * @param text Text string.
	 */
	public void setText(String text);
	
	/**
	 * This method gets the font instance for this object.
	 * 
	 * @return The font instance for this text object.
	 */
	public Font getFont();
	
	/**
	 * This method resets the font instance for this object.
	 * 
	 * @param font Font instance to set to this object.
	 */
	public void setFont(Font font);

	/**
	 * This method gets the paint color for object text.
	 * 
	 * @return The color for this object text.
	 */
	public Color getTextColor();
	
	/**
	 * This method resets the paint color for object text.
	 * 
	 * @param textColor Color for this object text.
	 */
	public void setTextColor(Color textColor);
	
	/**
	 * This method returns the alignment of this object.
	 * 
	 * @return Alignment of this object.
	 */
	public jp.drarelor.inkpod.pi.shape.HorizontalAlign getTextAlign();
	
	/**
	 * This method resets the alignment for this object.
	 * 
	 * @param textAlignment New alignment for this a class of HorizontalAlign.
	 */
	public void setTextAlign(jp.drarelor.inkpod.pi.shape.HorizontalAlign textAlignment);

	/**
	 * This method returns the vertical alignment for text of this object.
	 * 
	 * @return Vertical alignment for this text.
	 */
	public VerticalAlign getTextVerticalAlign();
	
	/**
	 * This method resets the vertical alignment for text of this object.
	 * 
	 * @param textVerticalAlign The VerticalAlign enum constant. (new alignment).
	 * @see VerticalAlign#TOP
	 * @see VerticalAlign#MIDDLE
	 * @see VerticalAlign#BOTTOM
	 */
	public void setTextVerticalAlign(VerticalAlign textVerticalAlign);
	
	/**
	 * Returns the left text padding of this shape.
	 * 
	 * @return The left text padding of this shape.
	 */
	public int getLeftTextPadding();
	
	/**
	 * Resets the left text padding of this shape.
	 * 
	 * @param leftPadding The left padding of this shape text.
	 */
	public void setLeftTextPadding(int leftPadding);
	
	/**
	 * Returns the top text padding of this shape.
	 * 
	 * @return The top text padding of this shape.
	 */
	public int getTopTextPadding();
	
	/**
	 * Resets the top text padding of this shape.
	 * 
	 * @param topPadding The top padding of this shape text.
	 */
	public void setTopTextPadding(int topPadding);
	
	/**
	 * Returns the right text padding of this shape.
	 * 
	 * @return The right text padding of this shape.
	 */
	public int getRightTextPadding();
	
	/**
	 * Resets the right text padding of this shape.
	 * 
	 * @param rightPadding The right padding of this shape text.
	 */
	public void setRightTextPadding(int rightPadding);
	
	/**
	 * Returns the bottom text padding of this shape.
	 * 
	 * @return The bottom text padding of this shape.
	 */
	public int getBottomTextPadding();
	
	/**
	 * Resets the bottom text padding of this shape.
	 * 
	 * @param bottomPadding The bottom padding of this shape text.
	 */
	public void setBottomTextPadding(int bottomPadding);
	
	/**
	 * Returns the line space between text lines of this object.
	 * 
	 * @return Line space for text lines.
	 */
	public int getTextLineSpace();
	
	/**
	 * Resets the line space for this object.
	 * 
	 * @param textLineSpace The line space for this object.
	 */
	public void setTextLineSpace(int textLineSpace);
	
	/**
	 * Return whether this object puts drop shadow or not.
	 * 
	 * @return Whether put drop shadow or not.
	 */
	public boolean isShadow();
	
	/**
	 * Resets whether this object puts drop shadow, or not.
	 * 
	 * @param shadow Whether put drop shadow or not.
	 */
	public void setShadow(boolean shadow);
	
	/**
	 * Returns the flag that shows to draw the frame of this object
	 *  or not.
	 * 
	 * @return Flag that shows if to draw the frame or not.
	 */
	public boolean isDrawFrame();
	
	/**
	 * Resets whether this object draws its frame or not.
	 * 
	 * @param drawFrame Whether to draw the frame of this object or not.
	 */
	public void setDrawFrame(boolean drawFrame);
	
	/**
	 * This method returns the flag that shows to fill the inside
	 * of this object or not.
	 * 
	 * @return Whether fill the inside. True means fill the inside,
	 * 	False means nothing to fill.
	 */
	public boolean isFill();
	
	/**
	 * This method resets the flag that shows whether to
	 * fill the inside of this object.
	 * 
	 * @param fill True if fill the inside. False means not fill.
	 */
	public void setFill(boolean fill);
	
	/**
	 * This method returns the color for filling. 
	 * 
	 * @return Color for filling the inside of this object.
	 */
	public Color getFillColor();
	
	/**
	 * This method resets the color for filling.
	 * 
	 * @param fillColor New filling color for this object.
	 */
	public void setFillColor(Color fillColor);
	
	/**
	 * This method returns the color for 2nd color for filling. 
	 * 
	 * @return The 2nd Color for filling the inside of this object.
	 */
	public Color getFillColor2();
	
	/**
	 * This method resets the 2nd color for filling. 
	 * 
	 * @param fillColor The new 2nd color for filling the inside of this object.
	 */
	public void setFillColor2(Color fillColor);
	
	/**
	 * This method returns whether this object is drawn gradient filling or not.
	 * 
	 * @return Whether this is gradient filling.
	 */
	public boolean isGradient();
	
	/**
	 * This method resets whether this object is drawn gradient filling or not.
	 * 
	 * @param gradient New value for being gradient filling.
	 */
	public void setGradient(boolean gradient);
	
	/**
	 * This method returns the gradient painting type for this shape.
	 * 
	 * @return The gradient type name.
	 */
	public String getGradientTypeName();
	
	/**
	 * This method resets the gradient painting type for this shape.
	 * 
	 * @param gradientTypeName The new gradient type name.
	 */
	public void setGradientTypeName(String gradientTypeName);
	
	/**
	 * This method returns the color of shadow.
	 * 
	 * @return Shadow color.
	 */
	public Color getShadowColor();
	
	/**
	 * This method resets the color of shadow.
	 * 
	 * @param shadowColor New shadow color.
	 */
	public void setShadowColor(Color shadowColor);
	
	/**
	 * This method returns the offset from this object to
	 * its shadow.
	 * 
	 * @return Offset value (pixel) from this object to shadow.
	 * @see #isShadow()
	 */
	public int getShadowOffset();
	
	/**
	 * This method sets the shadow offset.
	 * 
	 * @param shadowOffset New shadow offset (pixel).
	 */
	public void setShadowOffset(int shadowOffset);
	
	/**
	 * This method gets the line width.
	 * 
	 * @return Line width.
	 */
	public int getLineWidth();
	
	/**
	 * This method resets the line width.
	 * 
	 * @param lineWidth New line width.
	 */
	public void setLineWidth(int lineWidth);
	
	/**
	 * This method returns the line type of this object.
	 * 
	 * @return Line type.
	 */
	public LineStroke getLineType();
	
	/**
	 * This method resets the line type of this frame.
	 * 
	 * @param lineType New line type.
	 */
	public void setLineType(LineStroke lineType);
	
	/**
	 * This method returns the alpha level of the frame.
	 * 
	 * @return Alpha value for frame.
	 */
	public int getFrameAlpha();
	
	/**
	 * This method resets the alpha level for the frame.
	 * 
	 * @param frameAlpha New alpha level for frame.
	 */
	public void setFrameAlpha(int frameAlpha);
	
	/**
	 * This method returns the alpha level of text color.
	 * 
	 * @return Alpha level for text.
	 */
	public int getTextAlpha();
	
	/**
	 * This method resets the alpha level of text color.
	 * 
	 * @param textAlpha New alpha level for text.
	 */
	public void setTextAlpha(int textAlpha);
	
	/**
	 * This method returns the alpha level of the fill color.
	 * 
	 * @return Alpha value for fill of this shape.
	 */
	public int getFillAlpha();
	
	/**
	 * This method resets the alpha level of the fill color.
	 * 
	 * @param fillAlpha New alpha level for the fill color.
	 */
	public void setFillAlpha(int fillAlpha);
	
	/**
	 * Returns whether the text of this shape is uneditable.
	 * 
	 * @return Whether the text editing of this shape is uneditable.
	 */
	public boolean isTextUneditable();
	
	/**
	 * Resets whether the text of this shape is uneditable.
	 * 
	 * @param uneditable True to uneditable.
	 */
	public void setTextUneditable(boolean uneditable);
	
}
