/*
 * Registers RectangleShape through the base info class and sets its descriptor's display name.
 */
package jp.drarelor.inkpod.pi.shape;

public class RectangleShapeInfo extends AbstractRectangleShapeInfo {

	public RectangleShapeInfo() throws SecurityException, NoSuchMethodException {
		super(RectangleShape.class);
		getObjectDescriptor().setDisplayName("矩形");
	}
}
