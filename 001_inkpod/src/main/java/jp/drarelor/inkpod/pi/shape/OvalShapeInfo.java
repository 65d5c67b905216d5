package jp.drarelor.inkpod.pi.shape;

/**
 * Info class for OvalShape.
 * 
 */
public class OvalShapeInfo extends AbstractRectangleShapeInfo {
	
	/**
	 * Constructs an info for the specified shape class.
	 * 
	 * @param shapeClass Shape class.
	 * @throws SecurityException If a security exception occurs.
	 * @throws NoSuchMethodException When has no such a method.
	 */
	public OvalShapeInfo(Class<?> shapeClass)
			throws SecurityException, NoSuchMethodException {
		super(shapeClass);
	}
	
	/**
	 * Constructs an info for OvalShape.
	 * 
	 * @throws SecurityException If a security exception occurs.
	 * @throws NoSuchMethodException When has no such a method.
	 */
	public OvalShapeInfo()
			throws SecurityException, NoSuchMethodException {
		super(OvalShape.class);
		// Only the no-argument constructor sets the display name; the Class-taking one leaves it
		// to the superclass.
		this.getObjectDescriptor().setDisplayName("楕円");
	}
	
}
