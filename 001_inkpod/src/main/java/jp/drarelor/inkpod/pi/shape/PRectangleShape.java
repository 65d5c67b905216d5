package jp.drarelor.inkpod.pi.shape;

/**
 * plugin interface for RectangleShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape
 * 
 * 
 */
public interface PRectangleShape
		extends PAbstractRectangleShape {
	// No different methods from PAbstractRectangleShape.
}
