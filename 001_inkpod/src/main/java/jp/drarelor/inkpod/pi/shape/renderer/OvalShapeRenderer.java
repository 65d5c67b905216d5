/*
 * Renders an ellipse frame filling the shape's rectangle, with sizing that keeps the content box
 * inside the ellipse. The auto and preferred sizes divide content dimensions by cos and sin of 45
 * degrees.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.OvalShape;

public class OvalShapeRenderer extends AbstractRectangleShapeRenderer<OvalShape> {

    public OvalShapeRenderer(OvalShape shape) {
        super(shape);
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        return createOvalShape(rect);
    }

    /**
     * The ellipse is mirrored horizontally about its centre, so the outline covers the same area
     * but its path runs in the opposite direction.
     */
    public static Shape createOvalShape(Rectangle2D rect) {
        Shape shape = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        double cx = rect.getCenterX();
        double cy = rect.getCenterY();

        AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
        at.concatenate(AffineTransform.getScaleInstance(-1, 1));
        at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));

        return new Path2D.Double(shape, at);
    }

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        MapDimension autoSize = new MapDimension(-1, -1);
        
        // Zero is accepted here and negative sizes keep -1. Example: width 100 gives ceil(100 /
        // 0.7071) = 142; a rectangle with half-width a·cos45 and half-height b·sin45 fits inside
        // an ellipse of semi-axes a and b.
        if (contentSize.getWidth() >=0) {
            autoSize.width = Math.ceil(contentSize.getWidth() / COS);
        }
        if (contentSize.getHeight() >= 0) {
            autoSize.height = Math.ceil(contentSize.getHeight() / SIN);
        }
        
        return autoSize;
    }

    private static final double COS = Math.cos(Math.PI/4);
    private static final double SIN = Math.sin(Math.PI/4);

    @Override
    public long getPreferredWidth(Graphics g) {
        long width = getPreferredContentWidth(g);
        return (long)Math.ceil(width / COS);
    }

    @Override
    public long getPreferredHeight(Graphics g) {
        long height = getPreferredContentHeight(g);
        return (long)Math.ceil(height / SIN);
    }
}
