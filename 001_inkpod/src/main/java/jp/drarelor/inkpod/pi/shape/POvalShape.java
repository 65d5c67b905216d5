package jp.drarelor.inkpod.pi.shape;

/**
 * plugin interface for OvalShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape
 * 
 */
public interface POvalShape extends PAbstractRectangleShape {
	// No different methods from PAbstractRectangleShape.
}
