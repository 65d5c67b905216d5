package jp.drarelor.inkpod.pi.shape;

/**
 * Plugin interface for DiamondShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape
 * 
 */
public interface PDiamondShape extends PAbstractRectangleShape {
	// No different methods from PAbstractRectangleShape.
}
