package jp.drarelor.inkpod.pi.shape;

/**
 * plugin interface for RoundrectShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape
 * 
 */
public interface PRoundrectShape extends PAbstractRectangleShape {
	
	/**
	 * Returns the arc size for this rounded rectangle.
	 * 
	 * @return The arc size for the rounded corner.
	 */
	public int getArcSize();
	
	/**
	 * Resets the arc size for this rounded rectangle.
	 * 
	 * @param arcSize The new arc size for the rounded corner.
	 */
	public void setArcSize(int arcSize);
	
}
