/*
 * Renders a plain rectangular frame built by createRectangleShape, which mirrors the rectangle
 * horizontally about its centre in the same way the oval renderer does.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.RectangleShape;

public class RectangleShapeRenderer extends AbstractRectangleShapeRenderer<RectangleShape> {

    public RectangleShapeRenderer(RectangleShape shape) {
        super(shape);
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        return createRectangleShape(rect);
    }

    /**
     * The mirrored path covers the same area but starts at the top-right corner and runs the other
     * way: (x+w,y), (x,y), (x,y+h), (x+w,y+h).
     */
    public static Shape createRectangleShape(Rectangle2D rect) {
        Shape shape = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        double cx = rect.getCenterX();
        double cy = rect.getCenterY();

        AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
        at.concatenate(AffineTransform.getScaleInstance(-1, 1));
        at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));

        return new Path2D.Double(shape, at);
    }

}
