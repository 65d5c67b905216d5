/*
 * Supplies the property descriptors for DiamondShape and sets the display name "菱形".
 */
package jp.drarelor.inkpod.pi.shape;

public class DiamondShapeInfo extends AbstractRectangleShapeInfo {
    public DiamondShapeInfo() throws SecurityException, NoSuchMethodException {
        super(DiamondShape.class);
        getObjectDescriptor().setDisplayName("菱形");
    }
}
